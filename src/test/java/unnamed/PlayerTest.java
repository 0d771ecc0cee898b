package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.PageServer;

/**
 * Plays the sample clip from the home page in the running MIDlet (the JDK software mixer stands
 * in for the sound device), then the playlist's rules against a recording session. These end with
 * RTSP warnings, which the log shows over the screen, so they run second.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTest {
    static PageServer server;
    static MainCanvas screen;
    static String base;
    /**
     * Shared list of event names from the registered playlist, never cleared; the first test
     * asserts its whole content, so it relies on running first.
     */
    static final Vector events = new Vector();

    static String token;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("playerpages").toFile();
        server = new PageServer(dir);
        base = "http://127.0.0.1:" + server.start(0) + "/";
        File pages = new File(System.getProperty("basedir", "."), "pages");
        String home = new String(Files.readAllBytes(new File(pages, "home.xml").toPath()), "UTF-8");
        // Points the home page's links at this server's real port.
        Files.write(new File(dir, "home.xml").toPath(), home.replace("http://127.0.0.1:8080/", base).getBytes("UTF-8"));
        Emulator.start(new String[] {"Home-Page", base + "home.xml"});
        token = ((AppContext) Emulator.services().lookup(AppContext.className)).getAppDirectory();
        File clip = new File(Emulator.fsRoot(), token + "sample.wav");
        // Creates the application directory before copying, since Files.copy needs the parent to
        // exist.
        clip.getParentFile().mkdirs();
        Files.copy(new File(pages, "sample.wav").toPath(), clip.toPath());
        // The UiController service is the page screen.
        screen = (MainCanvas) Emulator.services().lookup(UiController.className);
        playlist().handle(new MessageListener() {
            public void onEvent(int event, RequestParams request, Object data) {
                // Stores the name, not the code, so assertions compare readable strings.
                events.addElement(playlist().describeCode(event));
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static ServiceSession playlist() {
        return (ServiceSession) Emulator.services().lookup(ServiceSession.className);
    }

    @Test
    public void clipRowPlaysUnderTheControlsAndAMissingFileIsReported() throws Exception {
        screen.loadPage(base + "home.xml");
        assertTrue(Emulator.await(() -> screen.rows.size() == 4));
        // Row 3 is the fourth of the four rows, the one that plays the copied clip.
        screen.selected = 3;
        screen.commandAction(screen.selectCommand, screen);
        assertTrue(Emulator.await(() -> Emulator.current() instanceof ControlsPanel));
        // The clip runs under ControlsPanel; the test then waits until the list completes and the
        // page screen is back.
        assertTrue(Emulator.await(() -> events.contains("list-completed") && Emulator.current() == screen));
        assertEquals("[item-started, item-completed, list-completed]", events.toString());
        // The status line is expected to show the last event's name.
        assertEquals("list-completed", screen.statusLine());

        Hashtable row = new Hashtable();
        row.put("cmd", "play");
        row.put("url", "file:///" + token + "none.wav");
        // A play row whose file does not exist; the exception event is asserted right after,
        // without waiting, so it is expected before configure returns.
        playlist().configure(row, null);
        assertEquals("exception", events.lastElement());
        assertTrue(screen.statusLine().startsWith("exception "));
    }

    @Test
    public void playlistStatesTheRtspCountdownAndCodes() throws Exception {
        final Vector opened = new Vector();
        final RequestParams[] clip = new RequestParams[1];
        Object session = Emulator.services().lookup(SessionManager.className);
        // The proxy answers every SessionManager call with FALSE for boolean results and null
        // otherwise, so nothing is really played; open calls record their URL (first argument) and
        // clip request (third).
        Emulator.services().register(SessionManager.className, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SessionManager.class}, (proxy, m, args) -> {
                    if (m.getName().equals("open")) {
                        opened.addElement(args[0]);
                        clip[0] = (RequestParams) args[2];
                    }
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        try {
            // A duplicate keeps the registered playlist and its listener out of these steps.
            Playlist list = (Playlist) ((Playlist) playlist()).duplicate();
            final Vector seen = new Vector();
            list.handle((event, request, data) -> seen.addElement(list.describeCode(event)));
            try {
                // start on an empty list must throw PlaylistException.
                list.start();
                fail("an empty list starts");
            } catch (PlaylistException e) {
            }
            list.configure(row("file:///root1/a.wav"), null);
            list.configure(row("file:///root1/b.wav"), null);
            assertEquals("[file:///root1/a.wav]", opened.toString());
            // Two rows queued but only the first opened, so the level counts queued items, not
            // opened ones.
            assertEquals(2, list.getLevel());
            list.onStarted();
            list.onClipEnded();
            // onStarted then two clip ends: the first end opens b, the second finishes the list,
            // giving the four events below.
            list.onClipEnded();
            assertEquals("[file:///root1/a.wav, file:///root1/b.wav]", opened.toString());
            assertEquals("[item-started, item-completed, item-completed, list-completed]", seen.toString());

            list.configure(row("file:///root1/c.wav"), null);
            list.onPlayerException("gone", 0L, null);
            // A player exception on a file clip is expected to clear the list.
            assertEquals(0, list.getLevel());

            list.configure(row("rtsp://127.0.0.1/live"), null);
            long t = System.currentTimeMillis();
            list.onPlayerException("no stream", 0L, null);
            // A failing RTSP clip is expected to stay queued (level 1) with a countdown of 3 in
            // rtspretry.
            assertEquals("3", clip[0].get("rtspretry"));
            assertEquals(1, list.getLevel());
            // Five opens: a, b, c, the RTSP URL and its retry, which comes at least 2500 ms after
            // the failure.
            assertTrue(Emulator.await(() -> opened.size() == 5));
            assertTrue(System.currentTimeMillis() - t >= 2500);
            assertEquals("rtsp://127.0.0.1/live", opened.lastElement());
            // The reopened request no longer carries rtspretry.
            assertNull(clip[0].get("rtspretry"));
        } finally {
            // Restores the real SessionManager even when an assertion fails, for whatever runs
            // next.
            Emulator.services().register(SessionManager.className, session);
        }
        String codes = "";
        // Codes 0 through 7; 0 and 7 fall outside the named ones and give unknown.
        for (int i = 0; i <= 7; i++)
            codes += ((Playlist) playlist()).describeCode(i) + ",";
        assertEquals("unknown,item-started,item-completed,list-completed,player-stopped,progress,exception,unknown,", codes);
    }

    /**
     * A playlist row as configure reads it: cmd play and the clip's URL.
     */
    static Hashtable row(String url) {
        Hashtable row = new Hashtable();
        row.put("cmd", "play");
        row.put("url", url);
        return row;
    }
}
