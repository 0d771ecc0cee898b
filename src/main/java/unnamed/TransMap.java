/*
 * Request parameters for a page download that can be turned into one caret-separated string and
 * back. getLabel writes host, path and localfileurl as key^value pairs, with Keys.className as the
 * prefix of the last two keys, and decode splits such a string and puts its pairs back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TransMap extends RequestParams {
	private PageDownloadApp source;
	private int index;
	private int first;
	private int second;

	public TransMap(PageDownloadApp src) {
		this.source = src;
		this.index = 0;
		this.first = 1;
		this.second = 1;
	}

	/**
	 * Returns null unless all three values are present.
	 */
	public String getLabel() {
		String hostName = (String) this.get("host");
		String path = (String) this.get(Keys.className + ".path");
		String localFileUrl = (String) this.get(Keys.className + ".localfileurl");
		return path != null && localFileUrl != null && hostName != null
				? "host^" + hostName + "^" + Keys.className + ".path^" + path + "^" + Keys.className + ".localfileurl^" + localFileUrl
				: null;
	}

	/**
	 * Reads alternating key and value tokens. An odd token count makes nextElement throw; the
	 * exception is caught and logged, and the pairs already put stay in the table.
	 */
	public void decode(String blob) {
		Vector parts = new Vector();

		try {
			AppContext utils = (AppContext) ServiceRegistry.getInstance().lookup(AppContext.className);
			utils.split(blob, "^", parts);
			Enumeration en = parts.elements();
			boolean first = PageDownloadApp.mode == 0;

			while (true) {
				if (first) {
					if (!en.hasMoreElements()) {
						break;
					}

					first = false;
				} else {
					String key = (String) en.nextElement();
					String value = (String) en.nextElement();
					this.put(key, value);
					first = true;
				}
			}
		} catch (Exception e) {
			System.out.println("fdloadtrans.decode failed: " + blob);
		}

	}
}
