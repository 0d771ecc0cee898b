/*
 * One shared map from service key to object. Services register under the className their interface
 * declares, and other code fetches them by that key. registerWithDeps refuses to register unless
 * every listed key is already present.
 */
package unnamed;

import java.util.Hashtable;

public class ServiceRegistry {

    private Hashtable services = new Hashtable();
    private Object lock = new Object();
    private static ServiceRegistry instance = null;
    public static boolean changed;
    public static boolean toggled;

    private ServiceRegistry() {}

    public static ServiceRegistry getInstance() {
	if (instance == null) {
	    instance = new ServiceRegistry();
	}
	return instance;
    }

    public void register(String key, Object object) {
	synchronized (lock) {
	    services.put(key, object);
	}
    }

    public void registerWithDeps(String key, Object object, String deps[])
	throws AppException {
	try {
	    if (deps != null)
		checkDependencies(deps);
	} catch (AppException ex) {
	    // Adds the key being registered to the missing-dependency message, as when a Playlist
	    // activates before a Logger exists.
	    throw new AppException("Dependency check failed for " +
				   key + ":" + ex.getMessage());
	}

	synchronized(lock) {
	    services.put(key, object);
	}
    }

    public Object lookup(String key) {
	return services.get(key);
    }

    public void checkDependencies(String deps[]) throws AppException {
	for (int i = 0; i < deps.length; i++) {
	    // Stops at the first missing key and names it in the exception.
	    if (services.containsKey(deps[i])) {
		continue;
	    }
	    throw new AppException(deps[i] + " not installed");
	}
    }
}
