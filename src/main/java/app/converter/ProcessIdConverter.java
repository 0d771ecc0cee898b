package app.converter;

import unnamed.LogLevel;

/**
 * %P: an id of the running process, the same for every record of one run.
 */
public class ProcessIdConverter implements Converter {

    /**
     * Identity hash of the Runtime singleton in hex, computed once when the class loads.
     */
    private static final String processId =
        Integer.toHexString(System.identityHashCode(Runtime.getRuntime()));

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        return processId;
    }
}
