/*
 * Empty ClassNameHolder implementation that PlatformServices registers under
 * ClassNameHolder.CLASS_NAME.
 */
package unnamed;

public class NoOpListener implements ClassNameHolder {
	
	public NoOpListener() {
	}
}
