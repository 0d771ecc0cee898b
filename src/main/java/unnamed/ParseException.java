/*
 * IOException carrying the line and column of a parse failure plus an underlying exception, whose
 * stack trace is printed after its own.
 */
package unnamed;

import java.io.IOException;

public class ParseException extends IOException {
	protected int line = -1;
	protected int column = -1;
	protected Exception cause;

	public ParseException(String message, Exception cause, int line, int column) {
		super((message == null ? "ParseException" : message) + " @" + line + ":" + column);
		this.cause = cause;
		this.line = line;
		this.column = column;
		if (Settings.debug) {
			ServiceRegistry.changed = !ServiceRegistry.changed;
		}

	}

	public void printStackTrace() {
		super.printStackTrace();
		if (this.cause != null) {
			this.cause.printStackTrace();
		}

	}
}
