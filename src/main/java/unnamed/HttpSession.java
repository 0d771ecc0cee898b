package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Connection over a MIDP HttpConnection: each requestRange opens a connection for one byte range,
 * and the body is then read with readBytes.
 */
public class HttpSession implements Connection {
    private HttpConnection connection = null;
    private DataInputStream input = null;
    private String host = null;
    private long contentLength = 0;
    private long fileLength = 0;
    private int errorCode = 0;

    private EventCallback listener = null;
    private Object listenerContext = null;

    /**
     * Requests bytes start to end - 1 of path with the given method and optional body. A path
     * without "http://" is taken relative to the request's "host" (else the one set with setHost).
     * A 4xx or 5xx answer throws ServerException, a failure to connect ConnectionFailedException.
     */
    public void requestRange(String path, int start, int end, String method, byte[] body,
                             Hashtable request, OutputStream cacheStream) throws Exception {
        // Closes the previous request's stream and connection before the fields are replaced.
        this.reset();
        String url = path;
        if (!url.startsWith("http://")) {
            Object server = request.get("host");
            url = "http://" + (server != null ? server : this.host) + "/" + path;
        }
        try {
            // true asks the platform to throw on timeouts instead of waiting.
            this.connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            this.connection.setRequestMethod(method);
            // end is exclusive: start 0, end 100 sends "bytes=0-99".
            this.connection.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
            if (body != null) {
                // The body has to be written before getResponseCode, which sends the request.
                OutputStream out = this.connection.openOutputStream();
                out.write(body);
                out.close();
            }
            this.errorCode = this.connection.getResponseCode();
        } catch (IOException x) {
            this.giveUp();
            throw new ConnectionFailedException(url + ": " + x.getMessage());
        }
        // Only 4xx and 5xx throw; 2xx and 3xx answers go on to be read.
        if (this.errorCode >= 400) {
            this.giveUp();
            throw new ServerException(url + ": HTTP " + this.errorCode);
        }
        // getLength is -1 when the server gives no length.
        this.contentLength = this.connection.getLength();
        // "Content-Range: bytes 0-99/1234" gives the file length after the slash.
        String range = this.connection.getHeaderField("Content-Range");
        if (range != null) {
            // A total that is not a number, such as "*", makes parseLong throw
            // NumberFormatException.
            this.fileLength = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
        } else {
            // Without Content-Range the body is taken to run to the end: start 100 and length 900
            // give 1000.
            this.fileLength = this.contentLength + start;
        }
        this.input = this.connection.openDataInputStream();
    }

    /**
     * Closes the session and tells the bound listener that it gave up.
     */
    private void giveUp() {
        // The listener is told only after the connection is closed.
        this.reset();
        if (this.listener != null) {
            this.listener.handle(this.listenerContext);
        }
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    /**
     * The HTTP status code of the last answer.
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Reads up to length bytes of the body; -1 at its end. A broken transfer throws
     * TransferException.
     */
    public int readBytes(byte[] buffer, int offset, int length) throws Exception {
        try {
            // May return fewer bytes than length; callers loop until -1.
            return this.input.read(buffer, offset, length);
        } catch (IOException x) {
            this.giveUp();
            throw new TransferException(x.getMessage());
        }
    }

    /**
     * Reads one byte of the body.
     */
    public int readByte() throws Exception {
        // Unlike readBytes, an IOException here passes through as is and the listener is not told.
        return this.input.read();
    }

    /**
     * Reads the body until buffer is full.
     */
    public void readFully(byte[] buffer) throws Exception {
        this.input.readFully(buffer);
    }

    /**
     * Closes the body stream and the connection.
     */
    public void closeConnection() throws Exception {
        this.reset();
    }

    public void reset() {
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException x) { }
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException x) { }
        // Cleared even if a close threw, so isOpen and isReady both turn false.
        this.input = null;
        this.connection = null;
    }

    public boolean isOpen() {
        return this.connection != null;
    }

    /**
     * True once an answer's body can be read.
     */
    public boolean isReady() {
        return this.input != null;
    }

    /**
     * Sets the host ("name" or "name:port") of paths given without one.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Nothing is sent yet: this sets the host of later requests.
     */
    public void connect(String host, int port, int wait) throws Exception {
        // "h" and port 8080 give "h:8080"; wait is not used.
        this.setHost(host + ":" + port);
    }

    /**
     * Not supported; a request body goes with requestRange.
     */
    public void sendBytes(byte[] buffer) throws Exception {
        throw new IOException("httpsession: sendBytes not supported");
    }

    /**
     * Not supported; MIDP HTTP connections use the platform's timeout.
     */
    public void setTimeout(int timeout) { }

    public void bindListener(EventCallback listener, Object context) {
        this.listener = listener;
        this.listenerContext = context;
    }
}
