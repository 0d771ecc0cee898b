/*
 * Declares the platform services the application relies on: string splitting and URL encoding,
 * bounded random numbers, directory lookup, time and size formatting, device family checks, file
 * access objects for files, storage, cache and byte arrays, schedulers, settings stores, a
 * transfer monitor, image scaling and free memory.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public interface AppContext{
    /**
     * Resolved through Class.forName when the interface initialises; a ClassNotFoundException
     * becomes a NoClassDefFoundError, so the interface fails to load instead of leaving the name
     * null.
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

    boolean split(String input, String separator, Vector result);

    boolean applyParams(String key, Hashtable hashtable);

    /**
     * A random value from fixed up to, but not including, fixed + maxVariable.
     */
    int randomInRange(int fixed, int maxVariable);

    String getAppDirectory() throws Exception;

    String getPhoneMemDirectory() throws Exception;

    String formatTime(long millis);

    String formatSize(long value);

    boolean isS60();

    boolean isS40Hi();

    boolean isNokia();

    boolean isSonyEricsson();

    FileAccess getFileUtil();

    FileAccess getStorage();

    FileAccess getCache();

    FileAccess createStream(byte[] data);

    Scheduler createScheduler();

    SettingsStore createSettingsStore();

    String urlEncode(String key);

    TransferMonitor getMonitor();

    Object scaleImage(Object image, int width, int height);

    int parseIndex(String version);

    long freeMemory();

    boolean matches(String feature, String keyword);
}
