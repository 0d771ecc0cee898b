package unnamed;

/**
* Returns a specific LogSink that is initialized with the passed in name.
*/
public interface LoggerFactory {
    
    /**
     * Returns a specific LogSink that is initialized with the passed in name.
     * @param name - the name of the logger.
     * @return - the LogSink for that name
     */ 
    LogSink getLogger(final String name);
}
