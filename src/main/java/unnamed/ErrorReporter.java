package unnamed;

/**
 * Shows an error to the user.
 */
public interface ErrorReporter {
	/**
	 * Key under which the reporter is looked up in ServiceRegistry.
	 */
	String className = ErrorReporter.class.getName();

	void report(String message, int code, int level);
}
