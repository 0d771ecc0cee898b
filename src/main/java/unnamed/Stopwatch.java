package unnamed;

public class Stopwatch {

   private long startTime;
   private long elapsed;
   private boolean running;


	/**
	 * Starts the stopwatch. Records the start time.
	 */
	public synchronized void start() {
	   	   startTime = System.currentTimeMillis();
	   	  running = true;
	   }

	/**
	 * Returns the number of millis this stopwatch has been running
	 * @return the number of millis etc
	 */
	public synchronized long getElapsed() {
		if (running) {
		   // Recomputed only while running; before start, this returns 0.
		   elapsed = System.currentTimeMillis() - startTime;
		}
		return elapsed;
	}

	/**
	 * Returns the string representation of this stopwatch
	 * @return the number of millis etc
	 */
	public String toString() {
		// Goes through the synchronized getElapsed.
		return String.valueOf(getElapsed());
	}

}
