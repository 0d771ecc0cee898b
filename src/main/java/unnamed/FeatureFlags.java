/*
 * Holds one global mutable switch, enabled, which starts as true.
 */
package unnamed;

public class FeatureFlags {
	public static boolean enabled = true;
}
