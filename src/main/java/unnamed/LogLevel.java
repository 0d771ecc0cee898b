/*
 * Six fixed severities whose ordinals rise from TRACE 0 to FATAL 5; the private constructor allows
 * no others. Levels are compared by toInt() and printed by toString().
 */
package unnamed;

/**
 * Severity of a log record, from TRACE (lowest) to FATAL (highest).
 */
public class LogLevel {

	public static final LogLevel TRACE = new LogLevel(0, "TRACE");
	public static final LogLevel DEBUG = new LogLevel(1, "DEBUG");
	public static final LogLevel INFO = new LogLevel(2, "INFO");
	public static final LogLevel WARN = new LogLevel(3, "WARN");
	public static final LogLevel ERROR = new LogLevel(4, "ERROR");
	public static final LogLevel FATAL = new LogLevel(5, "FATAL");

	public static int created;

	private int value;
	private String name;

	private LogLevel(int value, String name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * A record is written when this value is at least the threshold level's value.
	 */
	public int toInt() {
		return value;
	}

	public String toString() {
		return name;
	}
}
