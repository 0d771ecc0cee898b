/*
 * Decrypts a wrapped stream by XOR with the key held by a ByteArrayFileConnection: byte n of the
 * stream is combined with key byte n modulo the key length. position counts every byte delivered
 * or skipped, so the key stays aligned across single-byte reads, array reads, skip and mark/reset.
 * For example, with a 4-byte key the seventh byte, at position 6, uses key byte 2.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class XorInputStream extends InputStream {
	private InputStream source;
	private long position;
	private long markPosition;
	final ByteArrayFileConnection cipher;

	public XorInputStream(ByteArrayFileConnection cipher, InputStream in) {
		this.cipher = cipher;
		this.source = in;
	}

	public int available() throws IOException {
		return this.source.available();
	}

	/**
	 * Setting source to null makes a second close do nothing.
	 */
	public void close() throws IOException {
		if (this.source != null) {
			this.source.close();
			this.source = null;
		}

	}

	/**
	 * Saves position together with the source mark so that reset can realign the key.
	 */
	public void mark(int readlimit) {
		this.source.mark(readlimit);
		this.markPosition = this.position;
	}

	public boolean markSupported() {
		return this.source.markSupported();
	}

	/**
	 * End of stream returns -1 without moving position; the mask keeps decoded bytes in the range
	 * 0 to 255.
	 */
	public int read() throws IOException {
		int data = this.source.read();
		if (-1 == data) {
			return data;
		} else {
			byte key = ByteArrayFileConnection.getKey(this.cipher)[(int)(this.position % ByteArrayFileConnection.getKey(this.cipher).length)];
			++this.position;
			return (data ^ key) & 0xFF;
		}
	}

	/**
	 * Decodes only the count the source returned, from index 0, advancing position once per byte.
	 */
	public int read(byte[] buffer) throws IOException {
		boolean generate = DefaultFileConnection.altMode;
		int length = this.source.read(buffer);
		int i = 0;
		boolean check = !generate;

		while (true) {
			if (check) {
				if (i >= length) {
					return length;
				}

				check = false;
			} else {
				buffer[i] = (byte)(buffer[i] ^ ByteArrayFileConnection.getKey(this.cipher)[(int)(this.position % ByteArrayFileConnection.getKey(this.cipher).length)]);
				++this.position;
				++i;
				check = true;
			}
		}
	}

	/**
	 * Like the array read, but decodes from offset and covers only the actualLength bytes the
	 * source filled.
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		boolean generate = DefaultFileConnection.altMode;
		int actualLength = this.source.read(buffer, offset, length);
		int i = 0;
		boolean check = !generate;

		while (true) {
			if (check) {
				if (i >= actualLength) {
					return actualLength;
				}

				check = false;
			} else {
				buffer[offset + i] = (byte)(buffer[offset + i] ^ ByteArrayFileConnection.getKey(this.cipher)[(int)(this.position % ByteArrayFileConnection.getKey(this.cipher).length)]);
				++this.position;
				++i;
				check = true;
			}
		}
	}

	public void reset() throws IOException {
		// The position goes back with the source, so bytes read again get the same key bytes.
		this.source.reset();
		this.position = this.markPosition;
	}

	/**
	 * Only bytes the source reports as skipped advance the key position.
	 */
	public long skip(long n) throws IOException {
		long actualBytes = this.source.skip(n);
		if (actualBytes > 0L) {
			this.position += actualBytes;
		}

		return actualBytes;
	}
}
