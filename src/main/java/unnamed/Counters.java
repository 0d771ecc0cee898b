package unnamed;

import java.util.Hashtable;

/**
 * Starts stream requests and keeps the bitrate settings they use. Each request is queued while it
 * loads through this owner's copy of the Keys loader, and the loader's result takes it off the
 * queue again. Counters is also the Tracker: begin() and abort() count the requests begun and
 * aborted, and an abort drops the request that was being started.
 */
public class Counters implements Tracker, ResultCallback {
	public static int mode;
	public static int debugMode;
	ServiceRegistry registry = ServiceRegistry.getInstance();
	private BitrateSettings bitrates = new BitrateSettings();
	private TransactionQueueService queue;
	private Keys sender;
	private int state = 0;
	private int begun = 0;
	private int aborted = 0;
	private RequestParams starting;

	public Counters() {
		// Both services must be registered first; a null lookup throws NullPointerException here.
		queue = (TransactionQueueService) ((TransactionQueueService) registry.lookup(TransactionQueueService.className)).createInstance();
		sender = (Keys) ((Keys) registry.lookup(Keys.className)).createInstance();
		// Results for requests this loader sends come back to handleEvent.
		sender.setListener(this);
	}

	/**
	 * Starts the request for the stream name on its own thread. headers give the start time "ts"
	 * and the segment index "sin"; a "name" in extras replaces the name in the request.
	 */
	public void start(Hashtable headers, String name, Hashtable extras) {
		new StreamStarter(this, headers, name, extras).start();
	}

	/**
	 * Reloads the levels and the default bitrate before a request is made.
	 */
	void prepare() {
		// Cleared first, so an abort before createParams drops nothing.
		starting = null;
		bitrates.load();
	}

	/**
	 * The request asks the "server" setting's host for name with the bitrate, start time and index
	 * as parameters, and loads the answer into mem:///name. It is marked loading ("2") because it
	 * is sent at once, so the queue does not hand it on a second time.
	 */
	static RequestParams createParams(Counters c, String name, String startTime, String bitrate, int index) {
		TableCopy params = new TableCopy(c);
		// With no "server" setting the host stays unset, and the loader's default host applies.
		String host = ((SettingsStore) c.registry.lookup(ServiceKey.className)).getRaw("server");
		if (host != null) {
			params.put("host", host);
		}
		params.put("name", name);
		params.put("ts", startTime);
		params.put("brate", bitrate);
		params.put("sin", "" + index);
		// Name "a", bitrate "300", start "0" and index 2 give "a?brate=300&ts=0&sin=2". The values
		// are not escaped.
		params.put(Keys.className + ".path", name + "?brate=" + bitrate + "&ts=" + startTime + "&sin=" + index);
		params.put(Keys.className + ".localfileurl", "mem:///" + name);
		params.put("fdstatus", "2");
		// Remembered so that abort can drop this request.
		c.starting = params;
		return params;
	}

	public void begin() {
		++begun;
		getLogger(this).logInfo("counters: begun " + begun);
	}

	/**
	 * A request that failed while starting is taken off the queue.
	 */
	public void abort() {
		++aborted;
		getLogger(this).logInfo("counters: aborted " + aborted);
		// Drops the last request created; with none, nothing happens.
		drop(starting);
	}

	/**
	 * The loader's result: 5 (answered) makes the state 1, 7 (failed) is logged. Either way the
	 * request leaves the queue.
	 */
	public void handleEvent(int event, RequestParams request, Object data) {
		// Other events, such as progress 1, are ignored.
		if (event == 5) {
			// The state never goes back to 0.
			state = 1;
			drop(request);
		} else if (event == 7) {
			getLogger(this).logException("stream.ex: " + data);
			drop(request);
		}
	}

	private void drop(RequestParams request) {
		// Errors while removing are ignored.
		try {
			if (request != null) {
				queue.removeTransaction(request);
			}
		} catch (Exception e) {
		}
	}

	static BitrateSettings getBitrates(Counters c) {
		return c.bitrates;
	}

	static TransactionQueueService getQueue(Counters c) {
		return c.queue;
	}

	static Keys getSender(Counters c) {
		return c.sender;
	}

	/**
	 * 1 once a request has been answered.
	 */
	static int getState(Counters c) {
		return c.state;
	}

	static Logger getLogger(Counters c) {
		return (Logger) c.registry.lookup(Logger.className);
	}
}
