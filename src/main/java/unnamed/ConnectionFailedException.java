package unnamed;

/**
 * Thrown when a connection can't be made; the download is retried.
 */
public class ConnectionFailedException extends Exception {

	public ConnectionFailedException(String message) {
		// Holds a message only; no cause is kept.
		super(message);
	}
}
