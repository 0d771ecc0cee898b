package app.converter;

import unnamed.LogLevel;

/**
 * %i: the running number of the line, from 1, counted per layout.
 */
public class IndexConverter implements Converter {

    private int index = 0;

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        // Counts per converter instance; the first call gives 1, and the count never resets.
        index++;
        return String.valueOf(index);
    }
}
