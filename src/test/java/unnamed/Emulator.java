package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet as the emulator does, headless, with the shipped descriptor and some of its
 * properties replaced, and a JSR-75 file-system root of its own ("root1/").
 */
public class Emulator {
    /**
     * Set by start; null until start has run.
     */
    private static File fsRoot;

    public static void start(String[] keyValuePairs) throws Exception {
        File base = new File(System.getProperty("basedir", "."));
        Properties jad = new Properties();
        jad.load(Files.newInputStream(new File(base, "Pages.jad").toPath()));
        // The arguments alternate key and value, so an odd-length array throws on the last key.
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            jad.setProperty(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        File dir = Files.createTempDirectory("emulator").toFile();
        File descriptor = new File(dir, "Pages.jad");
        FileOutputStream out = new FileOutputStream(descriptor);
        // Written as "key: value" lines, the descriptor form. Properties.store would write
        // "key=value" with escapes instead.
        for (String key : jad.stringPropertyNames()) {
            out.write((key + ": " + jad.getProperty(key) + "\n").getBytes("UTF-8"));
        }
        out.close();
        fsRoot = new File(dir, "fs");
        new File(fsRoot, "root1").mkdirs();
        Map<String, String> fs = new HashMap<String, String>();
        fs.put("fsRoot", fsRoot.getAbsolutePath() + "/");
        // Registered before Headless.main so the MIDlet sees this root from its first file access.
        new org.microemu.cldc.file.FileSystem().registerImplementation(fs);
        org.microemu.app.Headless.main(new String[] {"--quiet", "--usesystemclassloader",
                "--propertiesjad", descriptor.getAbsolutePath(), "unnamed.PagesMidlet"});
        // Polls up to 200 × 50 ms = 10 s for a first screen. It returns without failing if none
        // appears.
        for (int i = 0; i < 200 && current() == null; i++) {
            Thread.sleep(50);
        }
    }

    public static ServiceRegistry services() {
        return ServiceRegistry.getInstance();
    }

    /** The folder behind file:///; each folder in it is a root. */
    public static File fsRoot() {
        return fsRoot;
    }

    public static Displayable current() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            return null;
        }
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits up to ten seconds for the condition; answers whether it came true. */
    public static boolean await(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last check after the final sleep, so a condition that turns true during it still
        // counts.
        return condition.holds();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
