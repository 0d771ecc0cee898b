package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * String helpers behind AppContext. None of them throws.
 */
public class StringUtils {

	/**
	 * Adds each part of input between separators to result, empty parts included; "1.2.10" on
	 * "." gives "1", "2" and "10". A null or empty input adds nothing.
	 *
	 * @return <code>true</code> if any part was added.
	 */
	public static boolean split(String input, String separator, Vector result) {
		if (input == null || input.length() == 0) {
			return false;
		}
		int start = 0;
		int end;
		// separator must not be empty; with "" indexOf finds start again each time and the loop
		// never ends.
		while ((end = input.indexOf(separator, start)) != -1) {
			result.addElement(input.substring(start, end));
			start = end + separator.length();
		}
		// The tail after the last separator is always added, so "a," gives "a" and "".
		result.addElement(input.substring(start));
		return true;
	}

	/**
	 * Takes a URL apart: "http://h:p/a/b.xml?x=1" puts "host" = "h:p", "resource" = "a/b.xml"
	 * and "x" = "1". Text without "://" is all resource, and a parameter without "=" gets "".
	 *
	 * @return <code>true</code> if the URL carried parameters.
	 */
	public static boolean applyParams(String url, Hashtable params) {
		if (url == null) {
			return false;
		}
		String query = null;
		// The query is cut off first, so a "://" or "/" inside it can't shape host or resource.
		int mark = url.indexOf('?');
		if (mark != -1) {
			query = url.substring(mark + 1);
			url = url.substring(0, mark);
		}
		int scheme = url.indexOf("://");
		if (scheme != -1) {
			url = url.substring(scheme + 3);
			int slash = url.indexOf('/');
			params.put("host", slash == -1 ? url : url.substring(0, slash));
			url = slash == -1 ? "" : url.substring(slash + 1);
		} else if (url.startsWith("/")) {
			url = url.substring(1);
		}
		params.put("resource", url);
		if (query == null) {
			return false;
		}
		Vector pairs = new Vector();
		// Pairs share the table with "host" and "resource", and a later pair with the same key
		// replaces an earlier one.
		split(query, "&", pairs);
		for (int i = 0; i < pairs.size(); i++) {
			String pair = (String) pairs.elementAt(i);
			int eq = pair.indexOf('=');
			if (eq == -1) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return true;
	}

	/**
	 * URL-encodes text for a query parameter: letters, digits and "-_.*" stay, a space becomes
	 * "+" and every other byte of the UTF-8 form becomes %XX.
	 */
	public static String urlEncode(String text) {
		StringBuffer out = new StringBuffer();
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform encoding if UTF-8 is not supported.
			bytes = text.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			// Masking makes the signed byte 0..255, so b >> 4 is 0..15; "é" is C3 A9 in UTF-8 and
			// becomes "%C3%A9".
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| "-_.*".indexOf(b) != -1) {
				out.append((char) b);
			} else if (b == ' ') {
				out.append('+');
			} else {
				out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
			}
		}
		return out.toString();
	}
}
