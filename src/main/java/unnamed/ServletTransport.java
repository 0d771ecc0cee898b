/*
 * Builds the HTTP request header and binary packets for a servlet endpoint, encrypting values with
 * one of the cipher's key rows. A single shared instance is made on the first getInstance call,
 * reading the host, servlet path and version from services in the ServiceRegistry. Callers pick a
 * key index with pickKeyIndex, describe it with getName and pass the same index to buildPacket.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ServletTransport implements Transport {
	private int requestCount = 0;
	public String header = "";
	public static String statusLine = "HTTP/1.1 200 OK\r\n";
	private AppContext context;
	private static ServletTransport instance = null;
	private XorCipher cipher;

	public static ServletTransport getInstance() throws Exception {
		if (instance == null) {
			instance = new ServletTransport();
		}

		return instance;
	}

	private ServletTransport() throws Exception {
		this.cipher = new XorCipher(this);
		ServiceRegistry registry = ServiceRegistry.getInstance();
		this.context = (AppContext) registry.lookup(AppContext.className);
		ConfigService config = (ConfigService) registry.lookup(ConfigService.className);
		SettingsStore settings = (SettingsStore) registry.lookup(ServiceKey.className);
		String host = config.getProperty("Host");

		// The settings value for "mserver" replaces the configured host when it can be read; if
		// reading throws, the configured host stays.
		try {
			host = settings.get("mserver");
		} catch (Exception e) {
			;
		}

		String servletPath = settings.get(ServiceProvider.className + ".servletpath");
		String version = config.getVersion();
		this.header = "POST " + servletPath + " HTTP/1.1\r\n" + "Host: " + host + "\r\n" + "Connection: close\r\n" + "User-Agent: "
				+ "Browser/Clipview/jmc/" + version + "\r\n";
	}

	public int pickKeyIndex() {
		return this.context.randomInRange(0, this.cipher.keyCount());
	}

	private int nextRequestId() {
		// Locked on the class so concurrent callers get distinct ids; the first id is 1.
		synchronized (ServletTransport.class) {
			++this.requestCount;
			return this.requestCount;
		}
	}

	public String getName(int keyIndex) {
		return "<r msgid=\"" + this.nextRequestId() + "\" v=\"" + "1.0" + "\" ski=\"" + keyIndex + "\"" + " skv=\""
				+ this.cipher.version + "\"/>";
	}

	public byte[] encrypt(int keyIndex, byte[] data) {
		return this.cipher.applyKey(keyIndex, data);
	}

	public byte[] encryptRange(int keyIndex, byte[] data, int offset, int length) {
		return this.cipher.applyKeyRange(keyIndex, data, offset, length);
	}

	public byte[] buildPacket(int keyIndex, String name, String value, byte[] body, int code) {
		byte[] result = null;

		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			byte[] nameBytes = name.getBytes();
			int length = nameBytes.length;

			// Layout: name length and value length as two-byte big-endian values, then the
			// four-byte code, the name, the encrypted value and the body. Name "ab" with no value
			// and code 258 gives 00 02 00 00 00 00 01 02 'a' 'b'.
			stream.write(length >> 8 & 255);
			stream.write(length & 255);

			byte[] valueBytes = null;
			length = 0;
			if (value != null) {
				valueBytes = value.getBytes();
				// applyKey writes into the array it is given, so valueBytes itself is encrypted
				// and the return value is not needed.
				this.encrypt(keyIndex, valueBytes);
				length = valueBytes.length;

				stream.write(length >> 8 & 255);
				stream.write(length & 255);
				if (SocketEngine.debugMode != 0) {
					stream.write(0);
					stream.write(0);
				}
			} else {
				stream.write(length >> 8 & 255);
				stream.write(length & 255);
			}

			stream.write(code >> 24 & 255);
			stream.write(code >> 16 & 255);
			stream.write(code >> 8 & 255);
			stream.write(code & 255);
			stream.write(nameBytes);
			if (valueBytes != null) {
				stream.write(valueBytes);
			}

			if (body != null) {
				stream.write(body);
			}

			result = stream.toByteArray();
		} catch (Exception e) {
			System.err.println("encode: " + e.toString());
		}

		// Null when encoding threw.
		return result;
	}

	public String getHeader() {
		return this.header;
	}
}
