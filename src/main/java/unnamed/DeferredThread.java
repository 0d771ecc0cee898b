/*
 * Background worker for a TransactionQueue that wakes when signalled, or after at most a second,
 * and starts the owner's next transaction whenever the queue is non-empty. launch starts it once,
 * and while running stays true an exception is logged and the loop resumed.
 */
package unnamed;

class DeferredThread extends Thread {
	private boolean running;
	private Object lock;
	private boolean signaled;
	final TransactionQueue owner;
	
	DeferredThread(TransactionQueue owner) {
		this.owner = owner;
		running = false;
		lock = new Object();
		signaled = false;
	}
	
	boolean isRunning() {
		return running;
	}
	
	void launch() {
		if (running) { 
			TransactionQueue.getLogger(owner).logException("Xq.defferedthread: tried to start an active thread"); 
		} else  {
			running = true;
			start();
		}
	}
	
	void signal() {
		synchronized(lock) {
			signaled = true;
			lock.notify();
		}
	}
	
	public void run() {
		boolean debug = TransactionQueue.flag;
		while (true) {
			try {
				while (true) {
					synchronized(lock) {
						// Testing the flag under the lock keeps a signal sent before wait from
						// being lost, and the 1000 ms timeout polls the queue even without one.
						if (!signaled) {
							lock.wait(1000);
						}
						signaled = false;
					}
					
					if (!running) {
						TransactionQueue.getLogger(owner).logError("xq.defth: not running ignoring start");
						if (!debug)
							break;
					}
					
					if (owner.size() > 0) {
						owner.startNext();
					}
				}
			} catch (Exception e) {
				TransactionQueue.getLogger(owner).logException("xq.deferredthread: " + e.toString());
				if (running) {
					continue; 
				}
			}
			running = false;
			return;
		}
	}
}
