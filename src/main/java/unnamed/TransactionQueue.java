package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Transactions in the order they were queued. Each one's label is kept in the settings store under
 * "xq." and its path, so that the next start finds it again; volatile ones are not kept. A
 * DeferredThread hands the first waiting transaction to the executor.
 */
public class TransactionQueue implements TransactionQueueService {
	public static boolean flag;
	private Vector transactions = new Vector();
	private TransactionExecutor executor;
	private DeferredThread thread = new DeferredThread(this);
	ServiceRegistry services = ServiceRegistry.getInstance();

	/**
	 * Returns a new queue with its own list and thread, not this one.
	 */
	public Object createInstance() {
		return new TransactionQueue();
	}

	static Logger getLogger(TransactionQueue queue) {
		return (Logger) queue.services.lookup(Logger.className);
	}

	/**
	 * The path keys both getTransaction and the "xq." store entry, so two transactions with one
	 * path share one stored label.
	 */
	private static String pathOf(RequestParams transaction) {
		return (String) transaction.get(Keys.className + ".path");
	}

	private SettingsStore store() {
		return (SettingsStore) services.lookup(ServiceKey.className);
	}

	private void save(RequestParams transaction) {
		String label = transaction.getLabel();
		// Without a label, or marked volatile, nothing is stored and the transaction is gone after
		// a restart.
		if (label != null && !transaction.containsKey("volatile")) {
			store().set("xq." + pathOf(transaction), label);
		}
	}

	public synchronized void addTransaction(RequestParams transaction) throws QueueFullException {
		transactions.addElement(transaction);
		save(transaction);
	}

	public synchronized void updateTransaction(RequestParams transaction) throws QueueFullException {
		// Only a queued transaction can be updated; contains matches by equals.
		if (!transactions.contains(transaction)) {
			throw new QueueFullException("not queued: " + pathOf(transaction));
		}
		save(transaction);
	}

	/**
	 * Starts the deferred thread if it is not running yet.
	 */
	public void startAll() {
		if (!thread.isRunning()) {
			thread.launch();
		}
	}

	public synchronized void removeTransaction(RequestParams transaction) throws TransactionException {
		// removeElement takes the first equal element only.
		if (!transactions.removeElement(transaction)) {
			throw new TransactionException("not queued: " + pathOf(transaction));
		}
		// The stored label goes only after a successful removal.
		store().delete("xq." + pathOf(transaction));
	}

	public synchronized void clear() {
		while (transactions.size() > 0) {
			// The entry is deleted before removal, while the element is still there to read its
			// path from.
			store().delete("xq." + pathOf((RequestParams) transactions.elementAt(0)));
			transactions.removeElementAt(0);
		}
	}

	/**
	 * Hands the first transaction that has not started to the executor, unless one is loading
	 * ("2") or waiting for a retry ("4").
	 */
	public void startNext() throws Exception {
		RequestParams next = null;
		synchronized (this) {
			for (int i = 0; i < transactions.size(); i++) {
				RequestParams t = (RequestParams) transactions.elementAt(i);
				String status = (String) t.get("fdstatus");
				// A loading or retrying transaction anywhere in the queue, even after next, blocks
				// the start, so downloads run one at a time.
				if ("2".equals(status) || "4".equals(status)) {
					return;
				}
				// The first one with no status is taken; other statuses are skipped.
				if (status == null && next == null) {
					next = t;
				}
			}
		}
		if (next != null) {
			// Called after the lock is released, so the executor's work doesn't hold up other
			// queue calls; setListener must have run first.
			executor.startDownload(next);
		}
	}

	/**
	 * Failed transactions wait for their turn again.
	 */
	public void retryFailed() throws Exception {
		synchronized (this) {
			for (int i = 0; i < transactions.size(); i++) {
				RequestParams t = (RequestParams) transactions.elementAt(i);
				// Only "4" is cleared; other statuses stay.
				if ("4".equals(t.get("fdstatus"))) {
					t.remove("fdstatus");
				}
			}
		}
		startNext();
	}

	public void processQueue() {
		if (thread.isRunning()) {
			// A running thread is woken; otherwise it is launched.
			thread.signal();
		} else {
			thread.launch();
		}
	}

	public synchronized int size() {
		return transactions.size();
	}

	/**
	 * The executor also turns the saved labels back into transactions, which are queued first.
	 */
	public void setListener(TransactionExecutor executor) {
		this.executor = executor;
		SettingsStore settings = store();
		Enumeration keys = settings.keys();
		Vector saved = new Vector();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith("xq.")) {
				saved.addElement(settings.getRaw(key));
			}
		}
		for (int i = 0; i < saved.size(); i++) {
			RequestParams t = executor.createRestartRequest((String) saved.elementAt(i));
			// A restored path that is already queued is skipped, so two saved labels with one path
			// queue it once.
			if (!exists(pathOf(t))) {
				transactions.addElement(t);
			}
		}
	}

	public synchronized boolean exists(String key) {
		return getTransaction(key) != null;
	}

	public synchronized void cancel(String name) {
		RequestParams t = getTransaction(name);
		if (t != null) {
			transactions.removeElement(t);
			// name is the path that getTransaction matched, so it names the same store entry.
			store().delete("xq." + name);
		}
	}

	public synchronized Vector getTransactions() {
		// A copy, so callers can iterate while the queue changes; the transactions themselves are
		// shared.
		Vector copy = new Vector();
		for (int i = 0; i < transactions.size(); i++) {
			copy.addElement(transactions.elementAt(i));
		}
		return copy;
	}

	public synchronized RequestParams getTransaction(String key) {
		for (int i = 0; i < transactions.size(); i++) {
			RequestParams t = (RequestParams) transactions.elementAt(i);
			// A null key throws NullPointerException; a transaction with no path never matches.
			if (key.equals(pathOf(t))) {
				return t;
			}
		}
		return null;
	}

	public synchronized RequestParams takeNext() throws TransactionException {
		if (transactions.size() == 0) {
			throw new TransactionException("queue is empty");
		}
		RequestParams t = (RequestParams) transactions.elementAt(0);
		// Also deletes the stored label, so a taken transaction is not restored after a restart.
		removeTransaction(t);
		return t;
	}
}
