/*
 * Boots the full MIDlet in the emulator with a local PageServer as its server, then drives
 * Counters and the shared StreamSelector singleton directly. The JAD overrides set the home page,
 * initxcode and the codec list. The codec list decides which media items addItem accepts: wav
 * audio with 3gpp video passes, aac or mp4 does not. Every test shares one emulator and the one
 * selector, so each first clears the current item with setCurrent(null). add builds items from XML
 * through XmlTokenStream and Element, and chosen reads the bitrate off the last transaction queued
 * by a synchronous StreamStarter.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PageServer;

/**
 * Counters as the running MIDlet registers it: stream starts loading from a local PageServer, the
 * bitrate choice, ServerConfig and the media items StreamSelector keeps.
 */
public class CountersTest {
    static PageServer server;
    static String host;
    static Counters counters;
    static SettingsStore settings;

    @BeforeClass
    public static void start() throws Exception {
        File root = Files.createTempDirectory("streams").toFile();
        Files.write(new File(root, "home.xml").toPath(), "<page title=\"Home\"/>".getBytes());
        // The clip file's body is served as the answer to the /clip start request.
        Files.write(new File(root, "clip").toPath(), "durs=4,4".getBytes());
        server = new PageServer(root);
        host = "127.0.0.1:" + server.start(0);
        Emulator.start(new String[] {"Home-Page", "http://" + host + "/home.xml", "initxcode", "60",
                "Codecs", "audio/x-wav,video/3gpp"});
        // Counters is registered under Tracker.className and the settings store under
        // ServiceKey.className, hence the casts.
        counters = (Counters) Emulator.services().lookup(Tracker.className);
        settings = (SettingsStore) Emulator.services().lookup(ServiceKey.className);
    }

    static void add(String id, String levels, String rates, String audio, String video) throws Exception {
        // k holds levels and qlt the values at the same positions. With k "30,60,120" and qlt
        // "24,48,96", valueAt(120) is index 2, which is "96".
        String xml = "<m k=\"" + levels + "\" id=\"" + id + "\" qlt=\"" + rates + "\" init=\"" + id
                + ".init\" a=\"" + audio + "\" v=\"" + video + "\"/>";
        Element el = new Element();
        el.load(new XmlTokenStream(new ByteArrayInputStream(xml.getBytes())));
        StreamSelector.getInstance().addItem(el);
    }

    static Hashtable headers() {
        Hashtable h = new Hashtable();
        h.put("ts", "5");
        h.put("sin", "2");
        return h;
    }

    /** Runs one start on this thread and answers the bitrate of the request it queued. */
    static String chosen() {
        // run() on this thread rather than start(), so the transaction is queued before the queue
        // is read.
        new StreamStarter(counters, headers(), "b", new Hashtable()).run();
        Vector queued = Counters.getQueue(counters).getTransactions();
        // The last element is taken because earlier starts may still have transactions queued.
        return (String) ((RequestParams) queued.lastElement()).get("brate");
    }

    @Test
    public void addItemKeepsTheFirstItemWhoseAudioAndVideoMatch() throws Exception {
        StreamSelector selector = StreamSelector.getInstance();
        selector.setCurrent(null);
        add("aac", "30,60", "24,48", "aac", "3gpp");
        add("mp4", "30,60", "24,48", "wav", "mp4");
        // Neither item matches the codec list, so nothing becomes current.
        assertNull(selector.getCurrent());
        add("ok", "30,60,120", "24,48,96", "wav", "3gpp");
        // "later" matches too, but the first matching item, "ok", stays current.
        add("later", "60", "0", "wav", "3gpp");
        MediaItem item = selector.getCurrent();
        assertEquals("ok", item.id);
        assertEquals("ok.init", item.initSegment);
        assertEquals("96", item.valueAt(120));
    }

    @Test
    public void bitrateAboveDefaultAtDefaultZeroAndMissing() throws Exception {
        StreamSelector selector = StreamSelector.getInstance();
        selector.setCurrent(null);
        add("rates", "30,60,120", "24,48,96", "wav", "3gpp");
        add("zero", "60", "0", "wav", "3gpp");
        Keys sender = Counters.getSender(counters);
        // Sending is switched off so queued requests stay for chosen to read, and it is switched
        // back on in finally for the later tests.
        sender.setEnabled(false);
        try {
            BitrateSettings bitrates = Counters.getBitrates(counters);
            bitrates.setBitrate(120);
            // Bitrate 120 maps through the levels to "96", and 60 maps to "48".
            assertEquals("96", chosen());
            bitrates.setBitrate(60);
            assertEquals("48", chosen());
            selector.selectItem("zero");
            // The "zero" item's only value is "0", and the request carries the bitrate setting
            // itself, "60".
            assertEquals("60", chosen());
            // no item: the start fails and queues nothing
            selector.setCurrent(null);
            int size = Counters.getQueue(counters).size();
            new StreamStarter(counters, headers(), "b", new Hashtable()).run();
            assertEquals(size, Counters.getQueue(counters).size());
        } finally {
            sender.setEnabled(true);
        }
    }

    @Test
    public void startQueuesAndSendsOneRequest() throws Exception {
        StreamSelector.getInstance().setCurrent(null);
        add("clip", "30,60,120", "24,48,96", "wav", "3gpp");
        Counters.getBitrates(counters).setBitrate(60);
        // Points the server setting at the PageServer so the queued request is actually sent
        // there.
        settings.set("server", host);
        TransactionQueueService queue = Counters.getQueue(counters);
        Vector<Object> seen = new Vector<Object>();
        // Event 5 records whether the transaction is still queued at that moment, and every event
        // is passed on so Counters keeps working.
        Counters.getSender(counters).setListener((event, tx, data) -> {
            if (event == 5) {
                seen.add(queue.getTransactions().contains(tx));
                seen.add(tx);
            }
            counters.handleEvent(event, tx, data);
        });
        counters.start(headers(), "clip", new Hashtable());
        assertTrue(Emulator.await(() -> seen.size() == 2));
        RequestParams tx = (RequestParams) seen.get(1);
        assertEquals(Boolean.TRUE, seen.get(0));
        assertEquals("48", tx.get("brate"));
        assertEquals("yes", tx.get("streamstart"));
        assertEquals("5", tx.get("starttime"));
        Vector<Object> sent = new Vector<Object>(server.requests());
        // Drops other requests, such as the home page load, leaving only the stream start.
        sent.removeIf(uri -> !((String) uri).startsWith("/clip"));
        assertEquals("[/clip?brate=48&ts=5&sin=2]", sent.toString());
        // Once sent, the transaction has left the queue and the counter state is 1.
        assertFalse(queue.getTransactions().contains(tx));
        assertEquals(1, Counters.getState(counters));
    }

    @Test
    public void applyConfigSumsDurationsAndSetsOrDropsServer() throws Exception {
        ServerConfig config = new ServerConfig(counters);
        settings.set("backup", "10.0.0.1:80");
        Hashtable entries = new Hashtable();
        // durCount counts all 4 entries, "x" included. sumDurations(3) is 10+20 = 30 with "x"
        // adding nothing, and sumDurations(9) stops at the list end: 10+20+5 = 35.
        entries.put("durs", "10,20,x,5");
        // "backup" is a settings key; its value, not the word itself, ends up as the server.
        entries.put("server", "backup");
        config.applyConfig(entries, new Hashtable());
        assertEquals(4, config.durCount);
        assertEquals(30, config.sumDurations(3));
        assertEquals(35, config.sumDurations(9));
        assertEquals("10.0.0.1:80", settings.getRaw("server"));

        entries.clear();
        config.applyConfig(entries, new Hashtable());
        // With no server entry, the setting is removed. Without durs, sums come out 0 while
        // durCount keeps 4 from the previous call.
        assertNull(settings.getRaw("server"));
        assertEquals(0, config.sumDurations(2));
        assertEquals(4, config.durCount);
    }
}
