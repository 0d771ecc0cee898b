/*
 * Timer task that calls TimerManager.expire on its manager; the extra constructor argument is
 * ignored.
 */
package unnamed;

import java.util.TimerTask;

class ExpiryTask extends TimerTask {
	final TimerManager manager;

	private ExpiryTask(TimerManager manager) {
		this.manager = manager;
	}

	ExpiryTask(TimerManager manager, ExpiryTask ignored) {
		this(manager);
	}

	public void run() {
		TimerManager.expire(this.manager);
	}
}
