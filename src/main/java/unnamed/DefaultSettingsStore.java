package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import app.store.RecordStoreConfig;

/**
 * SettingsStore kept in a record store, one record per key, so the settings survive a restart.
 * The records are read on first use and every change is written through at once.
 */
public class DefaultSettingsStore implements SettingsStore {
	private String name;
	private RecordStore store = null;
	// Null until load: key to value, key to Integer record ID, and the keys oldest first.
	private Hashtable values = null;
	private Hashtable ids = null;
	private Vector order = null;

	/**
	 * The main settings store, named by RecordStoreConfig.
	 */
	public DefaultSettingsStore() {
		this(RecordStoreConfig.getRecordStoreName(null));
	}

	public DefaultSettingsStore(String name) {
		this.name = name;
	}

	public synchronized void open() throws Exception {
		if (store == null) {
			// true creates the record store when it is not there yet.
			store = RecordStore.openRecordStore(name, true);
		}
	}

	/**
	 * Reads the records, in record ID order, unless that was done already.
	 */
	public synchronized void load() throws Exception {
		open();
		// values doubles as the loaded flag, so records are read once per instance.
		if (values != null) {
			return;
		}
		Hashtable v = new Hashtable();
		Hashtable r = new Hashtable();
		Vector o = new Vector();
		int next = store.getNextRecordID();
		// Record IDs start at 1 and getNextRecordID is one past the highest given, so this visits
		// every ID ever used; deleted ones throw and are skipped.
		for (int id = 1; id < next; id++) {
			byte[] record;
			try {
				record = store.getRecord(id);
			} catch (InvalidRecordIDException e) {
				// deleted
				continue;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			// Same layout put writes: the key as UTF, then the value as UTF.
			String key = in.readUTF();
			v.put(key, in.readUTF());
			r.put(key, new Integer(id));
			o.addElement(key);
		}
		// Set only after every record is read, so a failed read leaves values null and the next
		// call reads again.
		values = v;
		ids = r;
		order = o;
	}

	public synchronized void put(String key, String value) throws Exception {
		load();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(key);
		out.writeUTF(value);
		byte[] record = bytes.toByteArray();
		// An existing key is rewritten in place and keeps its place in order; a new one goes to
		// the end as the newest.
		Integer id = (Integer) ids.get(key);
		if (id != null) {
			store.setRecord(id.intValue(), record, 0, record.length);
		} else {
			ids.put(key, new Integer(store.addRecord(record, 0, record.length)));
			order.addElement(key);
		}
		// The map changes only after the store write succeeded, so it never holds a value the
		// store lacks.
		values.put(key, value);
	}

	/**
	 * Throws if the key has no value.
	 */
	public synchronized String get(String key) throws Exception {
		String value = lookup(key);
		if (value == null) {
			throw new Exception("no setting " + key);
		}
		return value;
	}

	/**
	 * The value, or null if the key has none.
	 */
	public synchronized String lookup(String key) throws Exception {
		load();
		return (String) values.get(key);
	}

	/**
	 * A missing key is not an error.
	 */
	public synchronized void remove(String key) throws Exception {
		load();
		Integer id = (Integer) ids.get(key);
		if (id != null) {
			store.deleteRecord(id.intValue());
			ids.remove(key);
			values.remove(key);
			order.removeElement(key);
		}
	}

	public synchronized void clear() throws Exception {
		trim(0);
	}

	/**
	 * A copy of the keys, oldest first, so the store may change while they are read.
	 */
	public synchronized Enumeration keys() {
		Vector copy = new Vector();
		try {
			load();
			for (int i = 0; i < order.size(); i++) {
				copy.addElement(order.elementAt(i));
			}
		} catch (Exception e) {
		}
		// When loading fails the result is empty.
		return copy.elements();
	}

	public String getRaw(String key) {
		try {
			return lookup(key);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A failed write is dropped with no notice.
	 */
	public void set(String key, String value) {
		try {
			put(key, value);
		} catch (Exception e) {
		}
	}

	public void delete(String key) {
		try {
			remove(key);
		} catch (Exception e) {
		}
	}

	/**
	 * The number of entries.
	 */
	public synchronized int size() throws Exception {
		load();
		return order.size();
	}

	/**
	 * Removes the oldest entries until at most count are left.
	 */
	public synchronized void trim(int count) throws Exception {
		load();
		while (order.size() > count) {
			// Index 0 is always the oldest: with 5 entries, trim(3) removes the first two.
			remove((String) order.elementAt(0));
		}
	}
}
