/*
 * Holds a version string and eight key rows of twelve bytes, and XORs data in place with a chosen
 * row, repeating the row across the data.
 */
package unnamed;

class XorCipher {
	public String version;
	private byte[][] keys;
	final ServletTransport owner;

	XorCipher(ServletTransport owner) {
		this.owner = owner;
		this.version = "1.0";
		this.keys = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
	}

	public byte[] applyKey(int keyIndex, byte[] data) {
		int flag = SocketEngine.debugMode;
		int index = 0;

		// While the flag is set, the first byte is processed before the bounds check.
		boolean check = flag == 0;
		while (!check || index < data.length) {
			// The row repeats along the data, so index 13 uses row byte 13 % 12 = 1.
			int keyPos = index % this.keys[keyIndex].length;
			data[index] = (byte) ((data[index] ^ this.keys[keyIndex][keyPos]) & 255);

			++index;
			check = true;
		}

		return data;
	}

	public byte[] applyKeyRange(int keyIndex, byte[] data, int offset, int length) {
		int flag = SocketEngine.debugMode;
		int index = offset;

		boolean check = flag == 0;
		while (!check || index < offset + length) {
			// The key position counts from offset, so a range starting at 20 uses row byte 0 for
			// its first byte.
			int keyPos = (index - offset) % this.keys[keyIndex].length;
			data[index] = (byte) ((data[index] ^ this.keys[keyIndex][keyPos]) & 255);

			++index;
			check = true;
		}

		return data;
	}

	public int keyCount() {
		return this.keys.length;
	}
}
