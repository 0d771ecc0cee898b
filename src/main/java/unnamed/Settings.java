package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * XML writer that Element.writeTo writes through, in UTF-8. A start tag stays open for its
 * attributes until content or its end comes; an element with no content is closed as "<x/>".
 * Also holds the debug toggle.
 */
public class Settings {
	public static boolean debug;

	private Writer writer;
	/**
	 * Stack of open element names, innermost last; every writeStart needs exactly one writeEnd,
	 * and writeEnd with nothing open throws ArrayIndexOutOfBoundsException.
	 */
	private Vector names = new Vector();
	/**
	 * True while the last start tag still lacks its ">", so attributes can still go into it.
	 */
	private boolean open;

	public Settings(OutputStream out) throws IOException {
		writer = new OutputStreamWriter(out, "UTF-8");
	}

	/**
	 * A namespace that the prefixes map to a prefix is written as "prefix:name".
	 */
	public void writeStart(NameValueNode prefixes, String name, String namespace) throws IOException {
		// A parent's start tag must get its ">" before a child begins.
		closeStart();
		String prefix = (prefixes == null || namespace == null) ? null : prefixes.findName(namespace);
		if (prefix != null && prefix.length() > 0) {
			name = prefix + ":" + name;
		}
		writer.write("<" + name);
		names.addElement(name);
		open = true;
	}

	/**
	 * Call only straight after writeStart; the attribute goes into the start tag that is still
	 * open.
	 */
	public void writeAttribute(String prefix, String key, String value) throws IOException {
		if (prefix != null && prefix.length() > 0) {
			key = prefix + ":" + key;
		}
		writer.write(" " + key + "=\"" + XmlEscaper.escapeXml(value, 1) + "\"");
	}

	public void writeText(String text) throws IOException {
		closeStart();
		writer.write(XmlEscaper.escapeXml(text, 0));
	}

	public void writeEnd() throws IOException {
		String name = (String) names.elementAt(names.size() - 1);
		names.removeElementAt(names.size() - 1);
		// Still open means no text or child came after the start tag, so the element closes as
		// "<x/>".
		if (open) {
			writer.write("/>");
			open = false;
		} else {
			writer.write("</" + name + ">");
		}
	}

	/**
	 * The OutputStreamWriter buffers, so output is incomplete until this is called.
	 */
	public void flush() throws IOException {
		writer.flush();
	}

	private void closeStart() throws IOException {
		if (open) {
			writer.write('>');
			open = false;
		}
	}
}
