package unnamed;

import java.util.Hashtable;

/**
 * Interface for handlers of session events. 
 */
public interface SessionHandler {
	/**
	 * The runtime name of the class loaded by initClassName, computed when the interface is
	 * initialised.
	 */
	String className = initClassName();
    
    /** Initialization code (in this case a dynamic class name) is factored
     * out to methods.
     */
    static String initClassName() {
    	Class type;

    	try {
    		type = Class.forName("unnamed.SessionHandler");
    	} catch (ClassNotFoundException ex) {
			// A missing class surfaces as NoClassDefFoundError while the interface is initialised.
			throw new NoClassDefFoundError(ex.getMessage());
    	}

    	return type.getName();
    }
    
	/**
	 * Passes the callback used to send responses to events. 
	 *
	 * @param callback The callback object.
	 */
	void setCallback(ResponseCallback callback);

    /**
     * Event handling method.
     */
    void handleEvent(String userName, Hashtable data, Hashtable header);

    /**
     * Methods handling session management.
     */
    void start() throws Exception;
    void stop() throws Exception;

}
