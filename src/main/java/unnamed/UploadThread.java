package unnamed;

/**
 * Thread that runs the save action of a LogScreen.
 */
class UploadThread extends Thread {
	final LogScreen owner;
	
	UploadThread(final LogScreen owner) {
		this.owner = owner;
	}
	
	/**
	 * The save runs on this thread, not on the caller's.
	 */
	public void run() {
		LogScreen.triggerSave(owner);
	}
}
