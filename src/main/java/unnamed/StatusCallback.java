/*
 * Declares five no-argument callbacks, named for load start, finish, failure, cancellation and
 * reset, plus a className constant that Class.forName resolves from the interface's own name.
 */
package unnamed;

public interface StatusCallback {
    String className = classNameOf();

    static String classNameOf() {
        try {
            return Class.forName("unnamed.StatusCallback").getName();
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    void onLoadStarted();
    void onLoadFinished();
    void onLoadFailed();
    void onLoadCancelled();
    void onLoadReset();
}
