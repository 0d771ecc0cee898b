package dump;

import java.util.Vector;

/**
 * Keeps the latest log lines in memory. build() takes a snapshot of them as text, and release()
 * then drops the lines of that snapshot, once they are saved.
 */
public class LogDump {

	private static final int MAX_LINES = 100;

	/**
	 * Shared by all instances, and every access holds its monitor.
	 */
	private static Vector lines = new Vector();

	/**
	 * Count of lines dropped so far, so a snapshot knows which lines it covered.
	 */
	private static long dropped = 0;

	/**
	 * Per instance: the number of lines ever added, up to this instance's last snapshot.
	 */
	private long end = 0;

	/**
	 * Adds a line; past MAX_LINES the oldest line is dropped.
	 */
	public static void add(String line) {
		synchronized (lines) {
			lines.addElement(line);
			if (lines.size() > MAX_LINES) {
				lines.removeElementAt(0);
				dropped++;
			}
		}
	}

	public String build() {
		StringBuffer buf = new StringBuffer();
		synchronized (lines) {
			for (int i = 0; i < lines.size(); i++) {
				buf.append(lines.elementAt(i)).append('\n');
			}
			// dropped plus size counts every line ever added; 7 dropped and 100 held gives 107.
			end = dropped + lines.size();
		}
		return buf.toString();
	}

	public void release() {
		synchronized (lines) {
			// Drops only lines the snapshot covered, so lines added since build stay. Lines that
			// add already dropped are not removed again.
			while (dropped < end && lines.size() > 0) {
				lines.removeElementAt(0);
				dropped++;
			}
		}
	}
}
