/*
 * Checked exception that carries a message, plus a shared static verbose switch.
 */
package unnamed;

public  class AppException  extends Exception {

	public static boolean verbose;
	
	public AppException(String message) {
		super(message);
	}
	
}
