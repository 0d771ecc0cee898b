package unnamed;

/**
 * Thrown when a transaction can't be queued or retried any more.
 */
public class QueueFullException extends Exception {

	/**
	 * RequestRetryTask catches this to abort the request with a coverage message.
	 */
	public QueueFullException(String message) {
		super(message);
	}
}
