/*
 * Turns the record's message into text through its toString, and turns a null message into empty
 * text.
 */
package app.converter;

import unnamed.LogLevel;

/**
 * %m: the logged message, or "" for none.
 */
public class MessageConverter implements Converter {

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        if (message == null) {
            return "";
        }
        return message.toString();
    }
}
