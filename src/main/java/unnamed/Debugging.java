package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The player session, registered under SessionManager.className: open creates the Player for a
 * clip on a PlayerStarter and starts it. Its listeners hear the clip start, its progress (each
 * second, from ProgressTask), its end, a failure and a close.
 */
public class Debugging implements SessionManager, javax.microedition.media.PlayerListener {
	// Opaque switch read and flipped by PlayerStarter; off by default.
	static boolean toggle;

	private ServiceRegistry services = ServiceRegistry.getInstance();
	private TraceRecorder traceRecorder = new TraceRecorder();
	private Vector listeners = new Vector();
	private PlayerStarter starter = null;
	private Timer progress = null;
	private Player player = null;
	private RequestParams session = null;
	private String url = null;
	private String mime = null;
	private boolean running = false;
	private boolean secure = false;
	private int retries = 0;

	public void addListener(PlayerListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Closes the clip playing now, creates the player for url and starts it. A clip that cannot be
	 * played reaches the listeners as onPlayerException. streamId names an RTSP stream.
	 */
	public void open(String url, String streamId, RequestParams params) throws Exception {
		// Releasing first closes the previous request's file before session is replaced.
		releasePlayer(this);
		// The same request opened again is a retry.
		retries = params == session ? retries + 1 : 0;
		session = params;
		starter = new PlayerStarter(this, url, params, streamId);
		starter.start();
		// Waits until the starter has created the player or given up.
		starter.join();
		// With no player, nothing starts, and open returns without an exception.
		if (player != null)
			start();
	}

	/**
	 * Plays the open clip from where it stands.
	 */
	public void start() throws Exception {
		if (player == null)
			throw new MediaException("no clip open");
		// realize, prefetch, start is the MMAPI state order; on a player already in that state,
		// each call returns at once.
		player.realize();
		player.prefetch();
		player.start();
		getLogger(this).logInfo("jp.start: " + url + " " + mime);
		synchronized (this) {
			running = true;
			// One timer per open clip; stop keeps it, and only releasePlayer cancels it, so a
			// restart adds no second timer.
			if (progress == null) {
				progress = new Timer();
				progress.schedule(new ProgressTask(this), 1000L, 1000L);
			}
		}
		// The listeners are told outside the lock.
		sendEvent(this, "started", null);
	}

	/**
	 * Pauses the clip; start plays on.
	 */
	public void stop() throws Exception {
		// The progress timer is not cancelled here.
		running = false;
		if (player != null)
			player.stop();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Stops and closes the clip; the listeners hear onPlayerClosed if one was open.
	 */
	public void flush() throws Exception {
		// Checked before the release, which clears player.
		boolean open = player != null;
		releasePlayer(this);
		if (open)
			sendEvent(this, "closed", null);
	}

	public void setAutoRetry(boolean enabled) {
		// The session never retries by itself: Playlist retries RTSP streams through its monitor.
	}

	/**
	 * Clips are not protected on this phone; the flag is only logged by the next reset.
	 */
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * Closes the clip without telling the listeners and forgets the request.
	 */
	public void reset() {
		releasePlayer(this);
		session = null;
		getLogger(this).logInfo("jp.reset: secure=" + secure);
	}

	/**
	 * 0: no clip, 1: a clip open but not playing, 2: playing.
	 */
	public int getState() {
		return running ? 2 : player != null ? 1 : 0;
	}

	public int getRetryCount() {
		return retries;
	}

	/**
	 * 1 while a player is being created, else 0.
	 */
	public int getPendingCount() {
		// Read once, as open may replace the starter meanwhile.
		PlayerStarter s = starter;
		return s != null && s.isAlive() ? 1 : 0;
	}

	public boolean hasPending() {
		return getPendingCount() > 0;
	}

	/**
	 * The request of the clip opened last.
	 */
	public RequestParams getSession() {
		return session;
	}

	/**
	 * From the MMAPI player: the end of the clip, or a failure while it plays.
	 */
	public void playerUpdate(Player p, String event, Object data) {
		// Events from a replaced player are ignored.
		if (p != player)
			return;
		if (event.equals(javax.microedition.media.PlayerListener.END_OF_MEDIA)) {
			releasePlayer(this);
			// Released before "ended" is sent, so the listeners find no clip open.
			sendEvent(this, "ended", null);
		} else if (event.equals(javax.microedition.media.PlayerListener.ERROR)) {
			// The error is reported before the release, so the position is read while the player
			// is still open.
			setError(this, new MediaException(String.valueOf(data)));
			releasePlayer(this);
		}
	}

	static ServiceRegistry getRegistry(Debugging d) {
		return d.services;
	}

	static boolean hasTracker(Debugging d) {
		return d.services.lookup(Tracker.className) != null;
	}

	static Logger getLogger(Debugging d) {
		return (Logger) d.services.lookup(Logger.className);
	}

	static TraceRecorder getTraceRecorder(Debugging d) {
		return d.traceRecorder;
	}

	static void setUrl(Debugging d, String url) {
		d.url = url;
	}

	static void setMime(Debugging d, String mime) {
		d.mime = mime;
	}

	/**
	 * MicroEmulator's Manager.createPlayer(String) answers null instead of failing; null counts as
	 * a failure here, so PlayerStarter falls back to reading the file itself.
	 */
	static void setPlayer(Debugging d, Player p) throws MediaException {
		if (p == null)
			throw new MediaException("no player for " + d.url);
		p.addPlayerListener(d);
		d.player = p;
	}

	static Player getPlayer(Debugging d) {
		return d.player;
	}

	static boolean isActive(Debugging d) {
		return d.running;
	}

	/**
	 * Closes the player, stops the progress reports and closes the file the player read from.
	 */
	static void releasePlayer(Debugging d) {
		Player p;
		synchronized (d) {
			p = d.player;
			// The player is taken and cleared under the lock and closed outside it, so only one
			// caller gets it to close.
			d.player = null;
			d.running = false;
			if (d.progress != null) {
				d.progress.cancel();
				d.progress = null;
			}
		}
		if (p != null)
			p.close();
		// Removed, so a second release finds no file to close.
		FileAccess fu = d.session == null ? null : (FileAccess) d.session.remove("fileutil");
		if (fu != null)
			fu.close();
	}

	static void setError(Debugging d, Exception e) {
		long position = 0L;
		// The position stays 0 when the media time cannot be read.
		try {
			// The media time is in microseconds; 2500000 gives 2500 ms.
			if (d.player != null)
				position = d.player.getMediaTime() / 1000L;
		} catch (Exception ex) {}
		PlayerListener[] all = listenersOf(d);
		for (int i = 0; i < all.length; i++)
			all[i].onPlayerException(e.getMessage(), position, e);
	}

	/**
	 * Tells the listeners: "started", "progress" (value: seconds), "ended" or "closed".
	 */
	static void sendEvent(Debugging d, String name, Long value) {
		PlayerListener[] all = listenersOf(d);
		for (int i = 0; i < all.length; i++) {
			// An unknown name reaches no listener.
			if (name.equals("started"))
				all[i].onStarted();
			else if (name.equals("progress"))
				all[i].onProgress(value);
			else if (name.equals("ended"))
				all[i].onClipEnded();
			else if (name.equals("closed"))
				all[i].onPlayerClosed();
		}
	}

	// A copy, so a listener may leave while it is told.
	private static PlayerListener[] listenersOf(Debugging d) {
		synchronized (d.listeners) {
			PlayerListener[] all = new PlayerListener[d.listeners.size()];
			d.listeners.copyInto(all);
			return all;
		}
	}
}
