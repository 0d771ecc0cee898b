/*
 * Contract for components that are activated, deactivated, switched on or off, configured from a
 * body plus two tables, and described. className holds this interface's name, resolved by
 * reflection.
 */
package unnamed;

import java.util.Hashtable;

public interface Activatable {
	public static final String className = resolveClassName();

	static String resolveClassName() {
		Class type;
		try {
			type = Class.forName("unnamed.Activatable");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return type.getName();
	}

	void activate();

	void deactivate();

	void setActive(boolean active);

	void applyConfig(String body, Hashtable config, Hashtable response);

	String describe();
}
