package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PageServer;

/**
 * The MIDlet started as the emulator starts it, against a local page server.
 */
public class PagesMidletTest {
    /**
     * Shared by all tests and stopped once in stop.
     */
    static PageServer server;
    static String base;
    /**
     * Filled from a Random seeded with 7, so the served file has the same bytes on every run.
     */
    static byte[] data = new byte[25000];
    /**
     * Never cleared, so an event from one test stays visible to seen in later ones; Vector's
     * synchronized methods cover the listener adding while seen reads.
     */
    static final Vector events = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("pages").toFile();
        new Random(7).nextBytes(data);
        Files.write(new File(dir, "data.bin").toPath(), data);
        // When basedir is unset, pages/home.xml is looked up relative to the working directory.
        Files.copy(new File(System.getProperty("basedir", "."), "pages/home.xml").toPath(), new File(dir, "home.xml").toPath());
        server = new PageServer(dir);
        // start(0) lets PageServer bind any free port and returns it, so base carries the real
        // port.
        base = "http://127.0.0.1:" + server.start(0) + "/";
        Emulator.start(new String[] {"Home-Page", base + "home.xml"});
        // The handler is fetched from Emulator.services() only after Emulator.start has run.
        handler().setListener(new EventListener() {
            public void onEvent(int event, Object data) {
                events.addElement(event + " " + ((RequestParams) data).get(Keys.className + ".path"));
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static ConnectionHandler handler() {
        // Looked up on each call rather than cached, so every test gets whatever instance is
        // registered at that moment.
        return (ConnectionHandler) Emulator.services().lookup(ConnectionHandler.className);
    }

    static boolean seen(final String event) throws Exception {
        // Only membership is checked, so the order of events and any repeats do not matter.
        return Emulator.await(new Emulator.Condition() {
            public boolean holds() {
                return events.contains(event);
            }
        });
    }

    static File stored(RequestParams tx) {
        String url = (String) tx.get(Keys.className + ".localfileurl");
        return new File(Emulator.fsRoot(), url.substring("file:///".length()));
    }

    @Test
    public void startsWithItsServicesAndThePageScreen() {
        // Fifteen service keys that must all resolve once the MIDlet has started.
        String[] keys = {ConfigService.className, Logger.className, AppContext.className, ServiceKey.className,
                UiController.className, ErrorReporter.className, Exiter.className, SessionManager.className,
                ScreenHandler.className, ServiceSession.className, TransactionQueueService.className, Keys.className,
                Keys.secondaryClassName, ServiceProvider.className, ConnectionHandler.className};
        for (int i = 0; i < keys.length; i++) {
            // The key is the failure message, so a missing service is named in the report.
            assertNotNull(keys[i], Emulator.services().lookup(keys[i]));
        }
        assertTrue(Emulator.current() instanceof MainCanvas);
    }

    @Test
    public void downloadsAFileInRangesIntoTheFileSystem() throws Exception {
        // The first open queues the transaction and returns its parameters; connect then starts
        // the download.
        RequestParams tx = handler().open(base + "data.bin", false, false);
        assertNull("a queued URL is not queued twice", handler().open(base + "data.bin", false, false));
        handler().connect();
        assertTrue(seen("1 " + base + "data.bin"));
        // The stored file must equal all 25000 seeded bytes, so every range landed at its place.
        assertArrayEquals(data, Files.readAllBytes(stored(tx).toPath()));
        // 20480 = 2 × 10240 and 30719 = 20480 + 10240 − 1, so this checks a third 10240-byte
        // range; PageServer clamps its end to 24999 and sends the last 4520 bytes.
        assertTrue(server.ranges().contains("bytes=20480-30719"));
    }

    @Test
    public void aSavedTransactionIsRestartedFromWhatTheFileHolds() throws Exception {
        // The handler is used as PageDownloadApp here, as TransMap and the queue listener take
        // that type.
        PageDownloadApp app = (PageDownloadApp) handler();
        TransMap first = new TransMap(app);
        first.put("host", "127.0.0.1");
        // The ?resume query keeps this transaction apart from the previous test's data.bin in the
        // queue and settings, while PageServer still serves data.bin because it maps only the URI
        // path to a file.
        first.put(Keys.className + ".path", base + "data.bin?resume");
        first.put(Keys.className + ".localfileurl", "file:///root1/resume.bin");
        byte[] head = new byte[3000];
        System.arraycopy(data, 0, head, 0, head.length);
        // Pre-writes the first 3000 seeded bytes, as if an earlier run had stopped there.
        Files.write(stored(first).toPath(), head);
        ((SettingsStore) Emulator.services().lookup(ServiceKey.className)).set("xq." + base + "data.bin?resume", first.getLabel());

        // createInstance gives a fresh queue, which the test expects to find the transaction saved
        // under "xq." plus its path and rebuild it with the same label.
        TransactionQueueService queue = (TransactionQueueService) ((TransactionQueueService) Emulator.services()
                .lookup(TransactionQueueService.className)).createInstance();
        // The app is set as listener before startNext so it runs the restarted download.
        queue.setListener(app);
        assertTrue(queue.exists(base + "data.bin?resume"));
        assertEquals(first.getLabel(), queue.getTransaction(base + "data.bin?resume").getLabel());
        queue.startNext();
        assertTrue(seen("1 " + base + "data.bin?resume"));
        assertArrayEquals(data, Files.readAllBytes(stored(first).toPath()));
        // 3000 is the length already on disk and 13239 = 3000 + 10240 − 1, so the download resumed
        // from the file's end instead of byte 0.
        assertTrue(server.ranges().contains("bytes=3000-13239"));
        // Removes the transaction so it does not stay queued for later tests.
        queue.cancel(base + "data.bin?resume");
    }

    @Test
    public void theQueueHandsOutItsTransactionsInOrderOneAtATime() throws Exception {
        final Vector started = new Vector();
        TransactionQueueService queue = (TransactionQueueService) ((TransactionQueueService) Emulator.services()
                .lookup(TransactionQueueService.className)).createInstance();
        // A recording executor in place of the app: it marks each started request with fdstatus 2
        // and notes its key, so no network is used.
        queue.setListener(new TransactionExecutor() {
            public void startDownload(RequestParams request) {
                request.put("fdstatus", "2");
                started.addElement(request.get("key"));
            }
            public void stop(RequestParams request) {
            }
            public RequestParams createRestartRequest(String label) {
                // Restart requests are still built by the real app.
                return ((PageDownloadApp) handler()).createRestartRequest(label);
            }
        });
        RequestParams a = new RequestParams();
        RequestParams b = new RequestParams();
        a.put("key", "a");
        a.put(Keys.className + ".path", "http://x/a");
        b.put("key", "b");
        b.put(Keys.className + ".path", "http://x/b");
        queue.addTransaction(a);
        queue.addTransaction(b);
        assertTrue(queue.exists("http://x/b"));
        queue.startNext();
        // A second startNext while a is still queued must not start b; only a appears.
        queue.startNext();
        assertEquals("[a]", started.toString());
        // Removing a frees the queue, so the next startNext hands out b.
        queue.removeTransaction(a);
        queue.startNext();
        assertEquals("[a, b]", started.toString());
    }

    @Test
    public void retriesStopAtTheLimit() throws Exception {
        RequestParams tx = new TransMap((PageDownloadApp) handler());
        // With nretries already at 2 the test expects retryRequest to refuse with
        // QueueFullException instead of queuing another attempt.
        tx.put("nretries", "2");
        try {
            PageDownloadApp.retryRequest((PageDownloadApp) handler(), tx);
            fail();
        } catch (QueueFullException e) {
            assertEquals("max retry limit reached", e.getMessage());
        }
    }

    @Test
    public void anUnreachableHostIsRetriedThenAborted() throws Exception {
        // Port 1 on the loopback address, where the test expects no server to answer, so each
        // connection attempt fails.
        RequestParams tx = handler().open("http://127.0.0.1:1/gone.xml", true, true);
        handler().connect();
        assertTrue(Emulator.await(new Emulator.Condition() {
            public boolean holds() throws Exception {
                // Sleeping 500 ms before each check spaces out the polling while the retries run.
                Thread.sleep(500);
                return events.contains("2 http://127.0.0.1:1/gone.xml");
            }
        }));
        // After giving up, the handler is expected to leave this message in the transaction.
        assertEquals("Bad network coverage, please try later", tx.get("msg"));
    }
}
