package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * File connection whose streams are wrapped in stream classes that read the
 * byte array given at construction.
 */
public class ByteArrayFileConnection extends DefaultFileConnection {
    /**
     * Kept as given, not copied, and getKey returns this same array.
     */
    private byte[] key;
    
    private XorInputStream inputStream = null;
    private XorOutputStream outputStream = null;

    public ByteArrayFileConnection(byte[] key){
        this.key = key;
    }
    
    
    /**
     * Null until a file is opened or created, and null again after close.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
    
    /**
     * Output is closed before input. Close failures are ignored and both fields are cleared, so a
     * second close does nothing.
     */
    public void close(){
        if(outputStream != null){
            try{
                outputStream.close();
            }catch(Exception e){
                // ignore failed close
            }
            outputStream = null;
        }

        if(inputStream != null){
            try{
                inputStream.close();
            }catch(Exception e){
                // ignore failed close
            }
            inputStream = null;
        }
    }
    
	/**
	 * The output wrapper is made only if the base connection produced an output stream; the input
	 * stream is always wrapped.
	 */
	public void openFile(String p_filename, boolean readOnly) throws Exception {
	    super.openFile(p_filename, readOnly);
	    OutputStream backingStream = super.getOutputStream();
	    
    	    if(backingStream != null){
    	        outputStream = new XorOutputStream(this, backingStream);
    	    }
	    
	    inputStream = new XorInputStream(this, super.getInputStream());
	}
	
	/**
	 * Both streams are wrapped unconditionally here.
	 */
	public void openForAppend(String p_filename) throws Exception{
	    super.openForAppend(p_filename);
        outputStream = new XorOutputStream(this, super.getOutputStream());
        inputStream = new XorInputStream(this, super.getInputStream());
	}
	
    
    public void createFile(String p_filename) throws Exception {
        super.createFile(p_filename);
        outputStream = new XorOutputStream(this, super.getOutputStream());
        inputStream = new XorInputStream(this, super.getInputStream());
    }

    /**
     * @return the key that the streams XOR the bytes with.
     */
    static byte[] getKey(ByteArrayFileConnection connection) {
        // Returns the array passed to the constructor.
        return connection.key;
    }
}
