/*
 * Interface with no methods; className holds its own name, looked up by reflection when the
 * interface initialises.
 */
package unnamed;

public interface ec {
	static final String className = resolveClassName();

	static String resolveClassName() {
		Class type;
		try {
			type = Class.forName("unnamed.ec");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return type.getName();
	}
}
