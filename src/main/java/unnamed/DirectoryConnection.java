package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/*
 * A memory based file IO class. The files are saved onto memory and not
 * saved onto disk.
 */

public class DirectoryConnection extends DefaultFileConnection {
    private InputStream inputStream = null;  
    private OutputStream outputStream = null;
    private long length = 0;
    private String fileName = null;
    /**
     * Shared by all instances; it maps file names to stored contents. Every read or write of it
     * locks the table itself.
     */
    private static Hashtable memoryFiles = new Hashtable();

    public long getLength() {
        return length;
    }

    /*
     * When openFile is called, it is recorded in the filename variable
     * so that when close() is called, we will know which file to store.
     * If the file cannot be found in memoryFiles, an exception is thrown.
     */
    public void openFile(String p_filename, boolean readOnly) throws Exception {
	// Recorded before the lookup, so close stores contents under this name.
	fileName = p_filename;
	byte[] bytes = null;

 // reads the content of fileName (if available) and save it to
 // bytes
 synchronized (memoryFiles) {
		bytes = (byte[])memoryFiles.get(p_filename);
 }
 if(bytes != null) {
		length = bytes.length;
		if(!readOnly) {
		    // A writable open pre-fills the buffer with the existing bytes, so later writes land
		    // after the old content and close stores the whole buffer.
		    outputStream = new ByteArrayOutputStream();
		    outputStream.write(bytes);
		}
		inputStream =
			new ByteArrayInputStream(bytes);
 }
 // A missing file throws here; fileName is already set and the streams are left as they
 // were.
 if(bytes == null || DefaultFileConnection.debugMode) {
		throw new Exception(p_filename + " does not exist");
 }

	events.record(AppContext.className + ".openfile");
    }

    public void openForAppend(String fileName) throws Exception {
        try {
	    events.record(AppContext.className + ".openfiletoappend");
	    // An existing file is opened writable and its content kept; otherwise a new empty entry is
	    // created.
	    if(memoryFiles.containsKey(fileName)) {
		openFile(fileName, false);
		if(!DefaultFileConnection.debugMode) {
		    return;
		}
	    }
	    createFile(fileName);
	} catch(Exception e) {
	    throw e;
	}
    }

    public void createFile(String fileName) throws Exception{
	events.record(AppContext.className + ".opennewfile");
	byte[] bytes = new byte[0];

	try {
	    // store an empty entry for fileName
	    synchronized (memoryFiles) {
		// The empty entry must be stored before openFile, which throws for unknown names. It
		// replaces any existing content.
		memoryFiles.put(fileName, bytes);
	    }

	    openFile(fileName, false);
	} catch(Exception e) {
	    System.out.println("FileIO.openNewFile: " + e.toString());
	    throw e;
	}
    }

    /**
     * Stores the written content in memory and closes the streams.
     */
    public void close() {
    	final Logger logger = ((Logger)services.lookup(Logger.className));

	logger.logInfo("memio.close: called");

	byte[] bytes = null;

	// For outputStream content type, write the content to
	// ByteArrayOutputStream
	synchronized (memoryFiles) {
	    // Only a writable open stores anything; the buffer replaces the table entry for fileName.
	    if(outputStream != null){
		// write content of output stream as byte array for a
		// memory based IO
		try {
		    // The cast holds because this class only ever assigns a ByteArrayOutputStream here.
		    bytes = ((ByteArrayOutputStream)outputStream).toByteArray();
		    memoryFiles.put(fileName, bytes);
		    outputStream.close();
		} catch(Exception e) {
			logger.logException("memio.close: medir write failed: "+e.toString());
		}
		outputStream = null;
	    }
	}

        if(inputStream != null){
	    try{
		inputStream.close();
	    }catch(Exception e){
	    }

            inputStream = null;
        }

	    System.gc();
	}

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Removes only the table entry; an open writable connection on the same name stores it again
     * at close.
     */
    public void deleteFile(String p_filename) throws Exception {
        synchronized (memoryFiles) {
	    memoryFiles.remove(p_filename);
	}
    }
}
