/*
 * Holds a bitrate choice and a list of level strings, and reads bitrate details from the current
 * media item and from the session. load refills the level list by splitting the connection
 * handler's space-separated string, and can replace the shared default bitrate from the initxcode
 * property. setBitrate marks the value as custom. The level and bitrate lookups read from
 * StreamSelector's current item, so an item must already be current.
 */
package unnamed;

import java.util.Vector;

public class BitrateSettings {
    private Vector levels;
    private int bitrate;
    /**
     * Static, so a default read by load applies to every instance built after it.
     */
    public static int defaultBitrate = 60;
    private boolean custom = false;
    String label = "";

    BitrateSettings() {
	levels = new Vector();
	bitrate = defaultBitrate;
    }

    public void setBitrate(int bps) {
	bitrate = bps;
	custom = true;
    }

    public boolean isCustom() {
	return custom;
    }

    public int getBitrate() {
	return bitrate;
    }

    public void load() {	
	ServiceRegistry registry = ServiceRegistry.getInstance();
	ConnectionHandler handler = (ConnectionHandler)
	    registry.lookup(ConnectionHandler.className);
	String xcodes = handler.getXcodes();
	AppContext context = (AppContext) 
	    registry.lookup(AppContext.className);	
	Vector list = new Vector();
	context.split(xcodes, " ", list);	
	// Cleared first, so calling load again replaces the levels instead of appending to them.
	levels.removeAllElements();

	for (int i = 0; i < list.size(); i++) {
	    levels.addElement(list.elementAt(i));
	}

	ConfigService config = (ConfigService)
	    registry.lookup(ConfigService.className);

	try {
	    String v = config.getProperty("initxcode");
	    if (v != null) {
		// A missing property keeps the old default, and a non-numeric one throws and is ignored.
		defaultBitrate = Integer.parseInt(v);
	    }
	}
	catch (Exception ex) {}
    }

    /**
     * Selects the level on the current media item
     */
    public void selectLevel(String id) {
	if (id == null)
	    return;

	StreamSelector selector = StreamSelector.getInstance();
	selector.getCurrent().select(id);
    }

    public int getCurrentBitrate() {
	return bitrateAt(bitrate);
    }

    int bitrateAt(int level) {
	StreamSelector selector = StreamSelector.getInstance();
	// level indexes the current item's values; with values {"200","400"}, level 1 gives 400.
	return Integer.parseInt(selector.getCurrent().valueAt(level));
    }

    String levelFor(String id) {
	StreamSelector selector = StreamSelector.getInstance();
	MediaItem item = selector.getCurrent();
	String s = "";

	try {
	    // An unknown id gives index -1, elementAt throws, and the empty string is returned.
	    int i = item.keys.indexOf(id);
	    s = (String)item.values.elementAt(i);
	}
	catch (Exception ex) {}
	return s;
    }

    public String getStreamBitrate() {
	String s = "0";

	try {
	    SessionManager sm = (SessionManager) ServiceRegistry.getInstance().
		lookup(SessionManager.className);
	    RequestParams session = sm.getSession();

	    if (session != null) {
		s = (String)session.get("brate");
	    }
	}
	catch (Exception ex) {}

	return s;
    }
}
