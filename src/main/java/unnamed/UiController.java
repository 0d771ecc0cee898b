package unnamed;

/**
 * The page screen as the services see it: status lines, messages, the page to load and the screen
 * stack. Looked up in ServiceRegistry under className.
 */
public interface UiController {
	/**
	 * Registry key: the interface's runtime name.
	 */
	String className = UiController.class.getName();

	void setStatus(String status);

	/**
	 * Shows text with a progress step; a negative step clears the message.
	 */
	void setMessage(int step, String text);

	/**
	 * Drops the screens shown over the page and returns to it.
	 */
	void clearScreens();

	/**
	 * Loads the page at url and shows it.
	 */
	void loadPage(String url);

	void goBack();

	/**
	 * Shows a help text; key names the text.
	 */
	void showHelp(String text, String key);

	void setHandler(ProgressCallback handler);

	void removeItem(String text);
}
