package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * File IO over a JSR-75 FileConnection ("file:///root1/dir/x"). The subclasses keep their files
 * elsewhere and override openForAppend, createFile, deleteFile and getInputStream; the FileAccess
 * names appendTo, openNew, delete and openInputStream forward to those, so the overrides are
 * reached through FileAccess too.
 */
public class DefaultFileConnection implements FileAccess {
	// Opaque switches read by the subclasses and helpers; all off by default.
	public static boolean toggle;
	public static boolean debugMode;
	public static boolean enabled;
	public static boolean altMode;
	public static boolean debugFlag;

	ServiceRegistry registry = ServiceRegistry.getInstance();
	ServiceRegistry services = registry;
	TraceRecorder timer = new TraceRecorder();
	TraceRecorder events = timer;

	private FileConnection connection = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private long length = 0;

	// Extension and MIME type pairs for getMimeType.
	private static final String[] TYPES = { ".wav", "audio/x-wav", ".mp3", "audio/mpeg",
			".amr", "audio/amr", ".mid", "audio/midi", ".3gp", "video/3gpp", ".mp4", "video/mp4",
			".xml", "text/xml", ".txt", "text/plain" };

	/**
	 * The memory card root when the phone names one (fileconn.dir.memorycard), else the default
	 * root. Roots are given without "file:///", such as "root1/".
	 */
	public String getRoot() throws IOException {
		String card = System.getProperty("fileconn.dir.memorycard");
		if (card == null) {
			return getDefaultRoot();
		}
		return card.substring(8);
	}

	/**
	 * The first root the file system lists.
	 */
	public String getDefaultRoot() throws IOException {
		Enumeration roots = FileSystemRegistry.listRoots();
		if (!roots.hasMoreElements()) {
			throw new IOException("no file system root");
		}
		return (String) roots.nextElement();
	}

	public boolean exists(String url) throws IOException {
		FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
		try {
			return fc.exists();
		} finally {
			fc.close();
		}
	}

	/**
	 * Makes the directory unless it is there already; url ends with "/".
	 */
	public void createDirectory(String url) throws IOException {
		FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
		try {
			if (!fc.exists()) {
				fc.mkdir();
			}
		} finally {
			fc.close();
		}
	}

	/**
	 * Opens an existing file; a writable open appends to its end.
	 */
	public void openFile(String url, boolean readOnly) throws Exception {
		// Closes whatever this object still holds, so a second open never leaves the earlier
		// connection or streams open.
		release();
		FileConnection fc = (FileConnection) Connector.open(url, readOnly ? Connector.READ : Connector.READ_WRITE);
		if (!fc.exists()) {
			fc.close();
			throw new IOException(url + " does not exist");
		}
		connection = fc;
		// Taken once here, so getLength does not grow as bytes are appended.
		length = fc.fileSize();
		if (!readOnly) {
			// Opening the stream at offset length puts every write after the existing bytes.
			outputStream = fc.openOutputStream(length);
		}
	}

	/**
	 * Creates the file, or empties it, and writes from the start.
	 */
	public void createFile(String url) throws Exception {
		release();
		connection = (FileConnection) Connector.open(url, Connector.READ_WRITE);
		if (connection.exists()) {
			// Truncating means an existing file starts empty, so no old bytes stay past the end of
			// the new content.
			connection.truncate(0);
		} else {
			connection.create();
		}
		length = 0;
		outputStream = connection.openOutputStream();
	}

	public void openForAppend(String url) throws Exception {
		// exists opens and closes its own connection before openFile or createFile opens the one
		// that is kept.
		if (exists(url)) {
			openFile(url, false);
		} else {
			createFile(url);
		}
	}

	/**
	 * A missing file is not an error.
	 */
	public void deleteFile(String url) throws Exception {
		FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
		try {
			if (fc.exists()) {
				fc.delete();
			}
		} finally {
			fc.close();
		}
	}

	/**
	 * Opened on first use; null if no file is open or it cannot be read.
	 */
	public InputStream getInputStream() {
		// The stream is opened once and then reused, so a second caller goes on from where the
		// first stopped reading.
		if (inputStream == null && connection != null) {
			try {
				// A failed open leaves inputStream null, so the next call tries again.
				inputStream = connection.openInputStream();
			} catch (IOException e) {
			}
		}
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void appendTo(String url) throws Exception {
		openForAppend(url);
	}

	public void openNew(String url) throws Exception {
		createFile(url);
	}

	public void delete(String url) throws Exception {
		deleteFile(url);
	}

	public InputStream openInputStream() {
		return getInputStream();
	}

	/**
	 * Makes sure the directory at url exists, as FileLogger does with its log folder before
	 * appending into it.
	 */
	public void ensureDirectory(String url) throws Exception {
		createDirectory(url);
	}

	/**
	 * The length of the opened file when it was opened.
	 */
	public long getLength() {
		return length;
	}

	/**
	 * The size of the file at url, or -1 if it is missing or cannot be read.
	 */
	public long sizeOf(String url) {
		try {
			FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
			try {
				return fc.exists() ? fc.fileSize() : -1;
			} finally {
				fc.close();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Copies the file; a target without "/" is a name in the source's directory.
	 */
	public void copy(String from, String to) throws Exception {
		if (to.indexOf('/') == -1) {
			to = from.substring(0, from.lastIndexOf('/') + 1) + to;
		}
		// Separate instances keep their own connections, so copying leaves any file this object
		// has open alone.
		DefaultFileConnection source = new DefaultFileConnection();
		DefaultFileConnection target = new DefaultFileConnection();
		try {
			source.openFile(from, true);
			target.createFile(to);
			InputStream in = source.getInputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				target.outputStream.write(buffer, 0, n);
			}
		} finally {
			// Both are closed even when a read or write throws; the target's close also flushes
			// it.
			source.close();
			target.close();
		}
	}

	/**
	 * The MIME type by the file's extension.
	 */
	public String getMimeType(String url) {
		String name = url.toLowerCase();
		// TYPES holds extension and type in turn, hence the step of 2; the lower-cased url makes
		// "A.MP3" match ".mp3".
		for (int i = 0; i < TYPES.length; i += 2) {
			if (name.endsWith(TYPES[i])) {
				return TYPES[i + 1];
			}
		}
		return "application/octet-stream";
	}

	/**
	 * Flushes and closes the streams and the connection.
	 */
	public void close() {
		release();
	}

	private void release() {
		try {
			if (outputStream != null) {
				// Flushed before closing so buffered bytes reach the file.
				outputStream.flush();
				outputStream.close();
			}
		} catch (IOException e) {
		}
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException e) {
		}
		// Cleared even if a close threw, so the next open starts with no connection and no
		// streams.
		outputStream = null;
		inputStream = null;
		connection = null;
	}
}
