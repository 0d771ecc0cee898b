/*
 * Callback contract that receives an integer event code along with an arbitrary data object.
 */
package unnamed;

public interface EventListener {
    void onEvent(int event, Object data);
}
