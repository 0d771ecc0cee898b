package unnamed;

import java.io.IOException;

/**
 * Thrown when a download can't be written because the storage is full.
 */
public class StorageFullException extends IOException {

	/**
	 * An IOException, so IOException handlers catch it too.
	 */
	public StorageFullException(String message) {
		super(message);
	}
}
