package unnamed;

/**
 * Thrown when the server answers with an error; the download is retried.
 */
public class ServerException extends Exception {

	/**
	 * Only the message is kept; no cause is attached.
	 */
	public ServerException(String message) {
		super(message);
	}
}
