/*
 * Receives an event by caller name, with two data tables.
 */
package unnamed;

import java.util.Hashtable;

public interface EventHandler {

    /**
     * Event handling method.
     */
    void handleEvent(String caller, Hashtable data, Hashtable extraData);
    
}
