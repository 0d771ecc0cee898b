/*
 * Starts the MIDlet with Host and Demo-Page properties and tests, mostly through the registered
 * AppContext and settings service, the three file backends, the XOR-keyed stream, MD5 hex digests,
 * URL parameter parsing, time formatting and index parsing, settings persistence across a
 * re-registration and the image and XML resource cache. roundTrip is the shared check: it writes a
 * file, appends a second part, and returns what reads back, so each backend is held to the same
 * 11-byte result.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Storage backends, settings and the AppContext queries, through the services the MIDlet
 * registers.
 */
public class StorageTest {
    static AppContext context;

    @BeforeClass
    public static void start() throws Exception {
        // The Host and Demo-Page values are what urlParametersAsPageDownloadAppReadsThem expects
        // the hov and rov parameters to pick up.
        Emulator.start(new String[] {"Host", "127.0.0.1:8123", "Demo-Page", "http://127.0.0.1:8123/pages/home.xml"});
        context = (AppContext) Emulator.services().lookup(AppContext.className);
    }

    static SettingsStore settings() {
        // ServiceKey's service is the SettingsStore; looked up each time so
        // settingsSurviveARestart gets the re-registered one.
        return (SettingsStore) Emulator.services().lookup(ServiceKey.className);
    }

    /** Writes the text in two parts, the second appended, and reads the file back. */
    static String roundTrip(FileAccess file, String url) throws Exception {
        file.openNew(url);
        // 6 bytes, then 5 appended below, for the 11 asserted after reopening.
        file.getOutputStream().write("keyed ".getBytes());
        file.close();
        // appendTo must keep the first part, or the length would be 5.
        file.appendTo(url);
        file.getOutputStream().write("bytes".getBytes());
        file.close();
        // Reopened for reading, where getOutputStream is expected to be null.
        file.openFile(url, true);
        assertEquals(11, file.getLength());
        assertNull("a file opened to read has no output", file.getOutputStream());
        InputStream in = file.openInputStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Reads one byte at a time until -1, exercising the single-byte read of each backend's
        // stream.
        for (int b; (b = in.read()) != -1;) {
            read.write(b);
        }
        file.close();
        return read.toString();
    }

    @Test
    public void eachFileBackendRoundTrips() throws Exception {
        assertEquals("keyed bytes", roundTrip(context.getFileUtil(), "file:///root1/plain.txt"));
        // The file backend writes a real file under the emulator's file-system root.
        assertEquals("keyed bytes", new String(Files.readAllBytes(new File(Emulator.fsRoot(), "root1/plain.txt").toPath())));
        assertEquals(11, context.getFileUtil().sizeOf("file:///root1/plain.txt"));
        // sizeOf gives -1 for a file that does not exist.
        assertEquals(-1, context.getFileUtil().sizeOf("file:///root1/none.txt"));
        assertEquals("keyed bytes", roundTrip(context.getStorage(), "mem:///page.xml"));
        assertEquals("keyed bytes", roundTrip(context.getCache(), "rms://page.xml"));

        // The keyed stream is stored XORed with the key from the start, so only a new file is
        // written here; appending restarts the key.
        FileAccess keyed = context.createStream("k3y".getBytes());
        // Key "k3y" over "keyed bytes": stored byte 0 is 'k'^'k' = 0 and byte 1 is 'e'^'3'.
        keyed.openNew("file:///root1/keyed.bin");
        keyed.getOutputStream().write("keyed bytes".getBytes());
        keyed.close();
        FileAccess raw = context.getFileUtil();
        // The unkeyed backend shows the stored bytes; the two openInputStream calls read bytes 0
        // and 1, so a repeat call is expected to continue the same stream.
        raw.openFile("file:///root1/keyed.bin", true);
        assertEquals('k' ^ 'k', raw.openInputStream().read());
        assertEquals('e' ^ '3', raw.openInputStream().read());
        raw.close();
        keyed.openFile("file:///root1/keyed.bin", true);
        byte[] back = new byte[11];
        // The keyed backend undoes the XOR when reading, giving the text back in one 11-byte read.
        assertEquals(11, keyed.openInputStream().read(back, 0, 11));
        assertEquals("keyed bytes", new String(back));
        keyed.close();
    }

    @Test
    public void keyedStreamsKeepTheCallersBytesAndRereadAfterReset() throws Exception {
        // (byte) 0x80 is -128, a key byte with its top bit set, followed by 1.
        byte[] key = {(byte) 0x80, 1};
        FileAccess keyed = context.createStream(key);
        keyed.openNew("file:///root1/keyed2.bin");
        byte[] text = "abcd".getBytes();
        keyed.getOutputStream().write(text);
        // Writes "bc" twice from offset 1, so the key must follow the position in the file, not in
        // the caller's array; the file should read back as abcdbcbc.
        keyed.getOutputStream().write(text, 1, 2);
        keyed.getOutputStream().write(text, 1, 2);
        keyed.close();
        // The XOR must not change the caller's array.
        assertEquals("abcd", new String(text));
        keyed.openFile("file:///root1/keyed2.bin", true);
        InputStream in = keyed.openInputStream();
        for (int i = 0; i < 8; i++) {
            assertEquals("abcdbcbc".charAt(i), in.read());
        }
        keyed.close();

        // An XorInputStream over three plain bytes: after mark and one read, reset must rewind the
        // key position as well, so the reread byte matches.
        InputStream marked = new XorInputStream((ByteArrayFileConnection) keyed, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        marked.read();
        marked.mark(2);
        int second = marked.read();
        marked.reset();
        assertEquals(second, marked.read());
    }

    @Test
    public void md5OfKnownStrings() {
        // The empty string pads to one 64-byte block; the 80 digits pad to 128 bytes, two blocks,
        // so the multi-block path is covered.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Digest.md5Hex(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.md5Hex("abc"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                Md5Digest.md5Hex(String.join("", Collections.nCopies(8, "1234567890"))));
    }

    @Test
    public void urlParametersAsPageDownloadAppReadsThem() throws Exception {
        Hashtable params = new Hashtable();
        // host keeps the port, resource drops the leading slash, and a parameter without = maps to
        // an empty string.
        assertTrue(context.applyParams("http://h:81/a/b.xml?x=1&y", params));
        assertEquals("h:81", params.get("host"));
        assertEquals("a/b.xml", params.get("resource"));
        assertEquals("1", params.get("x"));
        assertEquals("", params.get("y"));

        ConnectionHandler handler = (ConnectionHandler) Emulator.services().lookup(ConnectionHandler.className);
        RequestParams tx = handler.open("http://h:81/a/b.xml?hov=Host&rov=Demo-Page", true, false);
        assertEquals("127.0.0.1:8123", tx.get("host"));
        assertEquals("mem:///pages/home.xml", tx.get(Keys.className + ".localfileurl"));
        // Closes the connection opened just above.
        handler.disconnect();
    }

    @Test
    public void formatTimeAndParseIndexAsTheirCommentsState() {
        // 5000 ms is 00:05.0; 3665250 ms is 1 h + 1 min + 5 s + 250 ms, so the hours field
        // appears, and 100 hours take three digits.
        assertEquals("00:05.0", context.formatTime(5000));
        assertEquals("00:00.7", context.formatTime(7));
        assertEquals("01:01:05.250", context.formatTime(3665250));
        assertEquals("100:00:00.0", context.formatTime(100 * 3600000L));
        // 1.2.10 is expected as 1×10000 + 2×100 + 10 = 10210; a non-numeric part or an empty
        // string gives 0.
        assertEquals(10210, context.parseIndex("1.2.10"));
        assertEquals(0, context.parseIndex("1.x"));
        assertEquals(0, context.parseIndex(""));
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        SettingsStore before = settings();
        before.put("color", "blue");
        // Set then deleted, so gone must be absent after the restart.
        before.set("gone", "x");
        before.delete("gone");
        AppConfig app = new AppConfig();
        app.appName = "demo";
        app.save();
        // clearAll is expected to remove what save wrote, checked below through mobiapps.demo.
        AppConfig.clearAll();

        new ConfigActivator().activate(); // as the next start registers the store
        SettingsStore after = settings();
        // A different instance that must still read color back from storage.
        assertNotSame(before, after);
        assertEquals("blue", after.get("color"));
        // did is expected to read "0" though this test never set it.
        assertEquals("0", after.get("did"));
        assertNull(after.getRaw("gone"));
        assertNull(after.getRaw("mobiapps.demo"));
        try {
            // get throws on a missing key where getRaw gives null.
            after.get("gone");
            fail("a missing key throws");
        } catch (Exception e) {
        }
    }

    @Test
    public void theResourceCacheTrimsAFullStoreOldestFirst() throws Exception {
        // With limits 2 and 2, four images go in; the imgcache store is expected to keep only the
        // newest two, 3 and 4.
        HttpResourceCache cache = new HttpResourceCache(2, 2);
        for (int i = 1; i <= 4; i++) {
            cache.putValue(cache.cacheKey("i", "http://h/" + i + ".png"), "" + i);
        }
        DefaultSettingsStore images = new DefaultSettingsStore("imgcache");
        assertEquals(2, images.size());
        assertEquals("3", images.get(cache.cacheKey("i", "http://h/3.png")));
        assertEquals("4", images.get(cache.cacheKey("i", "http://h/4.png")));

        // The x kind is expected in the separate xmlcache store.
        cache.putValue(cache.cacheKey("x", "http://h/p.xml"), "<page/>");
        assertEquals("<page/>", new DefaultSettingsStore("xmlcache").get(cache.cacheKey("x", "http://h/p.xml")));
    }
}
