package unnamed;

/**
 * Thrown when a queued transaction can't be removed or taken.
 */
public class TransactionException extends Exception {

	/**
	 * Checked, so callers of removeTransaction and takeNext must handle it.
	 */
	public TransactionException(String message) {
		super(message);
	}
}
