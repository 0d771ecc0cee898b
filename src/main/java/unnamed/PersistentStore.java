/*
 * Storage contract by record name for string values, raw bytes, key checks and cache keys.
 */
package unnamed;

public  interface PersistentStore {

	boolean hasEntry(String recordName, String key);
	String cacheKey(String prefix, String url);
	void putValue(String recordName, String value);
	byte[] readBytes(String recordName);
	void remove(String recordName);
	void setMode(int mode);
}
