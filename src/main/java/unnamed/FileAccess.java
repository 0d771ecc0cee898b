package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * File abstraction shared by record-store and other backends. getPath is used by callers as the
 * MIME type.
 */
public interface FileAccess {
    void appendTo(String str) throws Exception;

    void close();

    void copy(String str, String str2) throws Exception;

    void delete(String str) throws Exception;

    long getLength();

    OutputStream getOutputStream();

    String getPath(String str);

    InputStream openInputStream();

    void openFile(String str, boolean z) throws Exception;

    void openNew(String str) throws Exception;

    void remove(String str) throws Exception;

    long sizeOf(String str);
}
