package app.converter;

import unnamed.LogLevel;

/**
 * One part of a PatternLayout line, made from the fields of a log record.
 */
public interface Converter {
    /**
     * Every converter gets all record fields and uses only those it needs.
     */
    String convert(String name, String level, long time, LogLevel levelObj, Object message,
                   Throwable thrown);
}
