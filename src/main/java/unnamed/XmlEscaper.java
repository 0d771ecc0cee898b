package unnamed;

public class XmlEscaper {
	public static int numericMask = 2;

	/**
	 * Bit 1 of flags escapes double quotes. Bits in numericMask write chars at or above 128 as
	 * decimal references, so 'é' becomes "&#233;".
	 */
	public static String escapeXml(String text, int flags) {
		int counter = RuntimeFlags.counter;
		int length = text.length();
		StringBuffer buffer = new StringBuffer(text.length());
		int i = 0;
		boolean first = counter == 0;

		while (true) {
			if (first) {
				if (i >= length) {
					break;
				}

				first = false;
				continue;
			}

			char c = text.charAt(i);
			// while the counter is set, each entity case falls through into the next one
			switch (c) {
				case '<':
					buffer.append("&lt;");
					if (counter == 0) {
						break;
					}
				case '>':
					buffer.append("&gt;");
					if (counter == 0) {
						break;
					}
				case '&':
					buffer.append("&amp;");
					if (counter == 0) {
						break;
					}
				case '"':
					if ((flags & 1) != 0) {
						buffer.append("&quot;");
						if (counter == 0) {
							break;
						}
					}
					buffer.append('"');
					if (counter == 0) {
						break;
					}
				default:
					if (c < 128 || (flags & numericMask) == 0) {
						buffer.append(c);
					} else {
						buffer.append("&#" + (int) c + ";");
						if (counter != 0) {
							buffer.append(c);
						}
					}
			}

			++i;
			first = true;
		}

		String result = buffer.toString();
		if (ServiceRegistry.toggled) {
			++counter;
			RuntimeFlags.counter = counter;
		}

		return result;
	}
}
