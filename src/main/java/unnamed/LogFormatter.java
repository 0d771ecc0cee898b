package unnamed;

/**
 * Turns one log record into the text that gets written.
 */
public interface LogFormatter
{
   public abstract String format(String module, String message, long timestamp, LogLevel level, Object type, Throwable error);
}
