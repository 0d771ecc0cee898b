package unnamed;

import java.io.IOException;

/**
 * Wraps an IOException raised while reading from a connection.
 */
public class ReadException extends IOException {

	/**
	 * As an IOException it reaches any IOException handler; only the message is kept.
	 */
	public ReadException(String message) {
		super(message);
	}
}
