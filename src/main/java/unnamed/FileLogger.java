/*
 * Logger that passes messages to a LogSink and, when a maximum size is set, also appends them with
 * elapsed-time stamps to logs.txt in phone memory. initialize registers it in the ServiceRegistry
 * and reads MasterLogEnabled, Max-Logfile-Len-kb and DebugLevel from ConfigService. Error and info
 * output also need the persisted log.enabled flag, which reset loads and flush and clear write.
 * close writes a LogDump report to the logs folder of the app directory.
 */
package unnamed;

import dump.LogDump;
import format.TimeFormatter;

import java.io.OutputStream;

public class FileLogger implements Logger {

	private boolean enabled;
	private boolean masterLogEnabled;
	private int level; 
	private long startTime;
	private long maxLogSize;
	private LogSink sink=null; 
	ServiceRegistry services = ServiceRegistry.getInstance();

	public FileLogger() {
		enabled = false;
		masterLogEnabled = false;
		maxLogSize = 0;
	}

	public void initialize(String fileName) throws AppException {

		services.registerWithDeps(Logger.className, this, null);

		configure(fileName); 
	}

	private void configure(String logfileName) {

		boolean dbgFlippedFileLogger = LogScreen.flipped;
		sink = LogSinkFactory.create(logfileName);

		ConfigService config = (ConfigService)services.lookup(ConfigService.className);

		// check if master logging allowed by this version of the application
		String logAllowedStr = config.readSetting("MasterLogEnabled");

		if (logAllowedStr != null && logAllowedStr.equals("true")) {
			masterLogEnabled = true;
		}

		String maxLogFileStr = config.readSetting("Max-Logfile-Len-kb");

		if (maxLogFileStr != null) {
			// The setting is in kilobytes, so 64 gives 65,536 bytes; a non-numeric value throws
			// NumberFormatException out of configure and initialize.
			maxLogSize = Long.parseLong(maxLogFileStr) * 1024;
		}

		// Start point of the elapsed time that appendLine prints before each file line.
		startTime = System.currentTimeMillis();

		String logLevelStr = config.readSetting("DebugLevel");
		// Levels are 1 fatal, 2 error, 3 customer, 4 warn, 5 default and 6 debug; an absent or
		// unknown DebugLevel keeps 5.
		int debugLevel = 5;

		if (logLevelStr != null) {

			if (logLevelStr.equals("debug")) {
				debugLevel = 6;
				if (!dbgFlippedFileLogger) {
					setLogLevel(debugLevel);
					return; 
				}
			}

			if (logLevelStr.equals("customer")) {
				debugLevel = 3;
				if (!dbgFlippedFileLogger) {
					setLogLevel(debugLevel);
					return;
				}
			}

			if (logLevelStr.equals("warn")) {
				debugLevel = 4;
				if (!dbgFlippedFileLogger) {
					setLogLevel(debugLevel);
					return;
				}
			}

			if (logLevelStr.equals("error")) {
				debugLevel = 2;
				if (!dbgFlippedFileLogger) {
					setLogLevel(debugLevel);
					return;
				}
			}

			if (logLevelStr.equals("fatal")) {
				debugLevel = 1;
			}
		}

		setLogLevel(debugLevel);
	}

	public void reset() {
		SettingsStore ss = (SettingsStore)services.lookup(ServiceKey.className);

		try {
			String enabledVal = ss.get("log.enabled"); 

			if ("true".equals(enabledVal)) {
				enabled = true;
				if (!LogScreen.flipped)
					return;
			}
			enabled = false;
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Needs level 2 (error) or above; mesg must be a String when file output is on, or the cast
	 * throws.
	 */
	public void logError(Object mesg) {

		if (masterLogEnabled && enabled && level >= 2) {
			sink.error(mesg);
			if (maxLogSize > 0) {
				appendLine((String)mesg + '\n');
			}
		}
	}

	public void logInfo(Object mesg) {
		// Info needs level 6 or above, so among the settings only debug turns it on.
		if (masterLogEnabled && enabled && level >= 6) {
			sink.info(mesg);
			if (maxLogSize > 0) {
				appendLine((String)mesg + '\n'); // the master log is enabled if we are here
			}
		} 
	}

	public void logException(Object mesg) {

		// Exceptions reach the sink without the master, enabled or level checks that error and
		// info apply.
		sink.exception(mesg);
		if (maxLogSize > 0) {
			appendLine((String)mesg + '\n'); 
		}
	}

	public void setLogLevel(int level) { 

		boolean dbgFlippedFileLogger = LogScreen.flipped;
		this.level = level;
		// With LogScreen.flipped false each case enables only its own sink level, and level 3 has
		// no case and enables none; when true a case falls through and also enables every lower
		// level down to FATAL.
		switch (level) {

			case 7: 
				sink.enable(LogLevel.TRACE);

				if (!dbgFlippedFileLogger) {
					break;
				}
			case 6:
				sink.enable(LogLevel.DEBUG);
				if (!dbgFlippedFileLogger) {
					break;
				}
			case 5:
				sink.enable(LogLevel.INFO);
				if (!dbgFlippedFileLogger) {
					break;
				}
			case 4: 
				sink.enable(LogLevel.WARN);
				if (!dbgFlippedFileLogger) {
					break;
				}
			case 2: 
				sink.enable(LogLevel.ERROR);
				if (!dbgFlippedFileLogger) {
					break;
				}
			case 1:
				sink.enable(LogLevel.FATAL);
				if (!dbgFlippedFileLogger)
					break;
			default: 
				break;
		}
	}

	public void flush() {
		// Turns logging on and persists log.enabled so a later reset restores it; if the store
		// write fails only the in-memory flag changes.
		enabled = true;

		SettingsStore ss = (SettingsStore)services.lookup(ServiceKey.className);
		try {
			ss.put("log.enabled", "true");
		} catch (Exception e) {
			// ignore 
		}
	}

	public void clear() { 

		enabled =  false;
		SettingsStore ss = (SettingsStore)services.lookup(ServiceKey.className);
		try {
			ss.put("log.enabled", "false");
		} catch (Exception e) {
			// ignore
		}
	}

	public boolean isEnabled() {
		return enabled; 
	}

	public void logWarning(Object mesg) {


		// Warnings skip the sink and the file and go to the ErrorReporter with the arguments 3 and
		// 0.
		ErrorReporter er = (ErrorReporter)services.lookup(ErrorReporter.className);
		er.report((String)mesg, 
			3, 
			0);
	}

	public void close() { 

		// Without MasterLogEnabled no dump is written and only this warning is reported.
		if (!masterLogEnabled) {
			logWarning("Saving logs is not allowed in this version");
			return;
		}

		AppContext context = (AppContext)services.lookup(AppContext.className);
		FileAccess file = context.getFileUtil();

		boolean logCreated = false;
		try { 

			LogDump logDump = new LogDump();
			String data = logDump.build();

			String logdir = "file:///" + context.getAppDirectory() + "logs/";
			file.ensureDirectory(logdir);

			// appendTo opens logs.txt so that getOutputStream writes to it; finally closes the
			// file whether or not the write worked, and the success warning comes only after that
			// close.
			file.appendTo(logdir + "logs.txt");

			OutputStream out = file.getOutputStream();
			out.write(data.getBytes());
			out.flush();
			logCreated = true;

			logDump.release();

		} catch (Exception e) {
			logWarning("log create failed: " + e.getMessage());
		} finally { 

			file.close();
			if (logCreated) { 
				logWarning("logfile created ");
			}

		}

	}

	private void appendLine(String line) {

		AppContext context = (AppContext)services.lookup(AppContext.className);
		FileAccess fs = context.getFileUtil();

		try {

			String filePath =  "file:///" + context.getPhoneMemDirectory() + "logs/";

			fs.ensureDirectory(filePath);

			fs.appendTo(filePath + "logs.txt");

			// a full log is kept as logsback.txt and a new one is started
			if (fs.getLength() > maxLogSize) {

				// Closing first releases logs.txt before it is copied to logsback.txt, and openNew
				// then starts logs.txt as a new file.
				fs.close();
				fs.delete(filePath + "logsback.txt");
				fs.copy(filePath + "logs.txt",
					"logsback.txt");
				fs.openNew(filePath + "logs.txt");
			}

			// Example: 125,500 ms after startTime, PlatformServices.formatTime gives 02:05.500,
			// which is put before the line.
			long t = System.currentTimeMillis() - startTime;
			String dbgLine = context.formatTime(t) + " ";
			dbgLine = dbgLine + line + '\n';

			OutputStream out = fs.getOutputStream();
			out.write(dbgLine.getBytes());
			out.flush();

		} catch (Exception e) {
			// ignore
		} finally { 
			// I/O failures above are swallowed, and this close still runs after them.
			fs.close();
		}

	}

	/**
	 * Formats through TimeFormatter; PlatformServices.formatSize reaches this method through the
	 * registered Logger.
	 */
	public String formatTime(long millis) {
		TimeFormatter tf = new TimeFormatter();
		return tf.format(millis);
	}
}
