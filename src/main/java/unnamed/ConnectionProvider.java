package unnamed;

/**
 * The ServiceProvider: HTTP sessions for the loaders, socket sessions, the request builder and the
 * resource cache stores.
 */
public class ConnectionProvider implements ServiceProvider {
    private Connection session = null;
    private boolean ready = false;

    /**
     * Sets the ready flag and returns its previous value.
     */
    public boolean flip(boolean ready) {
        // On a fresh provider, flip(true) returns false.
        boolean was = this.ready;
        this.ready = ready;
        return was;
    }

    /**
     * No connection cache is kept; always null.
     */
    public CacheStorage getCache() {
        return null;
    }

    /**
     * The request builder for socket sessions.
     */
    public Transport getConnection() throws Exception {
        return ServletTransport.getInstance();
    }

    /**
     * A new socket session.
     */
    public Connection getSession() throws Exception {
        // Unlike getSessionOrCreate, each call makes a new session and keeps none.
        return new SocketEngine();
    }

    /**
     * A new HTTP session when create is true or none was made yet, else the last one.
     */
    public synchronized Connection getSessionOrCreate(boolean create) throws Exception {
        // Synchronized, so two callers cannot each create a session; create=true replaces the kept
        // one.
        if (create || this.session == null) {
            this.session = new HttpSession();
        }
        return this.session;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * A resource cache holding up to imgMaxSize images and xmlMaxSize pages.
     */
    public PersistentStore getStore(int imgMaxSize, int xmlMaxSize) {
        return new HttpResourceCache(imgMaxSize, xmlMaxSize);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
