/*
 * Callback taking a status object and a long value, attached to a TransferMonitor through
 * setCallback.
 */
package unnamed;

public interface ProgressCallback{
    public void update(Object status, long value);
}
