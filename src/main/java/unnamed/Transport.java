package unnamed;

/**
 * Builds the requests sent over a socket session: the POST header and the packets.
 */
public interface Transport {
	/**
	 * Picks the cipher key index for a request.
	 */
	int pickKeyIndex();

	/**
	 * The numbered request name for the given key index.
	 */
	String getName(int keyIndex);

	/**
	 * Returns the bytes of one packet for a request.
	 */
	byte[] buildPacket(int keyIndex, String name, String value, byte[] body, int code);

	/**
	 * The request header.
	 */
	String getHeader();
}
