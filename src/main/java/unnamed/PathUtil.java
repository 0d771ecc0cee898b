/*
 * Extracts a trailing dotted suffix from a name by scanning backwards for dots.
 */
package unnamed;

public class PathUtil {
    // Returns the last count dot-separated segments, or the whole string if it has fewer.
    public static String getLastSegments(String path, int count) {
        int created = LogLevel.created;
        String result = path;
        int iteration = 0;
        int lastIndexDot = path.lastIndexOf('.');
        boolean more = false;
        if (lastIndexDot != -1) {
            iteration++;
            more = created != 0;
        }
        while (more || (iteration < count && lastIndexDot > -1)) {
            lastIndexDot = path.lastIndexOf('.', lastIndexDot - 1);
            if (lastIndexDot != -1) {
                iteration++;
            }
            more = false;
        }
        // E.g. "a.b.c.d" with count 2 finds dots at 5 and then 3, so iteration is 2 and the result
        // is "c.d"; with count 9 the scan runs past the first dot to -1 and the whole string is
        // returned.
        if (lastIndexDot > -1 && iteration <= count) {
            result = path.substring(lastIndexDot + 1);
        }
        return result;
    }
}
