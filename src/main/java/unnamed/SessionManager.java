/*
 * Contract for a session that opens a URL with a content type and request parameters, runs and
 * flushes it, and reports its state, retry count and pending work to PlayerListener observers.
 * className holds the interface's qualified name, found through Class.forName when the interface
 * is initialised, and a missing class becomes a NoClassDefFoundError.
 */
package unnamed;

public  interface SessionManager {
	
	static String className = resolveClassName();
	
	static String resolveClassName() {
		Class type;
		
		try {
			type = Class.forName("unnamed.SessionManager");
		} catch (ClassNotFoundException ex1) {
				throw new NoClassDefFoundError(ex1.getMessage());
		}
		return type.getName();
	}
	
	void addListener(PlayerListener listener);
	void removeListener(PlayerListener listener);
	void open(String url, String contentType, RequestParams params) throws Exception;
	void start() throws Exception;
	void stop() throws Exception;
	boolean isRunning();
	void flush() throws Exception;
	void setAutoRetry(boolean enabled);
	void setSecure(boolean secure);
	void reset();
	int getState();
	int getRetryCount();
	int getPendingCount();
	boolean hasPending();
	RequestParams getSession();
}
