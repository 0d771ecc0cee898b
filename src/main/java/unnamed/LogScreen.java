package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import dump.LogDump;

/**
 * Shows the latest log lines, with commands to save them to the log file, to turn logging on or
 * off, and to go back. As the ErrorReporter it shows messages to the user in an alert.
 */
public class LogScreen extends Form implements ErrorReporter, CommandListener {

	static boolean flipped;

	private Display display;
	private StringItem text = new StringItem(null, "");
	private Command saveCommand = new Command("Save", Command.SCREEN, 1);
	private Command logCommand = new Command("Log on/off", Command.SCREEN, 2);
	private Command backCommand = new Command("Back", Command.BACK, 1);

	public LogScreen(Display display) {
		super("Log");
		this.display = display;
		append(text);
		addCommand(saveCommand);
		addCommand(logCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Fills in the log as it is now and makes the screen current; Back returns to the page screen.
	 */
	public void show() {
		// The text is a snapshot and does not follow records added while the screen is up.
		text.setText(new LogDump().build());
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == saveCommand) {
			// Saving writes a file, which may ask the user for permission, so it leaves the UI thread.
			new UploadThread(this).start();
		} else if (c == logCommand) {
			Logger log = (Logger) ServiceRegistry.getInstance().lookup(Logger.className);
			// The call made depends on the state before it; the message reads the state again, so
			// it shows what clear() or flush() left.
			if (log.isEnabled()) {
				log.clear();
			} else {
				log.flush();
			}
			report(log.isEnabled() ? "Logging on" : "Logging off", 0, 0);
		} else if (c == backCommand) {
			// Back goes to whatever is registered as the UiController, which must be a Displayable
			// or the cast throws.
			display.setCurrent((Displayable) ServiceRegistry.getInstance().lookup(UiController.className));
		}
	}

	/**
	 * Writes the log snapshot through Logger.close(), which reports the outcome.
	 */
	static void triggerSave(LogScreen screen) {
		Logger log = (Logger) ServiceRegistry.getInstance().lookup(Logger.className);
		log.close();
	}

	/**
	 * Shows the message in an alert that stays until dismissed, over the current screen.
	 */
	public void report(String message, int code, int level) {
		// FOREVER keeps the alert up until the user dismisses it.
		Alert alert = new Alert("Log", message, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		Displayable current = display.getCurrent();
		// setCurrent(alert, next) takes neither a null nor an Alert as the screen to return to, so
		// in those cases the alert is shown alone.
		if (current == null || current instanceof Alert) {
			display.setCurrent(alert);
		} else {
			display.setCurrent(alert, current);
		}
	}
}
