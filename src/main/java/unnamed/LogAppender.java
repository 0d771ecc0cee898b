/*
 * Contract for a log output that receives each record's fields, can be flushed and takes a
 * formatter.
 */
package unnamed;

import java.io.IOException;

public interface LogAppender {
	void log(String loggerName, String levelName, long timestamp, LogLevel level, Object message, Throwable thrown);

	void flush() throws IOException;

	void setFormatter(LogFormatter formatter);
}
