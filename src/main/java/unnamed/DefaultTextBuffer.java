package unnamed;

import java.util.Timer;

/**
 * TransferMonitor on a java.util.Timer: once the clock is started, its SampleTimerTask reports the
 * target and the time since the last sample to the callback.
 */
public class DefaultTextBuffer implements TransferMonitor {
	private Timer timer = null;
	private ProgressCallback listener = null;
	private Object target = null;
	private long lastTime = 0;
	private boolean running = false;

	/**
	 * Starts the clock: the first sample after delay ms, then one every period ms; a period of 0
	 * samples once.
	 */
	public synchronized void start(long delay, long period) {
		// Stopping first means only one Timer runs; a restart drops the samples the previous one
		// still had pending.
		stop();
		this.running = true;
		// The first sample measures from here, so a delay of 500 ms reports about 500 ms.
		this.lastTime = System.currentTimeMillis();
		this.timer = new Timer();
		if (period > 0) {
			this.timer.schedule(new SampleTimerTask(this), delay, period);
		} else {
			this.timer.schedule(new SampleTimerTask(this), delay);
		}
	}

	/**
	 * Stops the clock; start runs it again.
	 */
	public synchronized void stop() {
		this.running = false;
		if (this.timer != null) {
			// A cancelled Timer cannot be scheduled again, so start makes a new one.
			this.timer.cancel();
			this.timer = null;
		}
	}

	public void setCallback(ProgressCallback callback) {
		this.listener = callback;
	}

	/**
	 * Sets the object passed to the callback with each sample.
	 */
	public void setTarget(Object object) {
		this.target = object;
	}

	public boolean isDone() {
		// Also true before the first start.
		return !this.running;
	}

	static boolean isRunning(DefaultTextBuffer buf) {
		return buf.running;
	}

	static ProgressCallback getListener(DefaultTextBuffer buf) {
		return buf.listener;
	}

	static Object getTarget(DefaultTextBuffer buf) {
		return buf.target;
	}

	static long getLastTime(DefaultTextBuffer buf) {
		return buf.lastTime;
	}

	static void setLastTime(DefaultTextBuffer buf, long time) {
		buf.lastTime = time;
	}
}
