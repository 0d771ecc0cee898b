/*
 * Stand-in for the page server the application downloads from: a small HTTP server over a folder
 * that answers GET with Range (206 and Content-Range), for the manual run and the tests. It binds
 * to 127.0.0.1 only.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PageServer implements HttpHandler {
    private final File root;
    private final Vector requests = new Vector();
    private final Vector ranges = new Vector();
    private HttpServer server;

    public PageServer(File root) {
        this.root = root;
    }

    /** Starts serving on the port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The request URIs seen so far, oldest first. */
    public Vector requests() {
        return requests;
    }

    /** The Range headers of those requests ("" where there was none). */
    public Vector ranges() {
        return ranges;
    }

    public void handle(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.addElement(uri);
        ranges.addElement(range == null ? "" : range);
        System.out.println("PageServer: " + ex.getRequestMethod() + " " + uri + " " + range);
        File file = new File(root, ex.getRequestURI().getPath());
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        if (range != null && range.startsWith("bytes=")) {
            // A suffix range such as bytes=-500 leaves parts[0] empty, and parseLong throws. HTTP
            // would serve the last 500 bytes.
            String[] parts = range.substring(6).split("-", 2);
            start = Long.parseLong(parts[0]);
            if (parts.length > 1 && parts[1].length() > 0) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream");
        long count = end - start + 1;
        // Any Range header gets 206, even one not in bytes. HTTP answers with 200 and the whole
        // file when it ignores a range.
        ex.sendResponseHeaders(range != null ? 206 : 200, count);
        InputStream in = new FileInputStream(file);
        OutputStream out = ex.getResponseBody();
        try {
            in.skip(start);
            byte[] buf = new byte[4096];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Usage: PageServer PORT DIR */
    public static void main(String[] args) throws IOException {
        int port = new PageServer(new File(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("PageServer: serving " + args[1] + " on http://127.0.0.1:" + port + "/");
    }
}
