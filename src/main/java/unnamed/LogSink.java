package unnamed;

import java.io.IOException;

import app.appender.ConsoleAppender;
import dump.LogDump;
import app.layout.BasicLayout;

/**
 * A named logger. A record is written when its level is at or above the lowest level enabled on
 * the sink; with none enabled, the level set on the sink or inherited from its parents in the
 * LoggerRegistry decides. Accepted records go to the console through a ConsoleAppender and are
 * kept in the LogDump.
 */
public class LogSink {

	/**
	 * Record times are millis since the first sink was made.
	 */
	private static final long startTime = System.currentTimeMillis();

	private String name;
	private LogLevel level;
	private LogLevel enabled;
	private LogAppender appender = new ConsoleAppender();
	private LogFormatter dumpLayout = new BasicLayout();

	public LogSink(String name) {
		this.name = name;
		try {
			appender.flush();
		} catch (IOException e) {
			// the console appender does not throw
		}
	}

	public String getName() {
		return name;
	}

	public void setLevel(LogLevel level) {
		this.level = level;
	}

	public LogLevel getLevel() {
		return level;
	}

	/**
	 * Lets records of this level and every higher one through.
	 */
	public synchronized void enable(LogLevel level) {
		// The threshold only ever goes down: enabling INFO and then ERROR keeps INFO.
		if (enabled == null || level.toInt() < enabled.toInt()) {
			enabled = level;
		}
	}

	public void debug(Object message) {
		log(LogLevel.DEBUG, message);
	}

	public void info(Object message) {
		log(LogLevel.INFO, message);
	}

	public void error(Object message) {
		log(LogLevel.ERROR, message);
	}

	/**
	 * Written at FATAL, so any enabled level lets it through.
	 */
	public void exception(Object message) {
		log(LogLevel.FATAL, message);
	}

	private synchronized void log(LogLevel recordLevel, Object message) {
		// A level enabled on the sink wins over the registry; if neither gives a level, every
		// record is dropped.
		LogLevel lowest = enabled;
		if (lowest == null) {
			lowest = LoggerRegistry.getInstance().getEffectiveLevel(this);
		}
		// Example: with WARN (3) in effect, INFO (2) is dropped and ERROR (4) is written.
		if (lowest == null || recordLevel.toInt() < lowest.toInt()) {
			return;
		}
		// The start time is taken when LogSink is initialised, so a record 1500 ms later shows
		// 1500.
		long time = System.currentTimeMillis() - startTime;
		appender.log(name, recordLevel.toString(), time, recordLevel, message, null);
		// The console and the dump get the same name, level and time.
		LogDump.add(dumpLayout.format(name, recordLevel.toString(), time, recordLevel, message, null));
	}
}
