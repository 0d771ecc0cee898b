/*
 * Holds one shared static int, counter, which starts at zero.
 */
package unnamed;

public class RuntimeFlags {
	public static int counter;
}
