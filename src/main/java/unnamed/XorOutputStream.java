package unnamed;

import java.io.IOException;
import java.io.OutputStream;

class XorOutputStream extends OutputStream {
	OutputStream out;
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

		// While the flag is set, the first byte is processed before the bounds check.
		boolean check = !skipCheck;
		while (!check || index < data.length) {
			data[index] ^= ByteArrayFileConnection.getKey(this.owner)[(int) (this.position % ByteArrayFileConnection
					.getKey(this.owner).length)];

			++this.position;
			++index;
			check = true;
		}

		this.out.write(data);
	}

	public void write(byte[] data, int offset, int length) throws IOException {
		boolean skipCheck = DefaultFileConnection.enabled;
		int index = offset;

		boolean check = !skipCheck;
		while (!check || index < offset + length) {
			data[index] ^= ByteArrayFileConnection.getKey(this.owner)[(int) (this.position % ByteArrayFileConnection
					.getKey(this.owner).length)];

			++this.position;
			++index;
			check = true;
		}

		this.out.write(data, offset, length);
	}

	public void write(int value) throws IOException {
		value ^= ByteArrayFileConnection.getKey(this.owner)[(int) (this.position % ByteArrayFileConnection
				.getKey(this.owner).length)];

		++this.position;
		this.out.write(value);
	}
}
