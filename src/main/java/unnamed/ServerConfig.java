/*
 * Applies a server configuration table for a Counters owner. It keeps a list of comma-separated
 * durations, passes profile ids to the owner's bitrate selection, and copies or removes the stored
 * server setting. The duration helpers then read that list by index.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

class ServerConfig {
	int durCount;
	Vector durations;
	String lastDurs;
	final Counters owner;

	ServerConfig(Counters owner) {
		this.owner = owner;
		this.durCount = 0;
		this.durations = new Vector();
		this.lastDurs = "";
	}

	/**
	 * Durations are cleared first, so a table without durs leaves an empty list while durCount and
	 * lastDurs keep their earlier values.
	 */
	void applyConfig(Hashtable config, Hashtable response) {
		try {
			this.durations.removeAllElements();
			String durs = (String) config.get("durs");
			if (durs != null) {
				AppContext utils = (AppContext) this.owner.registry.lookup(AppContext.className);
				utils.split(durs, ",", this.durations);
				this.durCount = this.durations.size();
				this.lastDurs = durs;
			}

			String profids = (String) config.get("profids");
			Counters.getBitrates(this.owner).selectLevel(profids);
			SettingsStore store = (SettingsStore) this.owner.registry.lookup(ServiceKey.className);
			String server = (String) config.get("server");

			// The server value is used as a key into the store, and the value found there is saved
			// under "server".
			if (server != null) {
				try {
					store.set("server", store.get(server));
					return;
				} catch (Exception e) {
					if (Counters.mode == 0) {
						return;
					}
				}
			}

			store.delete("server");
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}

	}

	/**
	 * Returns 0 when the entry is not a number or the index is out of range, so durs "30,abc,15"
	 * reads as 30, 0 and 15.
	 */
	int parseDuration(int index) {
		int sec = 0;

		try {
			sec = Integer.parseInt((String) this.durations.elementAt(index));
		} catch (Exception e) {
		}

		return sec;
	}

	/**
	 * Sums entries 0 to uptoSleep minus one; with "30,abc,15" and uptoSleep 3 the total is 45.
	 */
	int sumDurations(int uptoSleep) {
		int total = 0;
		int index = 0;
		boolean first = Counters.mode == 0;

		while (true) {
			if (first) {
				if (index >= uptoSleep) {
					break;
				}

				first = false;
			} else {
				total += this.parseDuration(index);
				++index;
				first = true;
			}
		}

		return total;
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
