/*
 * A service contract for a queue of RequestParams transactions. Adding and updating may throw
 * QueueFullException, and removing or taking may throw TransactionException. setListener attaches
 * a TransactionExecutor. className holds this interface's name, resolved through Class.forName;
 * PageDownloadApp looks the service up by this name and then calls createInstance.
 */
package unnamed;

import java.util.Vector;

public interface TransactionQueueService extends Service {
    String className = classNameOf();

    static String classNameOf() {
        try {
            return Class.forName("unnamed.TransactionQueueService").getName();
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    void addTransaction(RequestParams transaction) throws QueueFullException;

    void updateTransaction(RequestParams transaction) throws QueueFullException;

    void startAll();

    void removeTransaction(RequestParams transaction) throws TransactionException;

    void clear();

    void startNext() throws Exception;

    void retryFailed() throws Exception;

    void processQueue();

    int size();

    void setListener(TransactionExecutor executor);

    boolean exists(String key);

    void cancel(String name);

    Vector getTransactions();

    RequestParams getTransaction(String key);

    RequestParams takeNext() throws TransactionException;
}
