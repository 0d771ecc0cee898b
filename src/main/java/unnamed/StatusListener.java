/*
 * Listener contract with a readiness check, a reset, and a callback that receives a stage string.
 */
package unnamed;

public interface StatusListener {
	boolean isReady();

	void reset();

	void onMessage(String stage);
}
