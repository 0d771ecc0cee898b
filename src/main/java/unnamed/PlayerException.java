/*
 * Checked exception with a message; PlayerStarter reports it unwrapped.
 */
package unnamed;

public class PlayerException extends Exception {
    public static int errorCount;

    public PlayerException(String msg) {
        super(msg);
    }
}
