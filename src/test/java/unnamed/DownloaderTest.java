package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PageServer;

/**
 * The retry and reload threads through their owners Downloader and DownloadEngine, loading from a
 * local PageServer into file:///c/, and the authorization countdown. The screen and the error
 * reporter are recorded.
 */
public class DownloaderTest {
    static File root;
    static String host;
    static Vector<String> calls = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        root = Files.createTempDirectory("pages").toFile();
        host = "127.0.0.1:" + new PageServer(root).start(0);
        ServiceRegistry services = ServiceRegistry.getInstance();
        services.register(AppContext.className, new PlatformServices());
        services.register(UiController.className, recorder(UiController.class));
        services.register(ErrorReporter.className, recorder(ErrorReporter.class));
    }

    static Object recorder(Class<?> type) {
        // Every call to either interface lands here: its name and arguments are recorded and null
        // is answered.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            calls.add(m.getName() + " " + Arrays.asList(args));
            return null;
        });
    }

    static RequestParams request(Downloader owner, String name) {
        RequestParams r = new TransferParams(owner);
        r.put("host", host);
        // Path and local file keys are prefixed with Keys.className; the host key is not.
        r.put(Keys.className + ".path", name);
        r.put(Keys.className + ".localfileurl", "file:///c/" + name);
        return r;
    }

    @Test
    public void retryFailsWhileMissingThenLoads() throws Exception {
        Downloader d = new Downloader(null);
        RequestParams r = request(d, "song.wav");
        calls.clear();
        // song.wav does not exist yet, so the one retry fails and also stores its message in the
        // request under "msg".
        new RetryThread(d, 1, r).run();
        assertEquals(Arrays.asList("setStatus [Retrying in 0 second(s)...]", "setStatus [Failed to retry]"), calls);
        assertEquals("Failed to retry", r.get("msg"));

        // Five bytes are now served, so the retry completes, and "len" and the saved file both
        // show 5.
        Files.write(new File(root, "song.wav").toPath(), "RIFF!".getBytes());
        calls.clear();
        new RetryThread(d, 1, r).run();
        assertEquals(Arrays.asList("setStatus [Retrying in 0 second(s)...]", "setStatus [Download complete]"), calls);
        assertEquals("5", r.get("len"));
        assertEquals(5, new DefaultFileConnection().sizeOf("file:///c/song.wav"));
    }

    @Test
    public void engineRetryFailsAtLimitAndOnErrorThenReloadFails() {
        DownloadEngine e = new DownloadEngine(null);
        RequestParams r = request(e, "missing.wav");
        // At an nretries of 2 the engine gives up at once with the coverage message.
        r.put("nretries", "2");
        calls.clear();
        new EngineRetryThread(e, r).run();
        assertEquals(Arrays.asList("setStatus [Retrying...]", "setStatus [Bad network coverage, please try later]"), calls);

        r.remove("nretries");
        calls.clear();
        // Without nretries the attempt is made, fails, and leaves nretries at "1".
        new EngineRetryThread(e, r).run();
        assertEquals("Failed to retry", r.get("msg"));
        assertEquals("1", r.get("nretries"));
        // the request that failed stays pending, and loading it again fails too
        new ReloadThread(e).run();
        assertEquals(Arrays.asList("setStatus [Retrying...]", "setStatus [Failed to retry]",
                "report [Failed to reload, 1, 0]"), calls);
    }

    @Test
    public void authorizationCountsDownThenClearsHandler() {
        AuthorizationCounter counter = new AuthorizationCounter(3);
        calls.clear();
        for (int i = 0; i < 3; i++) {
            // From 3, each one-second update counts down once, showing 2, 1 and 0; at 0 the
            // handler is cleared and the request item removed.
            counter.update(null, 1000L);
        }
        assertEquals(Arrays.asList("setStatus [Authorizing in 2]", "setStatus [Authorizing in 1]",
                "setStatus [Authorizing in 0]", "setHandler [null]", "removeItem [Authorization requested]"), calls);

        AuthorizationCounter cancelled = new AuthorizationCounter(3);
        // Cancelled before any update, the counter records nothing.
        cancelled.cancel();
        calls.clear();
        cancelled.update(null, 1000L);
        assertEquals(0, calls.size());
    }
}
