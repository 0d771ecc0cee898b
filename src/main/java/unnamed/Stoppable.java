/*
 * A UiController that can also be told to stop.
 */
package unnamed;

public interface Stoppable extends UiController {

	public void stop();
}
