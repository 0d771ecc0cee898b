/*
 * Declares the service registered under its own class name. It hands out transports, sessions
 * (optionally creating one), the cache, and a persistent store sized by image and XML limits, and
 * it holds a ready flag.
 */
package unnamed;

public interface ServiceProvider {
    // The class name doubles as the service lookup key.
    public static final String className = resolveClassName();

    static String resolveClassName() {
        Class c;
        try {
            c = Class.forName("unnamed.ServiceProvider");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c.getName();
    }

    public boolean flip(boolean ready);

    public CacheStorage getCache();

    public Transport getConnection() throws Exception;

    public Connection getSession() throws Exception;

    public Connection getSessionOrCreate(boolean create) throws Exception;

    public boolean isReady();

    public PersistentStore getStore(int imgMaxSize, int xmlMaxSize);

    public void setReady(boolean ready);
}
