/*
 * Manages a queue of download transactions, each a RequestParams map, and runs them through one of
 * two Keys downloader instances. activate registers this object in the ServiceRegistry and fetches
 * the logger; init then builds private queue and downloader instances and registers this object as
 * their listener. open turns a URL into a TransMap transaction and queues it, and startDownload
 * sends a transaction to the downloader chosen by its path. Downloader events arrive at
 * handleEvent, which removes finished transactions or sends failures to handleException, where
 * retries are scheduled or the download is aborted. The status under "fdstatus", the
 * currentTransaction field and the lock on this object are shared across these methods.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public class PageDownloadApp implements ConnectionHandler, TransactionExecutor, ResultCallback {
	private TransactionQueueService queue;  
	private Logger logger;
	private Keys fileDownloader;
	private Keys httpDownloader;
	ServiceRegistry services = ServiceRegistry.getInstance();
	/**
	 * Set by startDownload and retry and cleared by stop, by handleEvent and by disconnect;
	 * connect reads its "fdstatus" to decide whether the queue may be processed.
	 */
	RequestParams currentTransaction = null;
	private Vector listeners;
	private int maxRetries = 3;
	/**
	 * Step number passed to display.setMessage with each progress event; it counts up and wraps
	 * modulo 100.
	 */
	private int progressStep = 1;
	private UiController display;
	public static int debugLevel = 0;
	public static int mode;
	public static int sequence;



	/**
	 * Must run before any other method, because init and the rest of the class depend on the
	 * services it looks up; the logger is fetched before init because init's error path logs
	 * through it.
	 */
	public void activate() throws AppException {
		int debugLevelLocal = debugLevel;

		// Service names this handler declares as dependencies when it registers under
		// ConnectionHandler.className.
		String[] requirements = new String[] {
				TransactionQueueService.className,
				Logger.className,
				Keys.className,
				UiController.className
		};

		services.registerWithDeps(ConnectionHandler.className, this, requirements);
		this.logger = (Logger) services.lookup(Logger.className);
		this.init();

		this.logger.logInfo("PageDloadApp successfully activated");

		if (ServiceRegistry.changed) {
			++debugLevelLocal;
			debugLevel = debugLevelLocal;
		}
	}

	private void init() {
		this.listeners = new Vector();
		this.display = (UiController)this.services.lookup(UiController.className);
		// createInstance gives this app its own queue rather than the shared registered object;
		// setListener comes before startNext so that callbacks from restarted work reach this
		// object.
		this.queue = (TransactionQueueService) ((TransactionQueueService)this.services.lookup(TransactionQueueService.className)).createInstance();
		this.queue.setListener(this);
		this.queue.cancel("pagedloaddapp");
		this.fileDownloader = (Keys) ((Keys)this.services.lookup(Keys.className)).createInstance();
		this.fileDownloader.setListener(this);
		// Both downloaders get a 10240-byte (10 KiB) buffer and are enabled before any transaction
		// can reach them.
		this.fileDownloader.setBufferSize(10240);
		this.fileDownloader.setEnabled(true);
		this.httpDownloader = (Keys) ((Keys)this.services.lookup(Keys.secondaryClassName)).createInstance();
		this.httpDownloader.setListener(this);
		this.httpDownloader.setBufferSize(10240);
		this.httpDownloader.setEnabled(true);
		// When the new queue already holds transactions, the next one starts at once; a failure
		// here is only logged, so activation still succeeds.
		if (this.queue.size() > 0) {
			try {
				this.queue.startNext();
			} catch (Exception ex) {
				this.logger.logException("Failed to restart saved dload transactions");
			}
		}

	}

	/**
	 * Reads "xcodes" from the SettingsStore registered under ServiceKey.className; any exception,
	 * including one from a missing store, is swallowed and the initial empty string is returned.
	 */
	public String getXcodes() {
		String value = "";
		SettingsStore settings = (SettingsStore)this.services.lookup(ServiceKey.className);

		try {
			value = settings.get("xcodes");
		} catch (Exception ex) {
		}

		return value;
	}

	/**
	 * Stores the value under "xcodes"; a failure is silently ignored, so callers get no signal
	 * that the write did not happen.
	 */
	public void setXcodes(String value) {
		SettingsStore settings = (SettingsStore)this.services.lookup(ServiceKey.className);

		try {
			settings.put("xcodes", value);
		} catch (Exception ex) {
		}

	}

	private void setStatus(String status, RequestParams transaction) {
		transaction.put("fdstatus", status);
	}

	/**
	 * Records a start time under "stopwatch", sets the status to "2" and makes the transaction
	 * current before handing it off. The path must be non-null, or startsWith throws. A
	 * transaction built by createRestartRequest loses its "restart" flag and goes to
	 * downloader.start; every other transaction goes to downloader.begin.
	 */
	public void startDownload(RequestParams transaction) throws Exception {
		boolean debug = debugLevel != 0;
		NetworkService network = (NetworkService)this.services.lookup(NetworkService.className);
		transaction.put("stopwatch", new Long(System.currentTimeMillis()));
		this.setStatus("2", transaction);
		this.currentTransaction = transaction;
		String path = (String) transaction.get(Keys.className + ".path");
		Keys downloader = this.fileDownloader;
		if (path.startsWith("http://")) {
			downloader = this.httpDownloader;
		}

		if (transaction.containsKey("restart")) {
			transaction.remove("restart");
			downloader.start(transaction);
			if (!debug) {
				return;
			}
			ServiceRegistry.changed = !ServiceRegistry.changed;
		}

		downloader.begin(transaction);
	}

	/**
	 * The counter under "nretries" is read, raised and compared with maxRetries. Trace with
	 * maxRetries 3: no value gives 1, which is stored; "1" gives 2, which is stored; "2" gives 3,
	 * so QueueFullException is thrown. That allows two retries, each restarted through
	 * fileDownloader.start with status "2".
	 */
	private void retry(RequestParams transaction) throws Exception {
		NetworkService network = (NetworkService)this.services.lookup(NetworkService.className);
		String retriesText = (String)transaction.get("nretries");
		int retries = 1;
		if (retriesText != null) {
			retries = Integer.parseInt(retriesText);
			++retries;
		}

		if (retries >= this.maxRetries) {
			throw new QueueFullException("max retry limit reached");
		}

		transaction.put("nretries", "" + retries);
		this.setStatus("2", transaction);
		this.currentTransaction = transaction;
		this.fileDownloader.start(transaction);
	}

	public void onProgress(RequestParams transaction) throws Exception {
	}

	/**
	 * Sets status "1", which connect treats as idle, and removes the transaction from
	 * fileDownloader.
	 */
	public void stop(RequestParams transaction) throws Exception {
		this.setStatus("1", transaction);
		this.fileDownloader.remove(transaction);
		this.currentTransaction = null;
	}

	/**
	 * Returns null without queuing when the queue already reports this URL. Otherwise
	 * AppContext.applyParams fills a table from the URL, and the transaction gets its key,
	 * optional volatile flag, host, remote path and local file URL. A QueueFullException from
	 * addTransaction propagates to the caller.
	 */
	public RequestParams open(String url, boolean inMemory, boolean isVolatile) throws Exception {
		boolean debug = debugLevel != 0;

		this.logger.logInfo("Streatm request received: " + url);
		if (this.queue.exists(url)) {
			this.logger.logError("Transaction already exists: " + url);
			return null;
		}

		Hashtable params = new Hashtable();
		AppContext context = (AppContext)this.services.lookup(AppContext.className);
		context.applyParams(url, params);
		this.logger.logInfo("pdload: resource=" + params.get("resource"));
		TransMap transaction = new TransMap(this);
		transaction.put("key", params.get("resource"));
		String prefix = "";
		if (!inMemory) {
			prefix = context.getAppDirectory();
		}

		if (isVolatile) {
			transaction.put("volatile", "true");
		}

		// A "hov" parameter is resolved through ConfigService, and the result replaces "host"
		// before host is copied into the transaction.
		if (params.containsKey("hov")) {
			params.put("host", ((ConfigService) this.services.lookup(ConfigService.className)).resolve((String)params.get("hov")));
		}

		if (params.containsKey("host")) {
			transaction.put("host", (String)params.get("host"));
		}

		// A "rov" value is resolved and parsed again with applyParams; only the "resource" from
		// that second parse replaces the original resource.
		if (params.containsKey("rov")) {
			String resolvedResource = ((ConfigService)this.services.lookup(ConfigService.className)).resolve((String)params.get("rov"));
			Hashtable resolvedParams = new Hashtable();
			context.applyParams(resolvedResource, resolvedParams);
			params.put("resource", resolvedParams.get("resource"));
		}

		String localUrl = prefix + params.get("resource");
		if (inMemory) {
			localUrl = "mem:///" + localUrl;
			if (debug) {
				localUrl = "file:///" + localUrl;
			}
		} else {
			localUrl = "file:///" + localUrl;
		}

		if (url.startsWith("http://") || url.startsWith("custom://")) {
			transaction.put(Keys.className + ".path", url);
			if (debug) {
				transaction.put(Keys.className + ".path", params.get("resource"));
			}
		} else {
			transaction.put(Keys.className + ".path", params.get("resource"));
		}

		transaction.put(Keys.className + ".localfileurl", localUrl);
		this.queue.addTransaction(transaction);
		return transaction;
	}

	/**
	 * When currentTransaction is null, the get throws a NullPointerException that is caught, so
	 * the status falls back to "1". Under the same lock as kickOffDownload, the queue is processed
	 * only in that idle state, so a download marked "2" is not started twice.
	 */
	public void connect() throws Exception {
		if (this.queue.size() < 1) {
			this.logger.logError("pagedload: nothing to dload");
			return;
		}

		String status = null;

		try {
			status = (String)this.currentTransaction.get("fdstatus");
		} catch (Exception ex) {
		}

		if (status == null) {
			status = "1";
		}

		this.logger.logError("pagedload.startdload: xq.startdef");
		synchronized(this) {
			if ("1".equals(status)) {
				this.queue.processQueue();
			}
			return;
		}
	}

	/**
	 * Removal and stop failures are caught separately, so listeners still receive event 2 with the
	 * transaction even if the cleanup fails.
	 */
	private void abortDownload(RequestParams transaction) {
		this.logger.logInfo("pagedload.abortDownload: removing transaction");

		try {
			this.queue.removeTransaction(transaction);
		} catch (Exception ex) {
			this.logger.logException("streamapp.handleex: failed to remove transaction");
		}

		try {
			this.stop(transaction);
		} catch (Exception ex) {
		}

		this.notifyListeners(2, transaction);
	}

	/**
	 * Transactions flagged "invalid" are never retried. The "retry-times" counter goes from none
	 * to 1, 2 and 3, each time starting a TransactionRetryTask with the given delay; the fourth
	 * failure finds 4 > 3, stores "Network timed out" under "msg" and aborts.
	 */
	private void scheduleRetry(RequestParams transaction, int delay) {
		if (transaction.containsKey("invalid")) {
			return;
		}
		int retryTimes = 0;
		String retryText = (String) transaction.get("retry-times");
		if (retryText != null) {
			retryTimes = Integer.parseInt(retryText);
		}

		++retryTimes;
		if (retryTimes > 3) {
			transaction.put("msg", "Network timed out");
			this.abortDownload(transaction);
		} else {
			transaction.put("retry-times", "" + retryTimes);
			(new TransactionRetryTask(this, delay, transaction)).start();
		}
	}

	/**
	 * Retries only transactions with status "4", which handleEvent sets before passing a failure
	 * here; a missing status counts as "1" and is ignored.
	 */
	private void retryIfPending(RequestParams transaction) {
		String status = (String) transaction.get("fdstatus");
		if (status == null) {
			status = "1";
		}

		if ("4".equals(status)) {
			if (transaction != null) {
				this.scheduleRetry(transaction, 1);
			}
		}
	}

	/**
	 * Each failure is counted in TimingStats under "pd." plus the exception text. A transaction
	 * flagged "invalid" is removed from the downloader and the queue, and the user is told to try
	 * again; other failures are sorted by exception type.
	 */
	private void handleException(RequestParams transaction, Exception error) {
		TimingStats.getInstance().record("pd." + error.toString(), 1L);
		if (transaction != null && transaction.containsKey("invalid")) {
			try {
				this.fileDownloader.remove(transaction);
			} catch (Exception ex) {
			}

			try {
				this.queue.removeTransaction(transaction);
			} catch (Exception ex) {
			}

			this.display.setStatus("Please try again");
			this.logger.logError("fdload: tx invalid");
		} else {

			this.logger.logInfo("pagedload.handleexception: " + error.toString());
			if (transaction == null && debugLevel == 0) {
				return;
			}

			try {
				// Rethrowing the exception lets the catch clauses below sort it by type.
				// Connection, transfer and server errors retry with delay 2, interrupted I/O
				// retries with delay 1, and a PlayerException drops the transaction. Anything else
				// is retried only when its status is "4".
				throw error;
			} catch (ConnectionNotFoundException ex) {
				this.scheduleRetry(transaction, 2);
			} catch (ConnectionFailedException ex) {
				this.scheduleRetry(transaction, 2);
			} catch (TransferException ex) {
				this.scheduleRetry(transaction, 2);
			} catch (ServerException ex) {
				this.scheduleRetry(transaction, 2);
			} catch (InterruptedIOException ex) {
				this.scheduleRetry(transaction, 1);
			} catch (PlayerException ex) {
				this.display.setStatus("Could not read remote file");

				try {
					this.fileDownloader.remove(transaction);
				} catch (Exception removeError) {
				}

				try {
					this.queue.removeTransaction(transaction);
				} catch (Exception removeError) {
				}

				// After a dropped transaction, the next queued one is started if any remain.
				if (this.queue.size() > 0) {
					this.setStatus("3", transaction);
					this.kickOffDownload();
				}
			} catch (Exception ex) {
				this.retryIfPending(transaction);
			}

		}
	}

	/**
	 * Holds the same lock as connect while processing the queue. A failure reaches handleException
	 * with a null transaction, which outside debug mode returns right after logging.
	 */
	private void kickOffDownload() {
		this.logger.logInfo("pagedloadapp.kickoffdownload called xq.size = " + this.queue.size());
		synchronized (this) {
			if (this.queue.size() > 0) {
				try {
					this.queue.processQueue();
				} catch (Exception ex) {
					this.logger.logException("streamap: xq start failed: " + ex.toString());
					this.handleException(null, ex);
				}
			}

		}
	}

	/**
	 * With debug off, event 5 removes the transaction from the downloader and the queue, marks it
	 * "3", clears currentTransaction, starts the next download, clears the display message and
	 * sends event 1 to listeners. Event 7 marks the transaction "4" and passes data, which must be
	 * an Exception or the cast throws, to handleException. Event 1 only advances the progress
	 * message.
	 */
	public void handleEvent(int eventType, RequestParams transaction, Object data) {
		boolean debug = debugLevel != 0;
		this.logger.logInfo("pdload: fdloadevent received: " + this.fileDownloader.eventName(eventType));
		switch(eventType) {
			case 5:
				try {
					this.fileDownloader.remove(transaction);
				} catch (Exception ex) {
					this.logger.logException("streamapp: fdload stop failed: " + ex.toString());
				}

				try {
					this.queue.removeTransaction(transaction);
				} catch (Exception ex) {
					this.logger.logException("streamapp: xq remove failed: " + ex.toString());
				}

				this.setStatus("3", transaction);
				this.currentTransaction = null;
				this.kickOffDownload();
				this.display.setMessage(-1, "");
				this.notifyListeners(1, transaction);
				if (!debug) {
					break;
				}
				// falls through to the failure handling
			case 7:
				this.setStatus("4", transaction);
				this.handleException(transaction, (Exception)data);
				if (!debug) {
					break;
				}
				// falls through to the progress update
			case 1:
				this.display.setMessage(this.progressStep, "Loading...");
				// Trace: from 99 the step becomes 100 and then 0, so the display sees 1 to 99,
				// then 0, 1 and so on.
				++this.progressStep;
				this.progressStep %= 100;
				break;
			default:
				break;
		}

	}

	/**
	 * Stops the current transaction first; an exception from stop leaves currentTransaction set.
	 * The queue then gets startAll and clear, in that order.
	 */
	public void disconnect() {
		if (this.currentTransaction != null) {
			try {
				this.stop(this.currentTransaction);
				this.currentTransaction = null;
			} catch (Exception ex) {
			}
		}

		this.queue.startAll();
		this.queue.clear();
	}

	/**
	 * An exception from one listener is swallowed, so the remaining listeners are still called.
	 */
	private void notifyListeners(int eventType, Object data) {
		boolean checkBounds = debugLevel == 0;
		int index = 0;

		while(!checkBounds || index < this.listeners.size()) {
			EventListener listener = (EventListener)this.listeners.elementAt(index);

			try {
				listener.onEvent(eventType, data);
			} catch (Exception ex) {
			}

			++index;
			checkBounds = true;
		}

	}

	/**
	 * contains prevents the same listener from being added twice, so it gets each event only once.
	 */
	public void setListener(EventListener listener) {
		if (!this.listeners.contains(listener)) {
			this.listeners.addElement(listener);
		}

	}

	/**
	 * Rebuilds a transaction from its encoded form and flags it "restart", so startDownload sends
	 * it to downloader.start instead of begin.
	 */
	public RequestParams createRestartRequest(String encoded) {
		TransMap transaction = new TransMap(this);
		transaction.decode(encoded);
		transaction.put("restart", "true");
		return transaction;
	}

	/**
	 * Static access points that let other code in the package reach this app's logger and its
	 * private retry and abort steps.
	 */
	static Logger getLogger(PageDownloadApp app) {
		return app.logger;
	}

	static void retryRequest(PageDownloadApp app, RequestParams transaction) throws Exception {
		app.retry(transaction);
	}

	static void abortRequest(PageDownloadApp app, RequestParams transaction) {
		app.abortDownload(transaction);
	}


}
