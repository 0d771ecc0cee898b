package unnamed;

/**
 * Thrown when the playlist can't be started.
 */
public class PlaylistException extends Exception {

	/**
	 * Only the message is kept; no cause is attached.
	 */
	public PlaylistException(String message) {
		super(message);
	}
}
