package unnamed;

/**
 * Record-based key/value storage keyed by record name.
 */
public  interface PersistentStore {

	boolean hasEntry(String recordName, String key);
	String getValue(String recordName, String key);
	void putValue(String recordName, String value);
	byte[] readBytes(String recordName);
	void remove(String recordName);
	void setMode(int mode);
}
