package unnamed;

/**
 * Counts the operations released under each key, in the trace that file operations are counted in.
 */
public class ThrottleRegistry {
	private static ThrottleRegistry instance = null;
	/**
	 * TraceRecorder keeps its counts in a static table, so these counts share it with every other
	 * TraceRecorder.
	 */
	private TraceRecorder trace = new TraceRecorder();

	/**
	 * Synchronized so concurrent first calls create one instance.
	 */
	public static synchronized ThrottleRegistry getInstance() {
		if (instance == null) {
			instance = new ThrottleRegistry();
		}
		return instance;
	}

	public void release(String key) {
		this.trace.record(key);
	}
}
