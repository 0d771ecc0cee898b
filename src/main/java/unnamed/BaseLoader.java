package unnamed;

/**
 * Downloads a transaction into its local file, one byte range per execute call, and reports to the
 * ResultCallback: 1 for each chunk written, 5 when the file is complete, 7 with the exception when
 * it fails.
 */
public abstract class BaseLoader extends Loader implements Keys, EventCallback {
	public int LOOP_FLAG;
	protected int bytesRead;
	protected boolean done;
	protected SettingsStore settings;
	protected LogSink log = LogSinkFactory.create("app.Loader");
	protected int readAhead = 4096;
	private ResultCallback listener;
	private boolean enabled = true;
	private String defaultHost;

	public abstract void startLoad() throws Exception;

	public abstract boolean execute(RequestParams params) throws Exception;

	public void initialize() {
		// Must run before settings is used; until then settings is null.
		settings = (SettingsStore) services.lookup(ServiceKey.className);
	}

	/**
	 * Registers the handler as a service under key.
	 */
	protected void bindListener(EventCallback handler, String key) {
		services.register(key, handler);
	}

	/**
	 * A new transaction: its local file is created empty and loading starts at 0.
	 */
	public void begin(RequestParams tx) throws Exception {
		open(tx, false);
	}

	/**
	 * A restarted or retried transaction: loading goes on from what the local file holds.
	 */
	public void start(RequestParams tx) throws Exception {
		open(tx, true);
	}

	private void open(RequestParams tx, boolean resume) throws Exception {
		// When disabled, begin and start return without queueing and report nothing.
		if (!enabled) {
			return;
		}
		// A host in the transaction wins; defaultHost only fills in a missing one.
		if (!tx.containsKey("host") && defaultHost != null) {
			tx.put("host", defaultHost);
		}
		// The local file URL is required; without it, startsWith throws NullPointerException.
		String url = (String) tx.get(Keys.className + ".localfileurl");
		AppContext context = (AppContext) services.lookup(AppContext.className);
		FileAccess file = url.startsWith("mem:///") ? context.getStorage() : context.getFileUtil();
		long offset = 0;
		if (resume) {
			// On resume, the file opens for append and loading goes on from its length; 4096 bytes
			// held gives offset 4096.
			file.appendTo(url);
			offset = file.getLength();
		} else {
			file.openNew(url);
		}
		tx.put("fileutil", file);
		// The offset travels as a decimal string.
		tx.put("offset", "" + offset);
		// Queued only after the file and the offset are set.
		post(tx);
	}

	protected void run(RequestParams tx) {
		FileAccess file = (FileAccess) tx.get("fileutil");
		try {
			// execute runs at least once and repeats until done or the transaction is marked
			// invalid.
			do {
				execute(tx);
			} while (!done && !tx.containsKey("invalid"));
			// Complete (5) is reported even when the loop stopped on "invalid".
			file.close();
			reportProgress(5, tx, null);
		} catch (Exception e) {
			log.error("loader: " + e.toString());
			// The file is closed before the failure is reported, as it is on success.
			file.close();
			reportProgress(7, tx, e);
		}
	}

	/**
	 * Closes the connection the transaction holds, if any.
	 */
	protected void finish(RequestParams params) {
		// Removed first, so a second finish finds no socket and does nothing.
		Connection socket = (Connection) params.remove("socket");
		if (socket != null) {
			// Close errors are ignored; the socket is gone from the transaction either way.
			try {
				socket.closeConnection();
			} catch (Exception e) {
			}
		}
	}

	protected void reportProgress(int event, RequestParams params, Object data) {
		if (listener != null) {
			listener.handleEvent(event, params, data);
		}
	}

	/**
	 * Called by the connection, with the transaction, when it gives up on it.
	 */
	public void handle(Object context) {
		finish((RequestParams) context);
	}

	/**
	 * Drops the transaction; one that is loading loses its connection.
	 */
	public void remove(RequestParams tx) throws Exception {
		// The transaction is unqueued first, then its connection is closed.
		unpost(tx);
		finish(tx);
	}

	public void setListener(ResultCallback responseHandler) {
		listener = responseHandler;
	}

	public String eventName(int event) {
		switch (event) {
		case 1:
			return "progress";
		case 5:
			return "complete";
		case 7:
			return "failed";
		default:
			return "event " + event;
		}
	}

	public void setBufferSize(int size) {
		readAhead = size;
	}

	/**
	 * Sets the host used for transactions that name none.
	 */
	public void setDefaultHost(String host) {
		defaultHost = host;
	}

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	public void sendRequest(RequestParams tx) {
		try {
			begin(tx);
		} catch (Exception e) {
			reportProgress(7, tx, e);
		}
	}

	public void reset() {
		unpostAll();
	}
}
