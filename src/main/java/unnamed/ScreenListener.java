/*
 * Command listener that also accepts posted work and a focused LabelItem.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;

public interface ScreenListener extends CommandListener {
	void post(Runnable work);

	void setFocusItem(LabelItem item);
}
