/*
 * Checked exception that carries only a message string.
 */
package unnamed;

public class StoreException extends Exception {
   
	public StoreException(String message) {
        super(message);
    }
	
}
