/*
 * Tracks a transfer started with a bytes-read count and a total, ended by stop and checked by
 * isDone, with a ProgressCallback and a target object attached through setters; className is
 * resolved through Class.forName like AppContext's.
 */
package unnamed;

public interface TransferMonitor{
    static final String className = initClassName();
    static String initClassName(){
        Class cls;
        try {
            cls = Class.forName("unnamed.TransferMonitor");
        }catch(ClassNotFoundException clsCre) {
            throw new NoClassDefFoundError(clsCre.getMessage());
        }
        return cls.getName();
    }

    void start(long readed, long total);

    void stop();

    void setCallback(ProgressCallback callback);

    void setTarget(Object object);

    boolean isDone();
}
