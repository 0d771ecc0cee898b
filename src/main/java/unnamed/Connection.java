/*
 * Describes a byte connection for ranged transfers: it is opened with connect or requestRange,
 * read with readByte, readFully or readBytes, sized with getContentLength and getFileLength, and
 * ended with closeConnection or reset.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Hashtable;

public interface Connection {
    boolean isOpen();

    int readByte() throws Exception;

    void readFully(byte[] buffer) throws Exception;

    boolean isReady();

    long getContentLength();

    long getFileLength();

    void setHost(String host);

    void connect(String host, int port, int wait) throws Exception;

    void sendBytes(byte[] buffer) throws Exception;

    void closeConnection() throws Exception;

    int readBytes(byte[] data, int offset, int length) throws Exception;

    void reset();

    void bindListener(EventCallback listener, Object context);

    int getErrorCode();

    /**
     * HttpDirectLoader passes start and end offsets, its parameter table and the cache stream,
     * then reads both lengths before calling readBytes.
     */
    void requestRange(String path, int start, int end, String method,
            byte[] body, Hashtable request, OutputStream cacheStream) throws Exception;

    void setTimeout(int timeout);
}
