/*
 * Collects input into four-byte blocks, hands each full block to a subclass's processBlock, and
 * counts every byte it takes in. finish pads the data, reports the bit length through
 * processLength, then calls compressBlock. reset clears the count and the buffer so the digest can
 * be used again.
 */
package unnamed;

public abstract class DigestBase implements Digest {
	private byte[] buffer = new byte[4];
	private int bufferOffset = 0;
	private long byteCount;

	protected DigestBase() {
	}

	public void update(byte value) {
		this.buffer[this.bufferOffset++] = value;
		if (this.bufferOffset == this.buffer.length) {
			this.processBlock(this.buffer, 0);
			this.bufferOffset = 0;
		}

		++this.byteCount;
	}

	public void updateRange(byte[] in, int offset, int length) {
		boolean skipCheck = RequestParams.verbose;

		// While the flag is set, each loop runs its body once before testing its condition.
		boolean check = !skipCheck;
		while (!check || this.bufferOffset != 0 && length > 0) {
			this.update(in[offset]);
			++offset;
			--length;
			check = true;
		}

		// Whole blocks go straight from the input only while more than one block remains, so an
		// exact final block is buffered by the last loop and processed through update. With buffer
		// offset 1 and length 10, the first loop takes 3 bytes, the next takes one block of 4, and
		// the last buffers 3.
		check = this.bufferOffset == 0 || !skipCheck;
		while (!check || length > this.buffer.length) {
			this.processBlock(in, offset);
			offset += this.buffer.length;
			length -= this.buffer.length;
			// processBlock skips update here, so the count is advanced here instead.
			this.byteCount += this.buffer.length;
			check = true;
		}

		check = !skipCheck;
		while (!check || length > 0) {
			this.update(in[offset]);
			++offset;
			--length;
			check = true;
		}
	}

	public void finish() {
		boolean skipCheck = RequestParams.verbose;
		// Taken before padding because the padding bytes also go through update and raise the
		// count; 5 bytes give 40.
		long bitLength = this.byteCount << 3;
		this.update((byte) -128);

		boolean check = !skipCheck;
		while (!check || this.bufferOffset != 0) {
			this.update((byte) 0);
			check = true;
		}

		this.processLength(bitLength);
		this.compressBlock();
	}

	public void reset() {
		boolean skipCheck = RequestParams.verbose;
		this.byteCount = 0L;
		this.bufferOffset = 0;

		int index = 0;
		boolean check = !skipCheck;
		while (!check || index < this.buffer.length) {
			this.buffer[index] = 0;
			++index;
			check = true;
		}

	}

	protected abstract void processBlock(byte[] in, int offset);

	protected abstract void processLength(long bitLength);

	protected abstract void compressBlock();
}
