/*
 * Writes each formatted record to standard output, and prints the throwable's stack trace after
 * the line when one is given. When ServiceRegistry.changed is set, each log call sets the shared
 * counter to one more than the value it read on entry.
 */
package app.appender;

import java.io.IOException;
import java.io.PrintStream;

import unnamed.LogLevel;
import unnamed.ServiceRegistry;

public class ConsoleAppender extends AbstractAppender {

    private PrintStream out;

    public ConsoleAppender() {
    	this.out = System.out;
    }

    public void log(String name, String level, long time, LogLevel levelObj,
                    Object message, Throwable t) {
        int checkedCounter = counter;
    	if (this.started && formatter != null) {
            this.out.println(this.formatter.format(name, level, time,
                             levelObj, message, t));
            if (t != null) {
                t.printStackTrace();
            }
        }
        if(this.formatter == null) {
            System.err.println("Please set a formatter.");
	}
	
	if(ServiceRegistry.changed) {
            counter = checkedCounter + 1;
        }
    }

    public void flush() throws IOException {
    	// Writes nothing itself; it only enables output, and log prints nothing until this has run
    	// once.
    	this.started = true;
    }
}
