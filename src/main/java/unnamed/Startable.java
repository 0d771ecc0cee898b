/*
 * Declares start and stop. Its className constant holds this interface's fully qualified name,
 * found once through reflection.
 */
package unnamed;

public interface Startable {

	// Resolved once when the interface is initialized.
	public static final String className = resolveClassName();

    /**
     * A failed lookup is rethrown as NoClassDefFoundError, so initializing the interface fails.
     */
    static String resolveClassName() {
		Class clazz;
		try {
			clazz = Class.forName("unnamed.Startable");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return clazz.getName();
	}

	void start();

	void stop();
}
