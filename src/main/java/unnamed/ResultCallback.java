/*
 * Callback for an event code, the request it concerns and a result object.
 */
package unnamed;

public interface ResultCallback {
    void handleEvent(int event, RequestParams request, Object data);
}
