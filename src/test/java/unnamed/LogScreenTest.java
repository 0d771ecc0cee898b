/*
 * Boots the MIDlet once with debug logging, master logging on and a log cap of one kilobyte, then
 * reads the log files in the emulator's file-system root. read joins a directory that AppContext
 * reports with logs/ and a file name. The tests share the one logger.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The logger of the started MIDlet, with a log file capped at 1 KB.
 */
public class LogScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        // Max-Logfile-Len-kb of 1 gives the 1024-byte cap that the rotation test measures against.
        Emulator.start(new String[] {"Max-Logfile-Len-kb", "1", "DebugLevel", "debug", "MasterLogEnabled", "true"});
    }

    static Logger log() {
        return (Logger) Emulator.services().lookup(Logger.className);
    }

    static String read(String dir, String name) throws Exception {
        // The directory string is joined with no separator added.
        File file = new File(Emulator.fsRoot(), dir + "logs/" + name);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static AppContext context() {
        return (AppContext) Emulator.services().lookup(AppContext.className);
    }

    @Test
    public void linesAreTimeStampedAndTheFileRotatesPastTheCap() throws Exception {
        log().flush();
        // Forty lines pass the 1 KB cap, so the older content moves to logsback.txt and logs.txt
        // starts again.
        for (int i = 0; i < 40; i++) {
            log().logInfo("rotation line " + i);
        }
        String current = read(context().getPhoneMemDirectory(), "logs.txt");
        String back = read(context().getPhoneMemDirectory(), "logsback.txt");
        // The newest line sits in logs.txt behind a time stamp; the backup, over the cap, lacks
        // it.
        assertTrue(current, current.matches("(?s).*\\d\\d:\\d\\d\\.\\d+ rotation line 39\n.*"));
        assertTrue(back.length() > 1024);
        assertFalse(back.contains("rotation line 39"));
        assertTrue(current.length() < back.length());
    }

    @Test
    public void loggingOnAndOffIsPersisted() throws Exception {
        SettingsStore store = (SettingsStore) Emulator.services().lookup(ServiceKey.className);
        log().flush();
        // Logging on is stored as "true", so a fresh FileLogger reads it back as enabled after
        // reset; clear turns it off, and the next reset reads it as disabled.
        assertEquals("true", store.get("log.enabled"));
        FileLogger next = new FileLogger();
        next.reset();
        assertTrue(next.isEnabled());
        log().clear();
        next.reset();
        assertFalse(next.isEnabled());
    }

    @Test
    public void savingFromTheLogScreenWritesTheSnapshot() throws Exception {
        LogScreen screen = (LogScreen) Emulator.services().lookup(ErrorReporter.className);
        log().flush();
        log().logError("before saving");
        screen.show();
        assertTrue(Emulator.await(() -> Emulator.current() == screen));
        // Run synchronously; success is an Alert, and the snapshot lands in the app directory
        // rather than in phone memory.
        new UploadThread(screen).run();
        assertTrue(Emulator.await(() -> Emulator.current() instanceof Alert));
        assertEquals("logfile created ", ((Alert) Emulator.current()).getString());
        assertTrue(read(context().getAppDirectory(), "logs.txt").contains("[ERROR]-before saving\n"));
    }
}
