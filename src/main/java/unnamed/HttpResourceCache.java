package unnamed;

import java.util.Vector;

/**
 * Caches XML and image resources in two separate stores.
 */
public class HttpResourceCache implements PersistentStore
{
    private boolean enabled = true;
    private long startTime = 0L;

    private Logger log;
    private final int xmlMaxSize;
    private Vector xmlEntries = new Vector( );
    private Vector imgEntries = new Vector( );

    private final int imgMaxSize;
    private DefaultSettingsStore xmlCache = null;
    private DefaultSettingsStore imgCache = null;

    public HttpResourceCache( int imgMaxSize, int xmlMaxSize )
    {
	try
	    {
		// Any failure here is swallowed, and either store can stay null; putValue then logs the
		// resulting exception.
		xmlCache = new DefaultSettingsStore( "xmlcache" );
		imgCache = new DefaultSettingsStore( "imgcache" );
		imgCache.open( );
		xmlCache.load( );
	    }
	catch (Exception e) {}

	this.imgMaxSize = imgMaxSize;
	this.xmlMaxSize = xmlMaxSize;
	this.log = (Logger) ServiceRegistry.getInstance().lookup(Logger.className);
	this.startTime = System.currentTimeMillis();
    }

    public boolean hasEntry( String itemsKind, String key )
    {
	// Returns false whether or not the cache is enabled.
	if ( !enabled )
	    return false;

	return false;
    }

    /**
       @param prefix x or i
       @param url the resource URL
    */
    public String cacheKey( String prefix, String url )
    {
	// Drops the first prefix.length()+1 hex digits so the prefix, underscore and rest always add
	// up to 32 characters; with prefix "x", the key is "x_" plus the last 30 digits.
	String hashURL = Md5Digest.md5Hex(url).substring(prefix.length() + 1);
	return new StringBuffer(prefix).append("_").append(hashURL).toString();
    }

    /**
       Not supported; always returns null.
    */
    public byte[] readBytes( String hashKey )
    {
	return null;
    }

    /**
       Writes an object to persistent storage
    */
    public void putValue( String hashKey, String data )
    {
	try
	    {
		int size = imgMaxSize;
		DefaultSettingsStore curCache = imgCache;

		// Keys that cacheKey made with the "x" prefix go to the XML store; every other key is
		// sent to the image store.
		if (hashKey.startsWith("x_"))
		    {
			curCache = xmlCache;
			size = xmlMaxSize;
		    }

			// Once a store goes over its limit it is cut to half its current size before the new
			// entry is added.
			if (curCache.size() > size)
			    curCache.trim(curCache.size() / 2);

		// Failures are logged and never reach the caller.
		curCache.put(hashKey, data);

	    }
	catch ( Exception e )
	    {
		log.logException("httpcache.cacheresource: " + e.toString());
	    }
    }

    public void remove(String hashKey) {}

    /**
       Resets the cache
    */
    public void setMode(int mode)
    {
	// Ignores mode, and both calls land on an empty remove.
	remove("x");
	remove("i");
    }
}
