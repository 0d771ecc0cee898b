/*
 * Contract for a store of string settings with lookup, removal, clearing and key enumeration;
 * several operations may throw.
 */
package unnamed;

import java.util.Enumeration;

public interface SettingsStore {
	void remove(String key) throws Exception;

	void put(String key, String value) throws Exception;

	String get(String key) throws Exception;

	String lookup(String key) throws Exception;

	void clear() throws Exception;

	Enumeration keys();

	String getRaw(String key);

	void set(String key, String value);

	void delete(String key);
}
