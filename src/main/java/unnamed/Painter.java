package unnamed;

/**
 * Something drawn in a rectangle of the screen that can be shown and hidden.
 */
public interface Painter {
	void show();

	/**
	 * The rectangle is on the screen: its top-left corner, then its width and height.
	 */
	void setBounds(int x, int y, int width, int height);

	boolean isShown();

	void hide();
}
