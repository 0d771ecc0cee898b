package unnamed;

import java.util.Hashtable;

/**
 * Timing figures per key: intervals (read and write times) and counted events.
 */
public class TimingStats {
	private static TimingStats instance = null;
	private Hashtable table = new Hashtable();

	public static synchronized TimingStats getInstance() {
		if (instance == null) {
			instance = new TimingStats();
		}
		return instance;
	}

	/**
	 * Only the lookup holds the table lock; figures are then updated under the entry's own lock,
	 * so keys don't block each other.
	 */
	private synchronized TimeStats entry(String key) {
		TimeStats stats = (TimeStats) this.table.get(key);
		if (stats == null) {
			stats = new TimeStats(this);
			this.table.put(key, stats);
		}
		return stats;
	}

	/**
	 * Adds the interval from start to end to the figures of key.
	 */
	public void recordInterval(String key, long start, long end) {
		TimeStats stats = entry(key);
		synchronized (stats) {
			// Intervals 100-150 and 200-230 give count 2, totalTime 80, firstTime 100, lastTime
			// 230.
			if (stats.count == 0) {
				stats.firstTime = start;
			}
			stats.lastTime = end;
			stats.totalTime += end - start;
			stats.count++;
		}
	}

	/**
	 * Same as record: value is added as a duration and stamped with the current time.
	 */
	public void recordInterval(String key, long value) {
		record(key, value);
	}

	/**
	 * Counts one event of key, adding value to its total.
	 */
	public void record(String key, long value) {
		TimeStats stats = entry(key);
		synchronized (stats) {
			// Events take firstTime and lastTime from the clock, not from value.
			long now = System.currentTimeMillis();
			if (stats.count == 0) {
				stats.firstTime = now;
			}
			stats.lastTime = now;
			stats.totalTime += value;
			stats.count++;
		}
	}
}
