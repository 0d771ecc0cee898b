package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.PageServer;

/**
 * Socket and HTTP sessions and request packets, as the MIDlet's ServiceProvider hands them out.
 */
public class NetworkTest {
    static ServiceProvider provider;
    static SettingsStore settings;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(new String[] {"Host", "127.0.0.1:9", "Host-Override", "false"});
        provider = (ServiceProvider) Emulator.services().lookup(ServiceProvider.className);
        settings = (SettingsStore) Emulator.services().lookup(ServiceKey.className);
    }

    @Test
    public void socketWritesAndReadsInOrder() throws Exception {
        final ServerSocket server = new ServerSocket(0);
        final byte[] got = new byte[4];
        Thread peer = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    InputStream in = s.getInputStream();
                    // read may return fewer bytes than asked, so the peer loops until all four
                    // have arrived.
                    for (int n = 0; n < 4; ) n += in.read(got, n, 4 - n);
                    s.getOutputStream().write(new byte[] {1, 2, 3, 4, 5});
                    s.getOutputStream().flush();
                    // Holding the socket open for two seconds lets the client read the five bytes
                    // before the peer closes.
                    Thread.sleep(2000);
                    s.close();
                } catch (Exception e) { }
            }
        };
        peer.start();
        Connection socket = provider.getSession();
        socket.connect("127.0.0.1", server.getLocalPort(), 0);
        socket.sendBytes("ping".getBytes());
        socket.closeConnection();
        // Reads still work after closeConnection, as these assertions show.
        assertEquals(1, socket.readByte());
        byte[] two = new byte[2];
        socket.readFully(two);
        assertArrayEquals(new byte[] {2, 3}, two);
        // readBytes answers the count it read, here 2.
        assertEquals(2, socket.readBytes(two, 0, 2));
        assertArrayEquals(new byte[] {4, 5}, two);
        assertEquals("ping", new String(got));
        socket.reset();
        server.close();
        try {
            // Once the server is closed, connecting to its port fails with
            // ConnectionFailedException.
            provider.getSession().connect("127.0.0.1", server.getLocalPort(), 0);
            fail("a closed port accepted");
        } catch (ConnectionFailedException e) { }
    }

    /**
     * The timeout ends the test if the watchdog never fires and the read blocks.
     */
    @Test(timeout = 15000)
    public void silentServerFiresWatchdog() throws Exception {
        ServerSocket server = new ServerSocket(0);
        // The test expects the listener to fire between 450 ms and 3000 ms after connecting to a
        // server that never writes.
        settings.put("dev_wdog", "500");
        final Connection socket = provider.getSession();
        final long[] fired = new long[1];
        final Object[] context = new Object[1];
        socket.bindListener(new EventCallback() {
            public void handle(Object ctx) {
                fired[0] = System.currentTimeMillis();
                context[0] = ctx;
                // Resetting inside the listener ends the blocked readByte, which must fail with
                // ReadException.
                socket.reset();
            }
        }, "ctx");
        socket.connect("127.0.0.1", server.getLocalPort(), 0);
        long begin = System.currentTimeMillis();
        try {
            socket.readByte();
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof ReadException);
        }
        assertEquals("ctx", context[0]);
        long waited = fired[0] - begin;
        assertTrue("fired after " + waited, waited >= 450 && waited < 3000);
        settings.remove("dev_wdog");
        server.close();
    }

    @Test
    public void packetAndHeaderLayout() throws Exception {
        settings.put(ServiceProvider.className + ".servletpath", "/srv");
        // The servlet path and mserver become the request line and the Host line of the header.
        settings.put("mserver", "127.0.0.1:7");
        Transport t = provider.getConnection();
        String version = ((ConfigService) Emulator.services().lookup(ConfigService.className)).getVersion();
        assertEquals("POST /srv HTTP/1.1\r\nHost: 127.0.0.1:7\r\nConnection: close\r\n"
                + "User-Agent: Browser/Clipview/jmc/" + version + "\r\n", t.getHeader());
        int k = t.pickKeyIndex();
        assertTrue(k >= 0 && k < 8);
        String first = t.getName(k);
        // The msgid is cut from between the first quote and "\" v=", and the next getName answers
        // that id plus one.
        int id = Integer.parseInt(first.substring(first.indexOf('"') + 1, first.indexOf("\" v=")));
        assertEquals("<r msgid=\"" + (id + 1) + "\" v=\"1.0\" ski=\"" + k + "\" skv=\"1.0\"/>", t.getName(k));

        byte[] value = ((ServletTransport) t).encrypt(k, "xyz".getBytes());
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        // Two-byte name length 2, two-byte value length 3 for "xyz", the code 0x01020304 in four
        // big-endian bytes, then the name, the encrypted value and the body.
        want.write(new byte[] {0, 2, 0, 3, 1, 2, 3, 4, 'a', 'b'});
        want.write(value);
        want.write(new byte[] {9, 8});
        assertArrayEquals(want.toByteArray(), t.buildPacket(k, "ab", "xyz", new byte[] {9, 8}, 0x01020304));
        // With no value or body, the value length is 0 and code 256 gives 0,0,1,0.
        assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 0, 1, 0, 'n'}, t.buildPacket(k, "n", null, null, 256));
    }

    @Test
    public void httpRangeRequest() throws Exception {
        File dir = Files.createTempDirectory("net").toFile();
        Files.write(new File(dir, "d.bin").toPath(), "0123456789".getBytes());
        PageServer pages = new PageServer(dir);
        int port = pages.start(0);
        RequestParams tx = new RequestParams();
        tx.put("host", "127.0.0.1:" + port);
        Connection http = provider.getSessionOrCreate(true);
        // The end is exclusive: 2 to 6 asks for "bytes=2-5", giving content length 4 out of a file
        // length of 10.
        http.requestRange("d.bin", 2, 6, "GET", null, tx, null);
        assertEquals("bytes=2-5", pages.ranges().lastElement());
        assertEquals(4, http.getContentLength());
        assertEquals(10, http.getFileLength());
        byte[] buf = new byte[8];
        int n = http.readBytes(buf, 0, 8);
        assertEquals("2345", new String(buf, 0, n));
        http.closeConnection();
        try {
            // A full URL is accepted in place of a path; its 404 raises ServerException.
            http.requestRange("http://127.0.0.1:" + port + "/none", 0, 4, "GET", null, tx, null);
            fail("404 accepted");
        } catch (ServerException e) { }
        pages.stop();
        try {
            // With the server stopped, the same range request fails with
            // ConnectionFailedException.
            http.requestRange("d.bin", 0, 4, "GET", null, tx, null);
            fail("stopped server accepted");
        } catch (ConnectionFailedException e) { }
    }
}
