package unnamed;

/**
 * Thrown when a clip can't be played.
 */
public class PlaybackException extends Exception {

	/**
	 * Only the message is kept; no cause is attached.
	 */
	public PlaybackException(String message) {
		super(message);
	}
}
