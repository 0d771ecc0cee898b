package unnamed;

/**
 * Thrown when a transfer breaks off; the download is retried.
 */
public class TransferException extends Exception {

	/**
	 * A checked Exception, not an IOException, so IOException handlers don't catch it.
	 */
	public TransferException(String message) {
		super(message);
	}
}
