package unnamed;

/**
 * A registered prototype; each user takes its own copy.
 */
public interface Service {
	/**
	 * Called once for each user, so each gets its own copy instead of the registered prototype.
	 */
	Object createInstance();
}
