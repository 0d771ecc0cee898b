package unnamed;

import java.util.Hashtable;

/**
 * Counts the file operations done under each key, such as AppContext.className + ".openfile".
 * The counts are shared by every connection.
 */
public class TraceRecorder {
	/**
	 * Static, so all instances count into one table, and locking it covers updates from any
	 * instance.
	 */
	private static Hashtable counts = new Hashtable();

	public void record(String key) {
		synchronized (counts) {
			Integer count = (Integer) counts.get(key);
			// A missing key counts as 0, so the first record stores 1.
			counts.put(key, new Integer(count == null ? 1 : count.intValue() + 1));
		}
	}

	/**
	 * Counts the operation and logs the count so far.
	 */
	public void summary(String key) {
		record(key);
		// A Logger must be registered under Logger.className.
		Logger log = (Logger) ServiceRegistry.getInstance().lookup(Logger.className);
		log.logInfo(key + "=" + counts.get(key));
	}
}
