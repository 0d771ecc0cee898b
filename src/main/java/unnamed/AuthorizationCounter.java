package unnamed;

/**
 * Countdown ticker shown before authorization is requested.
 */
public class AuthorizationCounter implements ProgressCallback {
	private int remaining = 0;
	private UiController session = (UiController) ServiceRegistry.getInstance().lookup(UiController.className);
	private boolean cancelled = false;

	public AuthorizationCounter(int seconds) {
		remaining = seconds;
	}

	/**
	 * Cancels the counter by setting the flag.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Ticks the countdown and clears the handler when 0 is reached; a cancelled counter does
	 * nothing.
	 */
	public void update(Object task, long target) {
		if(cancelled) {
			return;
		}
		// Decremented before display, so a remaining value of 3 shows "Authorizing in 2". At zero
		// or below, the handler is cleared and the item removed.
		remaining--;
		session.setStatus("Authorizing in " + remaining);
		if(remaining <= 0) {
			session.setHandler(null);
			session.removeItem("Authorization requested");
		}
	}
}
