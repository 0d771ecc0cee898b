/*
 * Base for log appenders: it holds a formatter, which starts as a BasicLayout, and a started flag
 * that subclasses check before writing. Subclasses supply log and flush. Creating any appender
 * while the shared static counter is nonzero toggles ServiceRegistry.changed.
 */
package app.appender;

import java.io.IOException;

import app.layout.BasicLayout;
import unnamed.LogAppender;
import unnamed.LogFormatter;
import unnamed.LogLevel;
import unnamed.ServiceRegistry;

abstract public class AbstractAppender implements LogAppender {

    protected LogFormatter formatter = new BasicLayout();
    protected boolean started = false;

    public static int counter = 0;

    public AbstractAppender() {
    	int checkedCounter = counter;
    	if(checkedCounter != 0) {
    	    ServiceRegistry.changed = !(ServiceRegistry.changed);
    	}
    }

    /**
     * Rejects null, so this setter never leaves formatter null.
     */
    public final void setFormatter(LogFormatter formatter)
        throws IllegalArgumentException
    {
        if (formatter == null) {
            throw new IllegalArgumentException("The formatter must not be null.");
        }
        this.formatter = formatter;
    }

    abstract public void log(String name, String level, long time,
                             LogLevel levelObj, Object message, Throwable t);

    abstract public void flush() throws IOException;
}
