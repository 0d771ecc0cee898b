/*
 * Encodes a transfer's host, local path and URL, server key and name, length and duration into a
 * "^"-separated key^value string, and decodes such a string back into entries. copy goes through
 * getLabel and decode, then carries over the start and total times and marks the copy with
 * acc=yes. getLabel and decode both read the shared Downloader.counter.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Request parameters of a file transfer that can be encoded
 * into a "^"-separated string and decoded from it.
 */
public class TransferParams extends RequestParams {

    private Downloader source;

    private int index;

    private int increment, scale;

    public TransferParams(Downloader source) {
        super();
        this.source = source;
        increment = 1;
        scale = 1;
        index = 0;
    }

    public String getLabel() {
	int check = Downloader.counter;
	String host = (String) get("host");
	String localFileName = 
            (String) get(Keys.className+".path");
	String localFileAddress = 
            (String) get(Keys.className+".localfileurl");
	String serverFileAddress = (String) get("key");
	String serverFileName = (String) get("name");
        
	// Encodes only when all five of host, path, localfileurl, key and name are present, and
	// returns null otherwise; len and dur are appended even when absent, as the text "null".
	if (localFileName != null && localFileAddress != null &&
            host != null && serverFileAddress != null && 
            serverFileName != null) {
            String result = "host^"+host+
                "^"+Keys.className+".path^"+localFileName+
                "^"+Keys.className+".localfileurl^"+localFileAddress+
                "^key^"+serverFileAddress+
                "^name^"+serverFileName+
                "^len^"+get("len")+
                "^dur^"+get("dur");
            if (ServiceRegistry.changed) {
		Downloader.counter = check + 1;
            }
            return result;
	}        
	return null;
    }

    public void decode(String encoded) {
        int check = Downloader.counter;
        Vector content = new Vector();
        try {
            AppContext ctx = (AppContext) 
                ServiceRegistry.getInstance().lookup(AppContext.className);
            ctx.split(encoded, "^", content);
            Enumeration e = content.elements();
            // With Downloader.counter at zero, this reads the list as key, value pairs. An odd
            // element count or a failed split lands in the catch, which prints the input and keeps
            // any pairs already put.
            boolean skipCheck = check != 0;
            while (skipCheck || e.hasMoreElements()) {
                skipCheck = false;
                put((String)e.nextElement(),(String)e.nextElement());
            }
        } catch (Exception ex) {
            System.out.println("fdloadtrans.decode failed: "+encoded);
        }
    }

    public RequestParams copy() {
        String data = getLabel();
        TransferParams result = new TransferParams(source);
        result.decode(data);
	Object temp = get("totaltime");
	if(temp != null) {
        result.put("totaltime",temp);
	}
	temp = get("starttime");
	if(temp != null) {
        result.put("starttime",temp);
	}
	result.put("acc","yes");
        return result;
    }
}
