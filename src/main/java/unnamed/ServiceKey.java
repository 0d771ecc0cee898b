/*
 * Exposes its own fully qualified class name as a constant, which is used as the registry key for
 * a settings store.
 */
package unnamed;

public interface ServiceKey {
	String className = resolveClassName();

	static String resolveClassName() {
		Class resolved;
		try {
			resolved = Class.forName("unnamed.ServiceKey");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

		return resolved.getName();
	}
}
