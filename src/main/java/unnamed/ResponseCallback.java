package unnamed;

/**
 * Callback interface for asynchronous callbacks.
 */
public interface ResponseCallback {
    
    /**
     * Result callback method.
     */
    void onResult(int responseCode, Object caller);
    
}
