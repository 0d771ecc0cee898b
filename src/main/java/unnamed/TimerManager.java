package unnamed;

import java.util.Timer;

/**
 * Owns a java.util.Timer and one pending ExpiryTask; expired() runs when the task comes due.
 */
abstract class TimerManager {
	private Timer timer = null;
	private ExpiryTask task = null;
	/**
	 * When the armed task may run; expire ignores a task that starts before it.
	 */
	private long deadline = 0;

	/**
	 * Called on the timer thread when an armed expiry comes due.
	 */
	abstract void expired();

	synchronized void startTimer() {
		if (this.timer == null) {
			this.timer = new Timer();
		}
	}

	synchronized void stopTimer() {
		disarm();
		if (this.timer != null) {
			// A cancelled Timer can't schedule again, so the next startTimer makes a new one.
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Arms an expiry delay ms from now, replacing the pending one. Does nothing while the timer is
	 * stopped.
	 */
	synchronized void arm(long delay) {
		// Disarming first keeps at most one task pending.
		disarm();
		if (this.timer == null) {
			return;
		}
		this.deadline = System.currentTimeMillis() + delay;
		this.task = new ExpiryTask(this, null);
		this.timer.schedule(this.task, delay);
	}

	synchronized void disarm() {
		if (this.task != null) {
			this.task.cancel();
			this.task = null;
		}
	}

	/**
	 * An expiry that was disarmed or re-armed while it was starting is dropped.
	 */
	static void expire(TimerManager manager) {
		synchronized (manager) {
			// A null task means it was disarmed; a time before the deadline means it was re-armed
			// later.
			if (manager.task == null || System.currentTimeMillis() < manager.deadline) {
				return;
			}
			manager.task = null;
		}
		// Runs outside the lock, so other threads can arm or stop while expired() works.
		manager.expired();
	}
}
