/*
 * RequestParams tied to a Counters source. copy builds a new TableCopy on the same source and puts
 * every key and value of this table into it, so both tables share the value objects.
 */
package unnamed;

import java.util.Enumeration;

public class TableCopy extends RequestParams {
	private Counters source;
	private int mode;
	private int limit;
	private int flags;

	public TableCopy(Counters src) {
		this.source = src;
		this.mode = 0;
		this.limit = 1;
		this.flags = 1;
	}

	public RequestParams copy() {
		TableCopy dup = new TableCopy(this.source);
		Enumeration en = this.keys();
		boolean first = Counters.mode == 0;

		while (true) {
			if (first) {
				if (!en.hasMoreElements()) {
					return dup;
				}

				first = false;
			} else {
				Object key = en.nextElement();
				dup.put(key, this.get(key));
				first = true;
			}
		}
	}
}
