/*
 * Returns the fixed text given to setLiteral and ignores every record field; before that call it
 * yields no text.
 */
package app.converter;

import unnamed.LogLevel;

/**
 * Fixed text between the conversions of a pattern.
 */
public class LiteralConverter implements Converter {

    private String literal = "";

    public void setLiteral(String literal) {
        this.literal = literal;
    }

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        return literal;
    }
}
