package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class RequestParams extends Hashtable {
	public static boolean verbose = false;


	public String getLabel() {
		return null;
	}

	/**
	 * Shallow copy: keys and values are shared with the original.
	 */
	public RequestParams copy() {
		boolean skipCheck = verbose && !this.isEmpty();
		RequestParams copy = new RequestParams();
		Enumeration keys = this.keys();

		// When verbose, the first nextElement of a table that is not empty runs unchecked.
		while(skipCheck || keys.hasMoreElements()) {
			Object key = keys.nextElement();
			copy.put(key, this.get(key));
			skipCheck = false;
		}

		return copy;
	}
}
