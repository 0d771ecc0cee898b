/*
 * Record of first, last and total times plus a count, for a TimingStats.
 */
package unnamed;

class TimeStats {
	long firstTime;
	long lastTime;
	long totalTime;
	int count;
	final TimingStats clock;

	TimeStats(TimingStats clock) {
		this.clock = clock;
	}
}
