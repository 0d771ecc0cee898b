/*
 * Formats a record as the name, the time, the bracketed level, the message and the throwable, with
 * each optional part joined by a dash separator. For example, name "app", time 5, no level and
 * message "hi" give "app 5:-hi". One buffer is reused across calls and cleared at the start of
 * each. When flag is set, each call toggles ServiceRegistry.changed.
 */
package app.layout;

import unnamed.LogFormatter;
import unnamed.LogLevel;
import unnamed.ServiceRegistry;

public final class BasicLayout implements LogFormatter {

    StringBuffer buffer = new StringBuffer(256);

    private String separator = "-";

    public static boolean flag = false;

    public String format(String name, String level, long time,
                         LogLevel levelObj, Object msg, Throwable t) {
        boolean flagVal = BasicLayout.flag;
        if (buffer.length() > 0)
            buffer.delete(0, buffer.length());

        if (name != null) {
            buffer.append(name).append(' ');
        }

        buffer.append(time).append(':');

        if (levelObj != null) {
            buffer.append('[').append(levelObj).append(']');
        }

        if (msg != null) {
            buffer.append(separator).append(msg);
        }

        if (t != null) {
            buffer.append(separator).append(t);
        }

        String result = buffer.toString();
	
        if (flagVal) {
            ServiceRegistry.changed = !(ServiceRegistry.changed);
        }
        return result;
    }
}
