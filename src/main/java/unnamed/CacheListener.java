/*
 * Declares callbacks for a key being stored or evicted, plus a constant holding the interface's
 * own class name, found through Class.forName.
 */
package unnamed;

public interface CacheListener
{
    public static final String OWN_NAME = initOwnName( );

    static String initOwnName( )
    {
	Class klass;

	try { klass = Class.forName("unnamed.CacheListener"); }
	catch ( ClassNotFoundException c ) { throw new NoClassDefFoundError(c.getMessage( )); }

	return klass.getName( );
    }

    public void onStored( String key );
    public void onEvicted( String key );
}
