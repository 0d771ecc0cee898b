package unnamed;

import java.util.Vector;

/**
 * Runs queued requests one at a time on a worker thread that InitThread starts.
 */
public abstract class Loader {
	ServiceRegistry services = ServiceRegistry.getInstance();
	private Vector pending = new Vector();
	private boolean started = false;

	/**
	 * Runs one request to its end; failures are the subclass's to report.
	 */
	protected abstract void run(RequestParams request);

	/**
	 * Queues a request for the worker, starting the worker on first use.
	 */
	protected void post(RequestParams request) {
		// contains() compares with equals, so a request already waiting is not queued twice, but
		// notify still wakes the worker.
		synchronized (pending) {
			if (!pending.contains(request)) {
				pending.addElement(request);
			}
			pending.notify();
		}
		// Only the first post starts a worker; later posts reach it through the notify above.
		synchronized (this) {
			if (!started) {
				started = true;
				new InitThread(this).start();
			}
		}
	}

	protected void unpost(RequestParams request) {
		synchronized (pending) {
			pending.removeElement(request);
		}
	}

	protected void unpostAll() {
		synchronized (pending) {
			pending.removeAllElements();
		}
	}

	/**
	 * The worker's loop: waits for a request and runs it.
	 */
	static void runWorker(Loader loader) throws Exception {
		while (true) {
			RequestParams request;
			synchronized (loader.pending) {
				while (loader.pending.size() == 0) {
					loader.pending.wait();
				}
				// Requests run oldest first.
				request = (RequestParams) loader.pending.elementAt(0);
				loader.pending.removeElementAt(0);
			}
			// run is called outside the lock, so post and unpost don't wait for a running request;
			// an exception thrown from run ends this loop.
			loader.run(request);
		}
	}

	static Logger getLogger() {
		return (Logger) ServiceRegistry.getInstance().lookup(Logger.className);
	}
}
