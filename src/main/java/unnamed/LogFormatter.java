/*
 * Turns one log entry's module, level, timestamp, message and error into a string.
 */
package unnamed;

public interface LogFormatter
{
   public abstract String format(String module, String levelName, long timestamp, LogLevel level, Object message, Throwable error);
}
