package app.converter;

import unnamed.LogLevel;

/**
 * %r: the record time, millis since logging started.
 */
public class ElapsedConverter implements Converter {

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        // Passes the record time through, with no formatting or offset.
        return String.valueOf(time);
    }
}
