package unnamed;

/**
 * Ends the application.
 */
public interface Exiter {
	/**
	 * Key under which the exiter is looked up in ServiceRegistry.
	 */
	String className = Exiter.class.getName();

	void exit();
}
