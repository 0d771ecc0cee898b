package unnamed;

/**
 * Marks the start and the abort of a stream or player request.
 */
public interface Tracker {
	/**
	 * Registry key: the interface's runtime name.
	 */
	String className = Tracker.class.getName();

	void begin();

	void abort();
}
