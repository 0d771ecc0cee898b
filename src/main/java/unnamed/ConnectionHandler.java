/*
 * Contract for a connection that reports to an event listener, opens a path into RequestParams,
 * connects, disconnects and carries an xcodes string. className is resolved by reflection when the
 * interface initialises.
 */
package unnamed;

public interface ConnectionHandler {
	public static final String className = resolveClassName();

	static String resolveClassName() {
		Class type;
		try {
			type = Class.forName("unnamed.ConnectionHandler");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return type.getName();
	}

	void setListener(EventListener listener);

	RequestParams open(String path, boolean reuse, boolean closeOnEnd) throws Exception;

	void connect() throws Exception;

	void disconnect();

	String getXcodes();

	void setXcodes(String xcodes);
}
