/*
 * Declares a media service that is looked up by its class name, plus a second registry key made by
 * prefixing that name with "direct.". Its methods cover opening a resource with two tables, state
 * and counters, labelling, logging, listener registration, storing objects and writing named byte
 * data.
 */
package unnamed;

import java.util.Hashtable;

public interface MediaService {
    // The class name doubles as the service lookup key.
    public static final String className = resolveClassName();
    public static final String directName = resolveDirectName();

    static String resolveClassName() {
        Class c;
        try {
            c = Class.forName("unnamed.MediaService");
        } catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so a failure here aborts initialisation of the
            // interface.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c.getName();
    }

    static String resolveDirectName() {
        // Yields "direct.unnamed.MediaService", a key distinct from className for the same
        // interface.
        StringBuffer buffer = new StringBuffer("direct.");
        Class c;
        try {
            c = Class.forName("unnamed.MediaService");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return buffer.append(c.getName()).toString();
    }

    public String buildUrl(Hashtable hashtable);

    public MediaItem getConfig();

    public int getCount();

    public String getName(int i);

    public int getSize();

    public int getState();

    public void log(String str);

    public void logWarning(String str);

    public void open(String string, Hashtable hashtable1, Hashtable hashtable2) throws Exception;

    public void reset();

    public void setLabel(String str);

    public void setListener(EventListener listener);

    public void setState(int i);

    public void store(Object object);

    public void writeData(String string, byte[] arr);
}
