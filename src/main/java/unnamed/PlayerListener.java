package unnamed;

/**
 * Hears what the player session (SessionManager) does with the clip it plays. Implemented by
 * Playlist and by the player controls.
 */
public interface PlayerListener {
	void onStarted();

	/**
	 * The media time of the playing clip, in whole seconds; sent each second.
	 */
	void onProgress(Long seconds);

	/**
	 * Sent when the clip plays to its end; a stop before the end gives onPlayerClosed instead.
	 */
	void onClipEnded();

	/**
	 * The clip could not be played, or playing it failed at position (ms; 0 before it started).
	 */
	void onPlayerException(String message, long position, Object error);

	/**
	 * The player was stopped and closed before the clip ended.
	 */
	void onPlayerClosed();
}
