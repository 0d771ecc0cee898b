/*
 * Hashtable-backed lookup with a label and priority; getValue casts, so values read through it
 * must be strings.
 */
package unnamed;

import java.util.Hashtable;

public class PropertyTable  { 


	String label;
	int priority;

	private Hashtable entries = new Hashtable();

	public PropertyTable() {
	}

	public String getValue(String key) {
		return (String)entries.get(key); 
	}
	
	public void put(Object key, Object value) {
		entries.put(key, value);
	}
}
