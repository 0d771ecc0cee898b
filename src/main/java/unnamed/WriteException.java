package unnamed;

import java.io.IOException;

/**
 * Wraps an IOException raised while writing to a connection.
 */
public class WriteException extends IOException {

	/**
	 * An IOException, so IOException handlers catch it too.
	 */
	public WriteException(String message) {
		super(message);
	}
}
