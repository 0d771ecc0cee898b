/*
 * Tests FileLogger and the LogSink tree without the emulator. ServiceRegistry gets proxies for
 * ConfigService, SettingsStore and ErrorReporter, all backed by one shared settings map and one
 * list of reports. logger registers them again and clears the map before each FileLogger is built,
 * so each case sees only its own DebugLevel and MasterLogEnabled. Output is checked by capturing
 * System.out.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import app.layout.PatternLayout;

/**
 * The logger's levels and layouts, with the services it looks up stood in by maps.
 */
public class LoggingTest {
    static final Map<String, String> settings = new HashMap<String, String>();
    static final Vector<String> reported = new Vector<String>();

    /** A stand-in for the interface: getters read settings, put writes it, report records. */
    static Object service(Class<?> type) {
        return Proxy.newProxyInstance(LoggingTest.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // put writes the map and report appends to reported; any other call answers the map
            // value for its first argument, null when absent.
            if (m.getName().equals("put")) {
                return settings.put((String) a[0], (String) a[1]);
            }
            if (m.getName().equals("report")) {
                return reported.add((String) a[0]);
            }
            return settings.get(a[0]);
        });
    }

    static FileLogger logger(String name, String debugLevel, String master) throws Exception {
        ServiceRegistry services = ServiceRegistry.getInstance();
        services.register(ConfigService.className, service(ConfigService.class));
        // The SettingsStore proxy goes under ServiceKey.className, the key the MIDlet's settings
        // store is looked up by.
        services.register(ServiceKey.className, service(SettingsStore.class));
        services.register(ErrorReporter.className, service(ErrorReporter.class));
        settings.clear();
        settings.put("MasterLogEnabled", master);
        if (debugLevel != null) {
            settings.put("DebugLevel", debugLevel);
        }
        FileLogger log = new FileLogger();
        log.initialize(name);
        return log;
    }

    @Test
    public void eachDebugLevelLetsItsMessagesThrough() throws Exception {
        String[][] cases = {{"debug", "E I d e"}, {"customer", "E d e"}, {"warn", "E e"}, {"fatal", ""}, {null, "E e"}};
        PrintStream console = System.out;
        for (String[] c : cases) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Console output is captured per case and restored in finally even when logging
            // throws.
            System.setOut(new PrintStream(out, true));
            // Each level gets its own logger name, so sinks from earlier cases are not reused.
            String name = "levels." + c[0];
            try {
                FileLogger log = logger(name, c[0], "true");
                log.flush();
                log.logError("E");
                log.logInfo("I");
                LogSink sink = LogSinkFactory.create(name);
                sink.debug("d");
                sink.error("e");
            } finally {
                System.setOut(console);
            }
            String shown = "";
            String[] marks = {"[ERROR]-E", "[INFO]-I", "[DEBUG]-d", "[ERROR]-e"};
            for (String mark : marks) {
                if (out.toString().contains(mark)) {
                    // The mark's last character names it, in the fixed order of marks.
                    shown += " " + mark.substring(mark.length() - 1);
                }
            }
            assertEquals("DebugLevel " + c[0], c[1], shown.trim());
        }
    }

    @Test
    public void aChildInheritsTheLevelOfAParentAskedForAfterIt() {
        LogSink child = LogSinkFactory.create("tree.child");
        // The parent is created after the child, yet its level still reaches the child's effective
        // level.
        LogSinkFactory.create("tree").setLevel(LogLevel.ERROR);
        assertSame(LogLevel.ERROR, LoggerRegistry.getInstance().getEffectiveLevel(child));
    }

    @Test
    public void savingIsRefusedWithoutMasterLog() throws Exception {
        reported.clear();
        // With master logging off, close reports the refusal through ErrorReporter.
        logger("refused", "debug", "false").close();
        assertEquals("[Saving logs is not allowed in this version]", reported.toString());
    }

    @Test
    public void patternLayoutConvertsEachPart() {
        PatternLayout layout = new PatternLayout();
        // The default pattern gives the number argument, the name after its last dot, a bracketed
        // hex value, the message and the throwable.
        String line = layout.format("app.Pages", "INFO", 42, LogLevel.INFO, "hello", new Exception("boom"));
        assertTrue(line, line.matches("42 Pages \\[[0-9a-f]+\\] hello java.lang.Exception: boom"));
        // With no message or throwable, everything from "[" on is cut, leaving "42 Pages ".
        assertEquals("42 Pages ", layout.format("app.Pages", "INFO", 42, LogLevel.INFO, null, null)
                .replaceAll("\\[.*", ""));

        // "%%" gives one literal percent sign.
        layout.setPattern("100%% %m");
        assertEquals("100% x", layout.format("a", "INFO", 0, LogLevel.INFO, "x", null));
        // ABSOLUTE gives the time only, DATE gives day, month name, year and time, and plain %d
        // gives year-month-day and time, each with milliseconds after a comma.
        layout.setPattern("%d{ABSOLUTE}|%d{DATE}|%d");
        String date = layout.format("a", "INFO", 0, LogLevel.INFO, "x", null);
        assertTrue(date, date.matches("\\d\\d:\\d\\d:\\d\\d,\\d{3}\\|\\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d:\\d\\d,\\d{3}"
                + "\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,\\d{3}"));
    }
}
