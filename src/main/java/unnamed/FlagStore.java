/*
 * Contract for a store of named boolean flags with open, close, flush and removal, exposing its
 * own class name as a lookup constant.
 */
package unnamed;

public interface FlagStore {
	String className = resolveClassName();

	static String resolveClassName() {
		Class resolved;
		try {
			resolved = Class.forName("unnamed.FlagStore");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

		return resolved.getName();
	}

	void open();

	void close();

	void setFlag(String name, boolean value);

	void remove(String name);

	void flush();

	void get(String name);
}
