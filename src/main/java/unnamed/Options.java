package unnamed;

/**
 * Switches shared by the screens.
 */
public class Options {
	/**
	 * One static value shared by every screen; false until something sets it.
	 */
	public static boolean toggle;
}
