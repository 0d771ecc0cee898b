package unnamed;

/**
 * Callback interface for asynchronous callbacks.
 */
public interface ResultCallback2 {
    
    /**
     * Result callback method.
     */
    void onResult(int responseCode, Object caller);
    
}
