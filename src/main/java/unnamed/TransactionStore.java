/*
 * Storage contract for request parameters: save, load by host, remove by key, clear all.
 */
package unnamed;

public interface TransactionStore {
    public static final String className = TransactionStore.class.getName();

    public void save(RequestParams trans);
    public RequestParams load(String host);
    public void clearAll();
    public void remove(String key);
}
