/*
 * Request parameters that turn host, path and local file URL into one caret-separated label, and
 * read such a label back into entries.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class TransactionData extends RequestParams {
    private PageDownloadApp connection;
    private int status;
    private int version;
    private int revision;

    public TransactionData(PageDownloadApp connection) {
	super();
	this.connection = connection;
	status = 0;
	version = 1;
	revision = 1;
    }

    public String getLabel() {
	String host = (String)get("host");
	String path = (String)get(Keys.className + ".path");
	String filepath = (String)get(Keys.className + ".localfileurl");

	// A label is made only when all three entries are set.
	if (path == null || filepath == null || host == null)
	    return null;

	StringBuffer sb = new StringBuffer();
	// Pairs go out as name^value in a fixed order, for example
	// host^h^<Keys>.path^p^<Keys>.localfileurl^f.
	sb.append("host").append("^").append(host).append("^");
	sb.append(Keys.className).append(".path").append("^");
	sb.append(path).append("^");
	sb.append(Keys.className).append(".localfileurl").append("^");
	sb.append(filepath);

	return sb.toString();
    }

    public void decode(String label) {
	Vector list = new Vector();

	try {
	    AppContext context = (AppContext)ServiceRegistry.getInstance().
		lookup(AppContext.className);
	    context.split(label, "^", list);
	    Enumeration values = list.elements();

	    // Pieces are read two at a time as name then value. With an odd count the second
	    // nextElement throws, and the pairs stored before that remain.
	    while (values.hasMoreElements())
		put((String)values.nextElement(), (String)values.nextElement());
	}
	catch (Exception ex) {
	    System.out.println("fdloadtrans.decode failed: " + label);
	}
    }    
}
