package unnamed;

/**
 * Watchdog Scheduler: once started, an armed countdown that runs out calls the scheduled callback
 * with its context, on a TaskThread of its own so the timer is not held up.
 * schedule and clear count the scheduled delay from now, setInterval counts the given one, and
 * reset disarms until the next of these.
 */
public class DefaultScheduler extends TimerManager implements Scheduler, Action {
	private EventCallback callback = null;
	private Object context = null;
	private long delay = 0;

	public void schedule(EventCallback callback, long delay, Object context) {
		this.callback = callback;
		this.delay = delay;
		this.context = context;
		arm(delay);
	}

	public void start() {
		startTimer();
	}

	/**
	 * Ends the timer thread; nothing fires until the next start.
	 */
	public void stop() {
		stopTimer();
	}

	public void clear() {
		// Uses the delay last given to schedule, which is 0 until schedule has been called.
		arm(this.delay);
	}

	public void setInterval(long interval) {
		arm(interval);
	}

	public void reset() {
		disarm();
	}

	void expired() {
		// Every expiry starts a new thread, so callbacks from expiries close together can run at
		// the same time.
		new TaskThread(this, this).start();
	}

	public void execute() {
		// With nothing scheduled an expiry does nothing.
		if (this.callback != null) {
			this.callback.handle(this.context);
		}
	}
}
