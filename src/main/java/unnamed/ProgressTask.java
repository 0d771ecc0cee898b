/*
 * Timer task that, while its owner is active, reads the player's media time and sends it as a
 * "progress" event.
 */
package unnamed;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
	final Debugging owner;

	ProgressTask(Debugging owner) {
		this.owner = owner;
	}

	public void run() {
		if (!Debugging.isActive(this.owner)) {
			return;
		}

		long mediaTime = 0L;
		long seconds = 0L;

		try {
			mediaTime = Debugging.getPlayer(this.owner).getMediaTime();
			mediaTime /= 1000L;
			// After two divisions by 1000, 5,000,000 becomes 5. Negative results are not sent, and
			// any exception just skips this tick.
			seconds = mediaTime / 1000L;
			if (seconds >= 0L) {
				Debugging.sendEvent(this.owner, "progress", new Long(seconds));
			}
		} catch (Exception e) {
			;
		}

	}
}
