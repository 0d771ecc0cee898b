package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Application services for storage, scheduling, formatting and network state.
 */
public interface AppContext{
    /**
     * Resolved once when the interface is first used; a missing class becomes
     * NoClassDefFoundError.
     */
    static final String className = initClassName();
    static String initClassName(){
        Class cls;
        try {
            cls = Class.forName("unnamed.AppContext");
        }catch(ClassNotFoundException clsCre) {
            throw new NoClassDefFoundError(clsCre.getMessage());
        }
        return cls.getName();
    }

    boolean hasEntry(String input, String separator, Vector result);

    boolean applyParams(String key, Hashtable hashtable);

    /**
     * A random value from fixed up to, but not including, fixed + maxVariable.
     */
    int computeSize(int fixed, int maxVariable);

    String readToken() throws Exception;

    String readSession() throws Exception;

    String formatTime(long millis);

    String formatSize(long value);

    boolean isOnline();

    boolean isPaused();

    boolean isDebug();

    boolean isRunning();

    FileAccess getFileUtil();

    FileAccess getStorage();

    FileAccess getCache();

    FileAccess createStream(byte[] data);

    Scheduler getNetwork();

    SettingsStore getScheduler();

    String lookupString(String key);

    TransferMonitor getMonitor();

    Object readValue(Object image, int width, int height);

    int parseIndex(String version);

    long currentTime();

    boolean matches(String feature, String keyword);
}
