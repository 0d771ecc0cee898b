package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The player controls, registered under ScreenHandler.className. They listen to the player session
 * (registered before them) and show over the current screen while a clip plays, with its seconds
 * and a Stop command, which runs StopThread. ControlsHideTask checks twice a second and hides them
 * once the clip is over.
 */
public class ControlsPanel extends Form implements ScreenHandler, PlayerListener, CommandListener {
	private Display display;
	private Displayable previous = null;
	private ServiceRegistry services = ServiceRegistry.getInstance();
	private StringItem seconds = new StringItem("Playing", "0 s");
	private Command stopCommand = new Command("Stop", Command.STOP, 1);
	private Timer timer = null;
	// True while a clip plays; the controls stay up while it is.
	private boolean active = false;

	/**
	 * The session manager must be registered already; if its lookup gives null, the constructor
	 * throws NullPointerException.
	 */
	public ControlsPanel(Display display) {
		super("Player");
		this.display = display;
		append(seconds);
		addCommand(stopCommand);
		setCommandListener(this);
		((SessionManager) services.lookup(SessionManager.className)).addListener(this);
	}

	public void onStarted() {
		synchronized (this) {
			active = true;
			// When the controls are already shown, only active is set, and the saved previous
			// screen is kept.
			if (timer != null)
				return;
			// Saved once per showing, so hide gives back the screen from before the controls.
			previous = display.getCurrent();
			timer = new Timer();
			// The first check comes after 500 ms, then one every 500 ms until hide cancels the
			// timer.
			timer.schedule(new ControlsHideTask(this), 500L, 500L);
		}
		// Reset to 0 on every start, even when the controls were already shown.
		seconds.setText("0 s");
		display.setCurrent(this);
	}

	public void onProgress(Long value) {
		seconds.setText(value + " s");
	}

	public void onClipEnded() {
		// Only clears the flag; the timer task hides the controls at its next check.
		active = false;
	}

	public void onPlayerException(String message, long position, Object error) {
		active = false;
	}

	public void onPlayerClosed() {
		active = false;
	}

	/**
	 * The playlist leaves on reset, so nothing is left to control: the controls go at the next check.
	 */
	public void removeListener(PlayerListener listener) {
		active = false;
	}

	public void commandAction(Command c, Displayable d) {
		if (c == stopCommand)
			new StopThread(this).start();
	}

	static ServiceRegistry getServices(ControlsPanel p) {
		return p.services;
	}

	static void setActive(ControlsPanel p, boolean on) {
		p.active = on;
	}

	static boolean isVisible(ControlsPanel p) {
		return p.active;
	}

	/**
	 * Stops the checks and gives the screen back, unless another screen took it meanwhile.
	 */
	static void hide(ControlsPanel p) {
		synchronized (p) {
			if (p.timer == null)
				return;
			p.timer.cancel();
			// Cleared under the lock, so a later onStarted schedules a new timer.
			p.timer = null;
		}
		// Checked outside the lock against the screen shown now.
		if (p.display.getCurrent() == p)
			p.display.setCurrent(p.previous);
	}

	static Logger getReporter(ControlsPanel p) {
		return (Logger) p.services.lookup(Logger.className);
	}
}
