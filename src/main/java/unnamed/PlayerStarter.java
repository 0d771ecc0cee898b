/*
 * Background thread that creates a media player for a URL and hands it, with its MIME type or an
 * error, to the owning Debugging object. rtsp URLs, renamed with a stream id when one is given, go
 * straight to Manager.createPlayer. Other URLs pick a FileAccess backend by scheme and try a
 * direct player first, falling back to a player over the backend's input stream. Failures are
 * logged and timed, release the player and set an error on the owner.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

class PlayerStarter extends Thread {
    final Debugging owner;
    private final RequestParams properties;
    private final String url;
    private final String streamId;

    PlayerStarter(Debugging owner, String url, RequestParams properties, String streamId) {
        this.owner = owner;
        this.url = url;
        this.properties = properties;
        this.streamId = streamId;
    }

    public void run() {
        boolean toggled = Debugging.toggle;
        UiController ui = (UiController) Debugging.getRegistry(this.owner).lookup(UiController.className);
        String resUrl = this.url;
        // When the owner has a tracker service, it is started before creation; a failure to start
        // it is ignored.
        if (Debugging.hasTracker(this.owner)) {
            Tracker t = (Tracker) Debugging.getRegistry(this.owner).lookup(Tracker.className);
            try {
                t.begin();
            } catch (Exception e) {
            }
        }
        FileAccess fu = null;
        Debugging.setUrl(this.owner, resUrl);
        int encrypted = 0;
        // Default type, kept for rtsp URLs, which never query a backend.
        String mime = "video/3gp";
        try {
            if (this.url.startsWith("rtsp://")) {
                if (this.streamId != null) {
                    String fname = this.url.substring(this.url.lastIndexOf('/') + 1);
                    fname = "jig_ts_" + this.streamId + "." + fname;
                    resUrl = this.url.substring(0, this.url.lastIndexOf('/') + 1) + fname;
                    Debugging.getLogger(this.owner).logInfo("jp.play: rtsp url=" + resUrl);
                }
            } else {
                AppContext app = (AppContext) Debugging.getRegistry(this.owner).lookup(AppContext.className);
                if (this.url.startsWith("file://")) {
                    // A "cfilekey" entry selects an encrypted stream, which forces the
                    // input-stream fallback below.
                    Long key = (Long) this.properties.get("cfilekey");
                    if (key != null) {
                        fu = app.createStream(key.toString().getBytes());
                        encrypted = 1;
                    } else {
                        fu = app.getFileUtil();
                    }
                } else {
                    if (this.url.startsWith("rms://")) {
                        fu = app.getCache();
                    } else {
                        fu = app.getStorage();
                    }
                }
                mime = fu.getMimeType(resUrl);
            }
            try {
                System.gc();
                Debugging.getTraceRecorder(this.owner).summary(SessionManager.className + ".playercreate");
                synchronized (this) {
                    if (encrypted != 0) {
                        throw new Exception("Encrypted video file");
                    } else if (resUrl.startsWith("rms://")) {
                        // Manager cannot open record-store data by URL, so these URLs always go to
                        // the input-stream path.
                        throw new Exception("rms:// can't be played directly");
                    } else {
                        Debugging.setPlayer(this.owner, Manager.createPlayer(resUrl));
                    }
                }
            } catch (Exception e2) {
                // rtsp has no backend because fu is still null, so a failed direct create ends
                // playback here instead of falling back.
                if (resUrl.startsWith("rtsp://")) {
                    Debugging.getLogger(this.owner).logException("jplayer.localfileplay: create failed: " + e2.toString());
                    Debugging.releasePlayer(this.owner);
                    // This PlaybackException is caught by the outer handler, which closes any
                    // backend, logs again and sets the error.
                    throw new PlaybackException(resUrl + ":" + e2.toString());
                }
                // The fallback opens the file read-only and records the backend under "fileutil"
                // in the request parameters.
                fu.openFile(resUrl, true);
                this.properties.put("fileutil", fu);
                try {
                    Debugging.getTraceRecorder(this.owner).summary(SessionManager.className + ".playercreate");
                    synchronized (this) {
                        Debugging.setPlayer(this.owner, Manager.createPlayer(fu.openInputStream(), mime));
                    }
                } catch (Exception e3) {
                    Debugging.getLogger(this.owner).logException("jplayer.localfileplay: create failed: " + e3.toString());
                    Debugging.releasePlayer(this.owner);
                    throw new PlaybackException(resUrl + ":" + e3.toString());
                }
            }
            Debugging.setMime(this.owner, mime);
        } catch (Exception e) {
            TimingStats.getInstance().recordInterval("jp." + e.toString(), 1L);
            // Closing the backend here releases a file opened for the fallback; for rtsp, fu is
            // still null.
            if (fu != null) {
                fu.close();
                fu = null;
            }
            Debugging.getLogger(this.owner).logException("jplayer.localfileplay:create failed: " + e.toString());
            Debugging.releasePlayer(this.owner);
            // A PlayerException is reported as it is, while other exceptions are reported wrapped
            // in a MediaException that carries their text.
            if (e instanceof PlayerException) {
                Debugging.setError(this.owner, e);
            }
            if (!(e instanceof PlayerException) || toggled) {
                Debugging.setError(this.owner, new MediaException(e.toString()));
            }
        }
        if (!ServiceRegistry.changed) {
            return;
        }
        Debugging.toggle = !toggled;
    }
}
