package unnamed;

public interface EventSink {
	   
	/**
	 * Resolved when the interface is initialised; a missing class raises NoClassDefFoundError.
	 */
	String className = initClassName();
	
    /** Initialization code (in this case a dynamic class name) is factored
     * out to methods.
     */
    static String initClassName() {
    	Class type;

    	try {
    		type = Class.forName("unnamed.EventSink");
    	} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
    	}

    	return type.getName();
    }

    void onTick(long time);
    void onEvent(Event event, Object context);
	void onMessage(String message);
	void onComplete();
}
