/*
 * Adapts an OutputStream to a record store in which each write call adds one new record: a single
 * byte becomes a one-byte record, and an array slice becomes one record of len bytes. Any store
 * failure is rethrown as an IOException that carries only the exception's text.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

class RecordStoreOutputStream extends OutputStream
{
    private int recordId;
    final RecordStoreFile store;

    RecordStoreOutputStream( RecordStoreFile file )
    {
	this.store = file;
	recordId = 0;
    }

    public void write(int i)
	throws IOException
    {
	try
	    {
		byte[] buf = new byte[1];
		buf[0] = (byte) i;
		recordId = RecordStoreFile.getStore(store).getNextRecordID();
		RecordStoreFile.getStore(store).addRecord( buf, 0, buf.length );
	    }
	catch ( Exception ex )
	    {
		throw new IOException( ex.toString() );
	    }
    }

    public void write( byte[] data, int offset, int len )
	throws IOException
    {
	try
	    {
		RecordStoreFile.getStore(store).addRecord( data, offset, len );
	    }
	catch ( Exception x )
	    {
		throw new IOException(x.toString());
	    }
    }

    public void write( byte[] data )
	throws IOException
    {
	write( data, 0, data.length );
    }
}
