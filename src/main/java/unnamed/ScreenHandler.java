package unnamed;

/**
 * The screen that shows a playing clip; the playlist leaves it on reset.
 */
public interface ScreenHandler {
	/**
	 * The key is the interface's full name, "unnamed.ScreenHandler".
	 */
	String className = ScreenHandler.class.getName();

	void removeListener(PlayerListener listener);
}
