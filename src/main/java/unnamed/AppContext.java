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

    boolean hasEntry(String value, String attribute, Vector vector);

    boolean applyParams(String key, Hashtable hashtable);

    /**
     * Derives a size from a start and a length.
     */
    int computeSize(int start, int length);

    String readToken() throws Exception;

    String readSession() throws Exception;

    String formatTime(long currentTimemg);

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

    String lookupString(String paramString);

    TransferMonitor getMonitor();

    Object readValue(Object pif, int result, int monitor);

    int parseIndex(String params);

    long currentTime();

    boolean matches(String string, String type);
}
