/*
 * Stores a file as an MIDP record store named by the MD5 hex of the file name, with the file's
 * bytes being its records joined in record-number order. openFile needs record 1 to exist and sums
 * every record size into the length. openNew deletes any old store and starts empty, and appendTo
 * opens for writing or creates. Reads copy every record into memory behind a ByteArrayInputStream;
 * close writes an in-memory output buffer to record 1, then closes the streams and the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStoreFile extends DefaultFileConnection {
    private InputStream input = null;
    private OutputStream output = null;
    private RecordStore store;
    private String storeName;
    private int available = 0;
    private long length = 0;
    private String fileName = null;

    private void openStore() throws Exception {
        this.store = RecordStore.openRecordStore(this.storeName, true);
        // Free space is captured on each open, and sizeOf reports this figure rather than the
        // stored length.
        this.available = this.store.getSizeAvailable();
    }

    public void closeStore() {
        try {
            this.store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void deleteStore() throws Exception {
        close();
        RecordStore.deleteRecordStore(this.storeName);
        this.length = 0;
    }

    public long sizeOf(String fname) {
        long size = 0;
        try {
            // appendTo creates a store when none exists; any failure makes the result 0.
            appendTo(fname);
            size = this.available;
            close();
        } catch (Exception e) {
        }
        return size;
    }

    public long getLength() {
        return this.length;
    }

    public void openFile(String fname, boolean readonly) throws Exception {
        boolean toggle = DefaultFileConnection.toggle;
        this.fileName = fname;
        // A 32-character hex digest stays within the 32-character limit on record store names,
        // whatever the length of the file name.
        this.storeName = Md5Digest.md5Hex(fname);
        byte[] b = null;
        openStore();
        try {
            b = this.store.getRecord(1);
        } catch (Exception e) {
            closeStore();
            throw new IOException("open failed for: " + fname);
        }
        // The length starts from the bytes of record 1; e.g. records of 100, 50 and 20 bytes give
        // 170.
        this.length = b.length;
        // The output stream stores each write as a record of its own, so the file is all records.
        for (int i = 2; i <= this.store.getNumRecords(); i++) {
            this.length += this.store.getRecordSize(i);
        }
        Logger l = (Logger) registry.lookup(Logger.className);
        l.logError("rmsio.openFile: " + fname + "= " + this.length);
        if (!readonly) {
            this.output = new RecordStoreOutputStream(this);
        }
        System.gc();
        this.timer.summary(AppContext.className + ".openfile");
        if (!ServiceRegistry.changed) {
            return;
        }
        DefaultFileConnection.toggle = !toggle;
    }

    public void appendTo(String fname) throws Exception {
        this.timer.summary(AppContext.className + ".openfiletoappend");
        try {
            openFile(fname, false);
        } catch (Exception e) {
            openNew(fname);
        }
    }

    public void openNew(String fname) throws Exception {
        this.timer.summary(AppContext.className + ".opennewfile");
        try {
            // Opening and then deleting clears an existing store; for a missing file the open
            // throws, and the failure is ignored.
            openFile(fname, false);
            deleteStore();
        } catch (Exception e) {
        }
        this.fileName = fname;
        this.storeName = Md5Digest.md5Hex(fname);
        openStore();
        this.length = 0;
        this.output = new RecordStoreOutputStream(this);
        this.timer.summary(AppContext.className + ".openfile");
    }

    public void close() {
        Logger l = (Logger) registry.lookup(Logger.className);
        l.logInfo("rmsio.close: called");
        try {
            if (this.output != null) {
                // A RecordStoreOutputStream has stored its writes already. An output stream that
                // buffers in memory has its whole buffer written as a single record.
                if (this.output instanceof ByteArrayOutputStream) {
                    ByteArrayOutputStream bos = (ByteArrayOutputStream) this.output;
                    byte[] b = bos.toByteArray();
                    // An empty store gets the buffer as record 1 through addRecord; otherwise
                    // record 1 is overwritten and any records after it are kept.
                    if (this.store.getNumRecords() == 0) {
                        this.store.addRecord(b, 0, b.length);
                        if (DefaultFileConnection.toggle) {
                            this.store.setRecord(1, b, 0, b.length);
                        }
                    } else {
                        this.store.setRecord(1, b, 0, b.length);
                    }
                }
                this.output.close();
                this.output = null;
            }
        } catch (Exception e) {
        }
        try {
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
        } catch (Exception e2) {
        }
        // The store is closed on every call, even when closing a stream failed.
        closeStore();
        l.logError("rmsio.closestreams: mem=" + MemoryUtil.getFreeMemory());
    }

    public InputStream openInputStream() {
        boolean more = DefaultFileConnection.toggle;
        try {
            // Any earlier input stream is discarded first, so each call returns a new stream
            // positioned at the start.
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
        } catch (Exception e) {
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int iteration = 1;
            // Records are numbered from 1 and concatenated in order.
            while (more || iteration <= this.store.getNumRecords()) {
                bos.write(this.store.getRecord(iteration));
                iteration++;
                more = false;
            }
            System.gc();
            // A failure while reading records is swallowed, so the result may be null.
            this.input = new ByteArrayInputStream(bos.toByteArray());
        } catch (Exception e2) {
        }
        System.gc();
        ((Logger) registry.lookup(Logger.className)).logError("rmsio.getinputstream: mem=" + MemoryUtil.getFreeMemory());
        return this.input;
    }

    public OutputStream getOutputStream() {
        return this.output;
    }

    public void delete(String fname) throws Exception {
        // Deletes by hashed name without opening the store; deleteRecordStore throws if the store
        // is missing or still open.
        RecordStore.deleteRecordStore(Md5Digest.md5Hex(fname));
    }

    static RecordStore getStore(RecordStoreFile rf) {
        return rf.store;
    }
}
