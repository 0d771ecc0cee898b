package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The page screen and the UiController. loadPage loads a page through the ConnectionHandler; when
 * the download reports it (event 1) the page is parsed and each child element of its root becomes
 * a row. A row follows its element's link, opens its form, downloads its file or plays it.
 */
public class DefinitionTask extends ScreenCanvas implements CommandListener, UiController, EventListener, MessageListener, Runnable {
	/**
	 * True while a page is loading; the status bar then shows the progress message.
	 */
	boolean active;
	Command homeCommand = new Command("Home", Command.SCREEN, 3);
	Command selectCommand = new Command("Select", Command.ITEM, 1);
	Command closeCommand = new Command("Close", Command.BACK, 2);
	Command exitCommand = new Command("Exit", Command.EXIT, 6);
	Command logCommand = new Command("Log", Command.SCREEN, 5);
	String homePage;
	ServiceRegistry registry = ServiceRegistry.getInstance();
	private Element page = null;
	/**
	 * Pages shown before the current one, the last one newest.
	 */
	private Vector history = new Vector();
	/**
	 * Loads waiting for their thread: each entry is { url, Boolean in memory }.
	 */
	private Vector requests = new Vector();
	private String message = null;
	private ProgressCallback handler = null;

	public DefinitionTask(Display display) {
		super(display);
		// Read once, when the screen is made.
		this.homePage = ((ConfigService) this.registry.lookup(ConfigService.className)).getProperty("Home-Page");
	}

	void setupCommands() {
		addCommand(this.selectCommand);
		addCommand(this.homeCommand);
		addCommand(this.closeCommand);
		addCommand(this.logCommand);
		addCommand(this.exitCommand);
		setCommandListener(this);
	}

	public void commandAction(Command cmd, Displayable d) {
		// Select on an empty page does nothing; selected has to index rows.
		if (cmd == this.selectCommand && this.rows.size() > 0) {
			open((LabelItem) this.rows.elementAt(this.selected));
		}
		if (cmd == this.logCommand) {
			((LogScreen) this.registry.lookup(ErrorReporter.className)).show();
		}
	}

	/**
	 * The row's kind is given by its attributes: link, form="true", download or cmd.
	 */
	void open(LabelItem row) {
		// The first check that matches wins: a row with both link and download follows the link.
		Hashtable attributes = attributesOf(row.getListener());
		if (attributes.containsKey("link")) {
			loadPage((String) attributes.get("link"));
		} else if ("true".equals(attributes.get("form"))) {
			ParamForm form = new ParamForm((String) attributes.get("title"));
			form.loadForm(attributes);
			this.display.setCurrent(form);
		} else if (attributes.containsKey("download")) {
			request((String) attributes.get("download"), Boolean.FALSE);
		} else if (attributes.containsKey("cmd")) {
			String url = (String) attributes.get("url");
			try {
				// A bare name is a file that a download row stored in the application directory.
				if (url != null && url.indexOf("://") < 0) {
					attributes.put("url", "file:///" + ((AppContext) this.registry.lookup(AppContext.className)).getAppDirectory() + url);
				}
			} catch (Exception ex) {
				setStatus("Could not find " + url);
				return;
			}
			((ServiceSession) this.registry.lookup(ServiceSession.className)).configure(attributes, null);
		}
	}

	static Hashtable attributesOf(Element element) {
		Hashtable table = new Hashtable();
		// If two children share a key, the later value wins.
		for (int i = 0; i < element.getChildCount(); i++) {
			Attribute attribute = element.getChild(i);
			table.put(attribute.getKey(), attribute.getValue());
		}
		return table;
	}

	String statusLine() {
		// The progress message shows only while a page is loading; otherwise the plain status
		// does.
		if (this.active && this.message != null) {
			return this.message;
		}
		return this.status;
	}

	/**
	 * Loads the page at url; the rows change when the download reports it.
	 */
	public void loadPage(String url) {
		this.active = true;
		request(url, Boolean.TRUE);
	}

	/**
	 * Opening and connecting can wait on the file system, so they run on their own thread.
	 */
	private void request(String url, Boolean inMemory) {
		// Each request starts one thread, and each thread takes the oldest waiting entry, which
		// need not be its own.
		this.requests.addElement(new Object[] { url, inMemory });
		new Thread(this).start();
	}

	public void run() {
		Object[] next;
		synchronized (this.requests) {
			next = (Object[]) this.requests.elementAt(0);
			this.requests.removeElementAt(0);
		}
		try {
			ConnectionHandler h = (ConnectionHandler) this.registry.lookup(ConnectionHandler.className);
			// Only the Boolean.TRUE constant counts, since the flag is compared by identity.
			h.open((String) next[0], next[1] == Boolean.TRUE, next[1] == Boolean.TRUE);
			h.connect();
		} catch (Exception ex) {
			log("page request failed: " + ex.toString());
			// Clearing active stops the status line from showing the progress message.
			this.active = false;
			setStatus("Could not open " + next[0]);
		}
	}

	/**
	 * Event 1: a download finished, a page (mem:///) is shown. Event 2: it was given up, and its
	 * "msg" tells why.
	 */
	public void onEvent(int event, Object data) {
		RequestParams transaction = (RequestParams) data;
		if (event == 2) {
			this.active = false;
			setStatus((String) transaction.get("msg"));
			return;
		}
		String url = (String) transaction.get(Keys.className + ".localfileurl");
		if (!url.startsWith("mem:///")) {
			setStatus("Downloaded " + url);
			return;
		}
		this.active = false;
		FileAccess file = ((AppContext) this.registry.lookup(AppContext.className)).getStorage();
		try {
			file.openFile(url, true);
			InputStream in = file.openInputStream();
			Element root = new Element();
			root.load(new XmlTokenStream(in));
			// The current page goes into history only after the new one parsed, so a bad page
			// leaves screen and history as they were.
			if (this.page != null) {
				this.history.addElement(this.page);
			}
			show(root);
			setStatus("");
		} catch (Exception ex) {
			log("page read failed: " + ex.toString());
			setStatus("Bad page: " + ex.getMessage());
		}
		// Closed whether or not the page could be read.
		file.close();
	}

	private void show(Element root) {
		Vector shown = new Vector();
		for (int i = 0; i < root.getContentCount(); i++) {
			// Only content of type 2 is taken as an Element and made a row; other content is
			// skipped.
			if (root.getContentType(i) == 2) {
				Element element = (Element) root.getContent(i);
				LabelItem row = new LabelItem(this, (String) attributesOf(element).get("text"));
				row.setListener(element);
				shown.addElement(row);
			}
		}
		String title = (String) attributesOf(root).get("title");
		// A page without a title gets an empty heading.
		this.heading = title == null ? "" : title;
		this.page = root;
		setRows(shown);
	}

	/**
	 * Playlist events are shown by name, with their payload.
	 */
	public void onEvent(int event, RequestParams request, Object data) {
		String text = ((ServiceSession) this.registry.lookup(ServiceSession.className)).describeCode(event);
		setStatus(data == null ? text : text + " " + data);
	}

	public void setStatus(String status) {
		this.status = status;
		repaint();
	}

	/**
	 * The handler set by setHandler hears each progress step.
	 */
	public void setMessage(int step, String text) {
		// A negative step clears the message and is not passed on; step 3 with "Loading" shows
		// "Loading 3".
		this.message = step < 0 ? null : text + " " + step;
		if (this.handler != null && step >= 0) {
			this.handler.update(this, step);
		}
		repaint();
	}

	public void clearScreens() {
		this.display.setCurrent(this);
	}

	/**
	 * Goes back to the page shown before this one.
	 */
	public void goBack() {
		if (this.history.size() > 0) {
			// Going back does not push the current page, so it cannot be returned to.
			Element previous = (Element) this.history.lastElement();
			this.history.removeElementAt(this.history.size() - 1);
			show(previous);
		}
	}

	public void showHelp(String text, String key) {
		log(key + ": " + text);
		this.display.setCurrent(new Alert("Help", text, null, AlertType.INFO), this);
	}

	public void setHandler(ProgressCallback handler) {
		this.handler = handler;
	}

	/**
	 * Drops the rows showing text.
	 */
	public void removeItem(String text) {
		Vector shown = new Vector();
		for (int i = 0; i < this.rows.size(); i++) {
			LabelItem row = (LabelItem) this.rows.elementAt(i);
			// Every row with exactly that text goes, not only the first.
			if (!row.getText().equals(text)) {
				shown.addElement(row);
			}
		}
		setRows(shown);
	}
}
