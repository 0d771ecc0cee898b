package app.converter;

import unnamed.LogLevel;
import unnamed.PathUtil;

/**
 * %c: the logger name; %c{n} keeps only its last n dot-separated parts.
 */
public class CategoryConverter implements Converter {

    private int parts = 0;

    public void setOption(String option) {
        // A non-numeric option throws NumberFormatException.
        parts = Integer.parseInt(option);
    }

    public String convert(String name, String level, long time, LogLevel levelObj, Object message,
                          Throwable thrown) {
        if (name == null) {
            return "";
        }
        // Zero or a negative count, the default, keeps the whole name.
        if (parts > 0) {
            return PathUtil.getLastSegments(name, parts);
        }
        return name;
    }
}
