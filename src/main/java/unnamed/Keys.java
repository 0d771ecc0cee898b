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
    	Class type;

    	try {
    		type = Class.forName("unnamed.Keys");
    	} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
    	}

    	return type.getName();
    }
    
	/** Builds the class name prefixed with "direct.".
     */
    static String initDirectName() {
    	StringBuffer name;
    	Class type;

    	(name = new StringBuffer()).append("direct.");

    	try {
    		// The class is loaded again here, independently of initClassName, and a missing class
    		// raises NoClassDefFoundError.
    		type = Class.forName("unnamed.Keys");
    	} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
    	}

    	name.append(type.getName());
    	return name.toString();
    }
	
    /**
     * Submits a request task.
     */
    void begin(RequestParams packet) throws Exception;

	void start(RequestParams packet) throws Exception;
	
	void remove(RequestParams params) throws Exception;

    /**
     * Sets the listener to be used for callbacks.
     */
    void setListener(ResultCallback responseHandler);

    /**
     * Gets the display message for the given code.
     */
    String eventName(int code);

	/**
	 * Sets the read buffer size.
	 * 
	 * @param size The buffer size in bytes.
     */
	void setBufferSize(int size);

	/**
	 * Sets the path.
	 * 
	 * @param str The path to set.
     */
	void setDefaultHost(String host);

	/**
	 * Enables/disables the controller.
     */
	void setEnabled(boolean enable);

	void sendRequest(RequestParams params);

	void reset();

}
