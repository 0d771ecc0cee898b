/*
 * Thread that starts a stream request. It reads the start time and stream index from the headers,
 * picks a bitrate, builds the request parameters, then queues and sends them. It processes the
 * queue when the owner's state is 1, and any failure aborts the tracker and is logged.
 */
package unnamed;

import java.util.Hashtable;

class StreamStarter extends Thread {
    final Counters owner;
    private final Hashtable extras;
    private final Hashtable headers;
    private final String streamName;

    StreamStarter(Counters owner, Hashtable headers, String name, Hashtable extras) {
        this.owner = owner;
        this.headers = headers;
        this.streamName = name;
        this.extras = extras;
    }

    public void run() {
        this.owner.prepare();
        int index = 0;
        String startTime = (String) this.headers.get("ts");
        // A missing "ts" header means a start time of "0"; a missing or non-numeric "sin" leaves
        // the index at 0.
        if (startTime == null) {
            startTime = "0";
        }
        try {
            index = Integer.parseInt((String) this.headers.get("sin"));
        } catch (Exception e) {
        }
        try {
            int bitrate = 0;
            // Above the default, the current bitrate is used; otherwise the value bitrateAt
            // returns for the default applies.
            if (Counters.getBitrates(this.owner).getBitrate() > BitrateSettings.defaultBitrate) {
                bitrate = Counters.getBitrates(this.owner).getCurrentBitrate();
            } else {
                bitrate = Counters.getBitrates(this.owner).bitrateAt(BitrateSettings.defaultBitrate);
                if (Counters.debugMode != 0) {
                    bitrate = Counters.getBitrates(this.owner).getCurrentBitrate();
                }
            }
            // A zero from either source falls back to the default bitrate.
            if (bitrate == 0) {
                bitrate = BitrateSettings.defaultBitrate;
            }
            RequestParams props = Counters.createParams(this.owner, this.streamName, startTime, String.valueOf(bitrate), index);
            if (this.extras.containsKey("name")) {
                props.put("name", this.extras.get("name"));
            }
            // The current time in milliseconds is stored under "stopwatch" before the request is
            // queued and sent.
            props.put("stopwatch", new Long(System.currentTimeMillis()));
            props.put("streamstart", "yes");
            try {
                props.put("starttime", startTime);
            } catch (Exception e3) {
            }
            Counters.getQueue(this.owner).addTransaction(props);
            // The tracker is started only after queuing, and a failure to start it is ignored, so
            // sending still goes ahead.
            Tracker tracker = (Tracker) this.owner.registry.lookup(Tracker.className);
            try {
                tracker.begin();
            } catch (Exception e4) {
            }
            Counters.getSender(this.owner).sendRequest(props);
            synchronized (this) {
                if (1 == Counters.getState(this.owner)) {
                    Counters.getQueue(this.owner).processQueue();
                }
            }
        } catch (Exception e5) {
            Tracker tracker = (Tracker) this.owner.registry.lookup(Tracker.className);
            try {
                tracker.abort();
            } catch (Exception e6) {
            }
            Counters.getLogger(this.owner).logException("stream.ex: " + e5.toString());
        }
    }
}
