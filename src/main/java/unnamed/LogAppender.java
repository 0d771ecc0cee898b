package unnamed;

import java.io.IOException;

public interface LogAppender {
	void log(String loggerName, String message, long timestamp, LogLevel level, Object data, Throwable thrown);

	void flush() throws IOException;

	void setFormatter(LogFormatter formatter);
}
