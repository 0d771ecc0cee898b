/*
 * Contract for objects that pause and resume; className holds the interface name, resolved by
 * reflection.
 */
package unnamed;

public interface Resumable {
	String className = resolveClassName();

	static String resolveClassName() {
		Class type;
		try {
			type = Class.forName("unnamed.Resumable");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return type.getName();
	}

	void pause();

	void resume();
}
