/*
 * Timer task that, when run, calls the owner's hide step if the owner reports its controls as not
 * visible, and logs any failure through the owner's reporter.
 */
package unnamed;

import java.util.TimerTask;

class ControlsHideTask extends TimerTask {
	final ControlsPanel owner;

	ControlsHideTask(ControlsPanel owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			if (!ControlsPanel.isVisible(this.owner)) {
				ControlsPanel.hide(this.owner);
			}
		} catch (Exception e) {
			ControlsPanel.getReporter(this.owner).logError("Error hiding controls, " + e.getMessage());
		}

	}
}
