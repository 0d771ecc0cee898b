package app.converter;

import unnamed.LogLevel;

/**
 * %T: the throwable of the record, or "" for none.
 */
public class ThrowableConverter implements Converter {

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        if (thrown == null) {
            return "";
        }
        // Only toString is used, so no stack trace is written.
        return thrown.toString();
    }
}
