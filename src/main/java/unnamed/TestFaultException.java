package unnamed;

/**
 * Injected failure used to test the retry path.
 */
public class TestFaultException extends Exception {

	/**
	 * A checked Exception, not an IOException, so IOException handlers don't catch it.
	 */
	public TestFaultException(String message) {
		super(message);
	}
}
