package unnamed;

public interface ResultCallback {
    /**
     * Receives a result code, the originating request parameters and a payload.
     */
    void onResult(int i, RequestParams requestParams, Object obj);
}
