package unnamed;

/**
 * LogSinkFactory retrieves loggers by name from the LoggerFactory.
 */
public class LogSinkFactory {
    
    /**
     * The factory is obtained once, when the class is loaded.
     */
    private static final LoggerFactory factory = 
            LoggerRegistry.getInstance();
    
    /**
     * Returns the LogSink with the passed in name.
     * @param name - the name of the logger.
     * @return - the LogSink for that name
     * @exception IllegalArgumentException - If the name passed in is null an IllegalArgumentException is thrown.
     * 
     */
    public static LogSink create(final String name) {
    	// A null name is rejected before the factory is consulted.
        if (name == null) {
            throw new IllegalArgumentException(
                "The Logger name must not be null.");
        }
    	
        return factory.getLogger(name);
    }
}
