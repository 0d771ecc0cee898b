package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PageServer;

/**
 * The page screen of the running MIDlet, over the shipped sample pages served on a free port.
 */
public class UITest {
    static PageServer server;
    static String base;
    static MainCanvas screen;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("uipages").toFile();
        server = new PageServer(dir);
        base = "http://127.0.0.1:" + server.start(0) + "/";
        for (String name : new String[] {"home.xml", "page2.xml"}) {
            String page = new String(Files.readAllBytes(new File(System.getProperty("basedir", "."), "pages/" + name).toPath()), "UTF-8");
            Files.write(new File(dir, name).toPath(), page.replace("http://127.0.0.1:8080/", base).getBytes("UTF-8"));
        }
        // The row tag is never closed, so loading this page is expected to fail and be reported on
        // the status line.
        Files.write(new File(dir, "bad.xml").toPath(), "<page title=\"Bad\">\n<row text=\"x\">\n</page>".getBytes("UTF-8"));
        Emulator.start(new String[] {"Home-Page", base + "home.xml"});
        screen = (MainCanvas) Emulator.services().lookup(UiController.className);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static String rows() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < screen.rows.size(); i++) {
            // Each row text followed by '|', so the assertions compare the whole list, e.g.
            // "Second page|Search|...|".
            text.append(((LabelItem) screen.rows.elementAt(i)).getText()).append('|');
        }
        return text.toString();
    }

    static void showHome() throws Exception {
        // Keeps the current rows object so the wait passes only once a fresh load has replaced it,
        // not on a Home page already shown.
        Object shown = screen.rows;
        screen.loadPage(base + "home.xml");
        assertTrue(Emulator.await(() -> screen.rows != shown && "Home".equals(screen.heading) && screen.rows.size() == 4));
    }

    @Test
    public void showsThePageRowsFollowsALinkAndCloseReturns() throws Exception {
        showHome();
        assertEquals("Second page|Search|Download the sample sound|Play the downloaded sound|", rows());
        screen.selected = 0;
        // Row 0 links to page2.xml.
        screen.commandAction(screen.selectCommand, screen);
        assertTrue(Emulator.await(() -> "Second page".equals(screen.heading)));
        assertEquals("This is the second page. Close returns to the home page.|Back to the home page|", rows());
        // Close is expected to return to Home at once, asserted without waiting.
        screen.commandAction(screen.closeCommand, screen);
        assertEquals("Home", screen.heading);
        assertEquals(4, screen.rows.size());

        screen.loadPage(base + "bad.xml");
        assertTrue(Emulator.await(() -> screen.statusLine().startsWith("Bad page")));
        // A page that fails to parse leaves the previous page showing.
        assertEquals("Home", screen.heading);
    }

    @Test
    public void theFormForwardsItsTextThroughTheScreenAndBackReturns() throws Exception {
        showHome();
        // okCommand and backCommand are private fields of ParamForm, read through reflection.
        Field ok = ParamForm.class.getDeclaredField("okCommand");
        Field back = ParamForm.class.getDeclaredField("backCommand");
        ok.setAccessible(true);
        back.setAccessible(true);
        // Row 1 opens the Search form.
        screen.selected = 1;
        screen.commandAction(screen.selectCommand, screen);
        assertTrue(Emulator.await(() -> Emulator.current() instanceof ParamForm));
        ParamForm form = (ParamForm) Emulator.current();
        form.commandAction((Command) back.get(form), form);
        assertTrue(Emulator.await(() -> Emulator.current() == screen));

        screen.commandAction(screen.selectCommand, screen);
        // Selecting again must build a new form, not reshow the first one.
        assertTrue(Emulator.await(() -> Emulator.current() instanceof ParamForm && Emulator.current() != form));
        ParamForm second = (ParamForm) Emulator.current();
        assertEquals("Search", second.getTitle());
        ((TextField) second.get(0)).setString("two words");
        // OK submits the field; the space reaches the server encoded as +, and the result page is
        // Second page.
        second.commandAction((Command) ok.get(second), second);
        assertTrue(Emulator.await(() -> Emulator.current() == screen && "Second page".equals(screen.heading)));
        assertTrue(server.requests().contains("/page2.xml?q=two+words"));
    }
}
