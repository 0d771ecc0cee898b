package unnamed;

/**
 * Checked exception that carries only a message.
 */
public class AppException2 extends Exception {
    
	public AppException2(String msg) {
		super(msg);
	}
}
