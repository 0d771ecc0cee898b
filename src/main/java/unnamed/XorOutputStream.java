/*
 * Output stream wrapper that XORs each byte with the owner's key before passing it on, moving
 * through the key by a running position. The position is kept across all write calls, so data
 * split over several writes is encoded the same as one write. close and flush just pass through to
 * the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

class XorOutputStream extends OutputStream {
	OutputStream out;
	/**
	 * Count of bytes written so far. It picks the key byte as position modulo key length, so with
	 * key length 4, after 6 bytes the next byte uses key byte 2.
	 */
	private long position;
	final ByteArrayFileConnection owner;

	public XorOutputStream(ByteArrayFileConnection owner, OutputStream out) {
		this.owner = owner;
		this.out = out;
		this.position = 0L;
	}

	public void close() throws IOException {
		this.out.close();
	}

	public void flush() throws IOException {
		this.out.flush();
	}

	public void write(byte[] data) throws IOException {
		boolean skipCheck = DefaultFileConnection.enabled;
		int index = 0;
		// The caller's array is left as it is; the encoded bytes go to a copy.
		byte[] encoded = new byte[data.length];

		// While the flag is set, the first byte is processed before the bounds check.
		boolean check = !skipCheck;
		while (!check || index < data.length) {
			encoded[index] = (byte) (data[index] ^ ByteArrayFileConnection.getKey(this.owner)[(int) (this.position % ByteArrayFileConnection
					.getKey(this.owner).length)]);

			++this.position;
			++index;
			check = true;
		}

		this.out.write(encoded);
	}

	public void write(byte[] data, int offset, int length) throws IOException {
		boolean skipCheck = DefaultFileConnection.enabled;
		int index = offset;
		byte[] encoded = new byte[length];

		boolean check = !skipCheck;
		while (!check || index < offset + length) {
			encoded[index - offset] = (byte) (data[index] ^ ByteArrayFileConnection.getKey(this.owner)[(int) (this.position % ByteArrayFileConnection
					.getKey(this.owner).length)]);

			++this.position;
			++index;
			check = true;
		}

		this.out.write(encoded, 0, length);
	}

	public void write(int value) throws IOException {
		value ^= ByteArrayFileConnection.getKey(this.owner)[(int) (this.position % ByteArrayFileConnection
				.getKey(this.owner).length)];

		++this.position;
		// OutputStream.write(int) keeps only the low eight bits of the XORed value.
		this.out.write(value);
	}
}
