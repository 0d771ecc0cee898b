package app.converter;

import unnamed.LogLevel;

/**
 * %t: the name of the thread that logs.
 */
public class ThreadConverter implements Converter {

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        // Names the thread that calls convert, which need not be the thread that logged.
        return Thread.currentThread().getName();
    }
}
