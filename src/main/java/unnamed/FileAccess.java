/*
 * Declares the file operations a storage backend supplies: opening existing, new or append-mode
 * files by URL, reading through an input stream and writing through an output stream, plus
 * deleting, copying, sizing and typing files by URL.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * File abstraction shared by record-store and other backends.
 */
public interface FileAccess {
    void appendTo(String url) throws Exception;

    void close();

    void copy(String from, String to) throws Exception;

    void delete(String url) throws Exception;

    long getLength();

    OutputStream getOutputStream();

    String getMimeType(String url);

    InputStream openInputStream();

    void openFile(String url, boolean readOnly) throws Exception;

    void openNew(String url) throws Exception;

    void ensureDirectory(String url) throws Exception;

    long sizeOf(String url);
}
