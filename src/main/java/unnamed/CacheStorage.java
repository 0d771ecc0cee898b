/*
 * Contract for a cache store that adds, removes and updates Connection entries and reports its
 * key, type, size, entry count, maximum size and expiry.
 */
package unnamed;

public interface CacheStorage
{
    // put and remove
    public void put(Connection con) throws Exception;
    public void remove(Connection con) throws Exception;
    
    // query functions
    public String getKey();
    public String getType();
    public String matches(String URL, String contentType);
    public int getSize();
    public int getCount();
    public boolean isExpired();
    public void update(Connection con) throws Exception;
    public int getMaxSize();
}
