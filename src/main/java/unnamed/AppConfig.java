/*
 * Holds one application's settings and stores them as a single backtick-joined record in the
 * SettingsStore, under "mobiapps." plus the app name. save writes the fields in the order vendor,
 * title, server, model, locale, contact, token, interval. load splits the record and reads the
 * fields back by the same positions, so the two must change together. remove deletes one app's
 * record, and clearAll deletes every key that starts with that prefix.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class AppConfig {
	String appName;
	String vendor;
	String title;
	String model;
	String server;
	String locale;
	String contact;
	String token;
	boolean active;
	int intervalMs;

	public AppConfig() {
		appName = " ";
		vendor = " ";
		title = " ";
		model = " ";
		locale = " ";
		server = " ";
		contact = " ";
		token = " ";
		// Default interval of one hour: 1000 × 60 × 60 = 3,600,000 ms.
		intervalMs = 1000 * 60 * 60;
		active = false;
	}

	public void save() throws Exception {
		int flipA = PageDownloadApp.sequence;
		// This field order is the positional layout load depends on, so no field may contain a
		// backtick or later fields shift on load.
		String value = vendor + "`" + title + "`" +
			server + "`" + model +
			"`" + locale + "`" +
			contact + "`" +
			token + "`" +
			intervalMs;

		ServiceRegistry registry = ServiceRegistry.getInstance();
		SettingsStore store = (SettingsStore)registry.lookup(ServiceKey.className);
		store.put("mobiapps." + appName, value);
		if (ServiceRegistry.changed) {
			flipA++;
			PageDownloadApp.sequence = flipA;
		}
	}

	public void load(String appId) throws Exception {

		appName = appId;
		ServiceRegistry registry = ServiceRegistry.getInstance();
		SettingsStore store = (SettingsStore)registry.lookup(ServiceKey.className);
		String record =  store.get("mobiapps." + appName);

		AppContext context = (AppContext)registry.lookup(AppContext.className);
		Vector v = new Vector();
		context.split(record, "`", v);
		vendor = (String)v.elementAt(0);
		title = (String)v.elementAt(1);
		server = (String)v.elementAt(2);
		model = (String)v.elementAt(3);
		locale = (String)v.elementAt(4);
		contact  = (String)v.elementAt(5);

		// Token and interval sit at positions 6 and 7 and may be missing from shorter records; a
		// missing or non-numeric entry keeps the current value, such as the one-hour default,
		// while positions 0 to 5 must exist or elementAt throws out of load.
		try {
			this.token  = (String)v.elementAt(6);
		} catch (Exception e) { }

		try {
			this.intervalMs  =  Integer.parseInt((String)v.elementAt(7));
		}  catch (Exception e) { }
	}

	public void remove(String appId) throws Exception { 

		ServiceRegistry registry = ServiceRegistry.getInstance();
		SettingsStore store = (SettingsStore)registry.lookup(ServiceKey.className);
		store.remove("mobiapps." + appId);
	}

	public static void clearAll() throws Exception {

		 int i = PageDownloadApp.sequence;

		ServiceRegistry registry = ServiceRegistry.getInstance();
		SettingsStore store = (SettingsStore)registry.lookup(ServiceKey.className);
		boolean dbgOffsetV ;
		Enumeration e = store.keys();
		if (i != 0)
			dbgOffsetV = false;
		else dbgOffsetV = true;
		while (!dbgOffsetV || e.hasMoreElements()) { 
			dbgOffsetV = true;
			String key = (String)e.nextElement();
			// Only app records are removed; other settings in the same store stay untouched.
			if (key.startsWith("mobiapps.")) {
				store.remove(key);
			} 
		}
	}
}
