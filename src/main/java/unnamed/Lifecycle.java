/*
 * Contract for a startable and stoppable service; className is its registry key.
 */
package unnamed;

public interface Lifecycle {
    public static final String className = Lifecycle.class.getName();

    public boolean isActive();
    public void start();
    public void stop();
    public void release();    
}
