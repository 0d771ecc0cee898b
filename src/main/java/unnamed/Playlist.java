package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Playlist implementation based on list of clips
 */
public class Playlist
   implements ServiceSession, PlayerListener, StatusCallback, ProgressCallback {
    // 1: idle, 2: playing, 3: clip completed
    private int state = 1;
    /**
     * Queue of clips; start always plays the first element.
     */
    private Vector clips;
    private Vector listeners;

    Logger logger;
    ServiceRegistry services = ServiceRegistry.getInstance();
    private RequestParams currentItem = null;
    /**
     * Maps each clip's key to the clip. A clip with no key throws in put, the error is caught, and
     * the clip stays only in clips.
     */
    private Hashtable itemIndex = new Hashtable();

    private boolean autoAdvance = true;
    private TransferMonitor timer;
    private boolean running = false;

    public Playlist() {}

    public void activate() throws AppException {
	String deps[] = {
	    Logger.className
	};
	// Throws AppException if no Logger is registered yet, before any state is built.
	services.registerWithDeps(ServiceSession.className, this, deps);

	initServices();
	logger.logInfo("Playlist service successfully activated");
    }

    private void initServices() {
	clips = new Vector();
	listeners = new Vector();

	logger = (Logger)services.lookup(Logger.className);
	AppContext context = (AppContext)services.lookup(AppContext.className);
	timer = context.getMonitor();
	// This playlist becomes the monitor's callback, which drives update for the RTSP retry
	// countdown.
	timer.setCallback(this);
    }

    /**
     * Adds specified listener to this object. The method is idempotent.
     */
    public void handle(MessageListener listener) {
	if (!listeners.contains(listener))
	    listeners.addElement(listener);
    }

    /**
     * Emit playlist messages to listeners; event codes are those named by describeCode
     */
    private void notifyListeners(int event, Object extra)
    {
	for (int i = 0; i < listeners.size(); i++) {
	    MessageListener listener = (MessageListener)listeners.elementAt(i);
	    // Each listener gets the clip that is current when the event fires; this is null before
	    // the first start.
	    listener.onEvent(event, currentItem, extra);
	}
    }

    public void onOpen(RequestParams clip) {
	synchronized (this) {
	    clips.addElement(clip);
	    try {
		itemIndex.put(clip.get("key"), clip);
	    } catch (Exception ex) {}
	}
    }

    public void onClose(RequestParams clip) {
	try {
	    synchronized (this) {
		clips.removeElement(clip);
		itemIndex.remove(clip.get("key"));
	    }
	} catch (Exception ex) {}
    }

    public void init() {
	synchronized (this) {
	    clips.removeAllElements();
	}

	// Back to idle, so the next start is accepted.
	setState(1);
    }

    public void reset() {
	SessionManager sm =
	    (SessionManager)services.lookup(SessionManager.className);
	sm.removeListener(this);

	ScreenHandler handler =
	    (ScreenHandler)services.lookup(ScreenHandler.className);
	handler.removeListener(this);
    }

    private void setState(int state) {
	this.state = state;
    }

    /**
     * A start is accepted only when idle (1) or completed (3); while playing (2) it logs and
     * returns. An empty list throws PlaylistException. Any failure resets state to idle before
     * rethrowing.
     */
    public void start() throws Exception {
	try {
	    String url;

	    synchronized (this) {
		if (clips.isEmpty())
		    throw new PlaylistException("Play list is empty");
		else {
		    switch (state) {
		    case 1:
		    case 3:
			state = 2;
			// The clip stays queued while it plays; onClipEnded or onClose removes it.
			currentItem = (RequestParams)clips.firstElement();
			url = (String)
			    currentItem.get(ServiceSession.className +
					    ".localfileurl");
			break;
		    default:
			logger.logInfo("pl. play ignored: state=" + state);
			return;
		    }
		}
	    }

	    SessionManager sm = (SessionManager)
		services.lookup(SessionManager.className);

	    sm.addListener(this);

	    Long ts = (Long)currentItem.get("ts");
	    // With no ts value the session opens from "0".
	    String s = "0";
	    if (ts != null)
		s = ts.toString();

	    logger.logInfo("playlist: starting player:" + s + ", " + url);
	    sm.open(url, s, currentItem);
	}
	catch (Exception ex) {
	    setState(1);
	    throw ex;
	}
    }

    public void setActive(boolean onOff) {
	// Only controls whether onClipEnded starts the next clip.
	autoAdvance = onOff;
    }

    public void connect() throws Exception {
	setState(1);
	SessionManager sm =
	    (SessionManager)services.lookup(SessionManager.className);
	sm.flush();
	notifyListeners(4, null);
    }

    public void onStarted() {
	notifyListeners(1, null);
    }

    public void onClipEnded() {
	logger.logInfo("playlist: clip ended");

	setState(3);
	notifyListeners(2, null);

	// The clip that ended leaves the list, so auto-advance moves on to the next one.
	onClose(currentItem);
	// If the list is now empty, list-completed (3) is sent. Otherwise the new first clip starts,
	// and a failed start is reported as event 6 with the exception.
	if (clips.isEmpty())
	    notifyListeners(3, null);
	else {
	    if (!autoAdvance)
		return;

	    try {
		start();
	    }
	    catch (Exception ex) {
		notifyListeners(6, ex);
	    }
	}
    }

    public void onPlayerException(String message, long position, Object error) {
	logger.logInfo("player exception: " + message);

	setState(1);

	try {
	    String url = (String)
		currentItem.get(ServiceSession.className +".localfileurl");

	    // rtsp clips stay queued for the countdown retry; other clips are dropped. A null clip or
	    // URL throws and is ignored, but event 6 is still sent.
	    if (url.startsWith("rtsp://")) {
		currentItem.put("rtspretry", "3");
		timer.start(1000L, 1000L);
	    }
	    else
		onClose(currentItem);
	}
	catch (Exception e) {}

	notifyListeners(6, error);
    }

    public Object duplicate() {
	Playlist copy = new Playlist();
	// The copy builds its own lists and looks up the logger and monitor itself, making itself the
	// monitor's callback. It is never registered with ServiceRegistry.
	copy.initServices();

	return copy;
    }

    public String describeCode(int event) {
	String s = "unknown";
	switch (event) {
	case 1:
	    s = "item-started";
	    break;
	case 2:
	    s = "item-completed";
	    break;
	case 3:
	    s = "list-completed";
	    break;
	case 4:
	    s = "player-stopped";
	    break;
	case 6:
	    s = "exception";
	    break;
	case 5:
	    s = "progress";
	    break;
	}

	return s;
    }

    public int getLevel() {
	// Number of queued clips, including the one playing.
	return clips.size();
    }

    public void markStopped() {
	setState(1);
   	notifyListeners(4, null);
    }

    public void onHold() {
	logger.logWarning("Player on hold");
    }

    public void onRestart() {
	logger.logWarning("Restaring the player");
    }

    public void onLoadStarted() {
	try {
	    SessionManager sm = (SessionManager) 
		services.lookup(SessionManager.className);
	    sm.start();
	}
	catch (Exception ex) {}
    }

    public boolean isActive() {
	SessionManager sm =
	    (SessionManager)services.lookup(SessionManager.className);
	return sm.isRunning();
    }

    public void pause() throws Exception {
	SessionManager sm =
	    (SessionManager)services.lookup(SessionManager.className);
	sm.start();
    }

    public void resume() throws Exception {
	SessionManager sm =
	    (SessionManager)services.lookup(SessionManager.className);
	sm.stop();
    }

    public void onLoadFinished() {
	try {
	    SessionManager sm = (SessionManager) 
		services.lookup(SessionManager.className);
	    sm.stop();
	}
	catch (Exception ex) {}
    }

    public void onLoadFailed() {
	try {
	    logger.logError("plist: trans set invalid: " +
			    currentItem.get("key"));
	    // The "invalid" mark makes onPlayerClosed and update skip the retry logic for this
	    // clip.
	    currentItem.put("invalid", "true");
	    // Halts any retry countdown that is running.
	    timer.stop();
	}
	catch (Exception ex) {}
    }

    public void onLoadCancelled() {
	try {
	    SessionManager sm = (SessionManager) 
		services.lookup(SessionManager.className);
	    sm.setSecure(true);
	    sm.reset();
	}
	catch (Exception ex) {}
    }

    public void onLoadReset() {
	try {
	    SessionManager sm = (SessionManager) 
		services.lookup(SessionManager.className);
	    sm.setSecure(false);
	    sm.reset();
	}
	catch (Exception ex) {}
    }

    public void onPlayerError() {
	try {
	    String url = (String)
		currentItem.get(ServiceSession.className +".localfileurl");

	    logger.logInfo("pl.playererror: url=" + url);
	    if (url.startsWith("rtsp://")) {
		currentItem.put("rtspretry", "3");
		timer.start(1000L, 1000L);
		return;
	    }
	}
	catch (Exception e) {
	    logger.logInfo("pl.playererror: ex=" + e.toString());
	}
	// A non-rtsp clip, or a failure reading the URL, is handled as a finished clip, so the list
	// moves on.
	onClipEnded();
    }

    /**
     * Runs a command; only "play" is handled.
     */
    public void configure(Hashtable source, Hashtable params) {
	String cmd = (String)source.get("cmd");

	if (cmd.equals("play")) {
	    String url = (String)source.get("url");
	    // The new clip has no key or ts, so it is not indexed and opens from 0. start plays the
	    // first queued clip, which is this clip only if the list was empty.
	    RequestParams clip = new RequestParams();
	    clip.put(ServiceSession.className +".localfileurl", url);
	    onOpen(clip);
	    try {
		start();
	    } catch (Exception e) {
		logger.logException("playlist.runcomm: " + e.toString());
	    }
	}
    }

    public void onProgress(Long counter) {
	try {
	    notifyListeners(5, counter);
	} catch (Exception ex) {}
    }

    public void onPlayerClosed() {
	try {
	    // Idle first, so a later start, including the retry from update, is accepted.
	    setState(1);
	    
	    if (currentItem.containsKey("invalid")) {
		logger.logInfo("pl.playerClosed: trans invalid");
		return;
	    }

	    String url = (String)
		currentItem.get(ServiceSession.className +".localfileurl");

	    logger.logInfo("pl.playerclosed: url=" + url);
	    if (url.startsWith("rtsp://")) {
		currentItem.put("rtspretry", "3");
		timer.start(1000L, 1000L);
	    }
	    else
		onClose(currentItem);
	}
	catch (Exception e) {
	    logger.logInfo("pl.playerclosed: ex=" + e.toString());
	}
    }

    public void update(Object progress, long heartbeat) {
	try {
	    if (currentItem.containsKey("invalid")) {
		logger.logInfo("pl.heartbeat: invalid trans, ignored");
		return;
	    }

	    String s = (String)currentItem.get("rtspretry");
	    if (s == null) {
		return;
	    }

	    int n = Integer.parseInt(s);
	    // Starting from "3", ticks leave 2 and then 1; on the third tick n reaches 0, the mark is
	    // removed, the timer stops and start replays the first clip.
	    if (--n <= 0) {
		currentItem.remove("rtspretry");
		timer.stop();
		logger.logInfo("pl.heartbet: playing now...");
		start();
	    } else {
		currentItem.put("rtspretry", "" + n);
	    }
	    // Also logged on the final tick, when n is 0.
	    logger.logWarning("RTSP retry in " + n + " second(s)");
	}
	catch (Exception e) {
	    logger.logInfo("pl.hearbeat: " + e.toString());
	}
    }
}
