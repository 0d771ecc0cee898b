package unnamed;

/**
 * Controller interface for sending requests.
 */
public interface Keys extends Service {
	
	/**
	 * The runtime name of the class loaded by initClassName, fixed when the interface is
	 * initialised.
	 */
	String className = initClassName();
	/**
	 * Always "direct." followed by the same class name; a resolved name N gives "direct.N".
	 */
	String secondaryClassName = initDirectName();
	
    /** Initialization code (in this case a dynamic class name) is factored
     * out to methods.
     */
    static String initClassName() {
    	Class var;

    	try {
    		var = Class.forName("unnamed.Keys");
    	} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
    	}

    	return var.getName();
    }
    
	/** Builds the class name prefixed with "direct.".
     */
    static String initDirectName() {
    	StringBuffer var1;
    	Class var;

    	(var1 = new StringBuffer()).append("direct.");

    	try {
    		// The class is loaded again here, independently of initClassName, and a missing class
    		// raises NoClassDefFoundError.
    		var = Class.forName("unnamed.Keys");
    	} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
    	}

    	var1.append(var.getName());
    	return var1.toString();
    }
	
    /**
     * Submits a request task.
     */
    void begin(RequestParams packet) throws Exception;

	void start(RequestParams packet) throws Exception;
	
	void remove(RequestParams var) throws Exception;

    /**
     * Sets the listener to be used for callbacks.
     */
    void setListener(ResultCallback responseHandler);

    /**
     * Gets the display message for the given code.
     */
    String eventName(int var);

	/**
	 * Sets the read buffer size.
	 * 
	 * @param var The buffer size in bytes.
     */
	void setBufferSize(int var);

	/**
	 * Sets the path.
	 * 
	 * @param str The path to set.
     */
	void setPath(String str);

	/**
	 * Enables/disables the controller.
     */
	void setEnabled(boolean enable);

	void sendRequest(RequestParams rp);

	void reset();

}
