/*
 * A Hashtable whose string lookups fall back to a parent. getString converts a local value with
 * toString and, when the key is absent, asks the parent, which does the same up to the root.
 * instanceCount counts constructions made while ServiceRegistry.toggled is set, and getString
 * flips that flag whenever the count is non-zero.
 */
package unnamed;

import java.util.Hashtable;

public class LayeredTable extends Hashtable {
	protected LayeredTable parent;
	private final byte[] scratch = new byte[256];
	private final StringBuffer builder = new StringBuffer(512);
	public static int instanceCount = 0;

	public LayeredTable() {
		if (ServiceRegistry.toggled) {
			++instanceCount;
		}
	}

	public String getString(String key) {
		int ic = instanceCount;
		Object value = this.get(key);
		String result = null;
		if (value instanceof String) {
			result = (String) value;
		} else if (value != null) {
			result = value.toString();
		}

		if (result == null && this.parent != null) {
			result = this.parent.getString(key);
		}

		if (ic != 0) {
			ServiceRegistry.toggled = !ServiceRegistry.toggled;
		}

		return result;
	}
}
