/*
 * Logging contract looked up from ServiceRegistry under className; Playlist fetches it when
 * activated and logs through it.
 */
package unnamed;

public interface Logger {
    public static final String className = Logger.class.getName();

    public void logError(Object obj);
    public void logInfo(Object obj);
    public void logException(Object obj);
    public void logWarning(Object obj);
    public void setLogLevel(int level);
    public void flush();
    public void clear();
    public boolean isEnabled();
    public void close();
    public String formatTime(long millis);
    public void reset();
}
