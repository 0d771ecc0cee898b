/*
 * Keeps media items built from parsed elements, indexed by id, and tracks which one is current.
 * addItem turns an element into a MediaItem. While no item is current, the first item whose audio
 * and video values the AppContext matches becomes both current and selected. selectItem and
 * setCurrent change the current item later, and BitrateSettings reads it.
 */
package unnamed;

import java.util.Hashtable;

public class StreamSelector {
    private static StreamSelector instance = null;
    private Hashtable items = new Hashtable();
    private MediaItem current = null, next = null, selected = null;

    public static StreamSelector getInstance() {
	if (instance == null)
	    instance = new StreamSelector();

	return instance;
    }

    private void matchesCapabilities(Element el, MediaItem item) {
	if (current != null)
	    return;

	String audio = el.findChildByName("a").getValue();
	String video = el.findChildByName("v").getValue();
	AppContext context = (AppContext) ServiceRegistry.getInstance().
	    lookup(AppContext.className);

	if (context.matches("audio", audio) &&
	    context.matches("video", video)) {
	    setCurrent(item);
	    selected = item;
	}
    }

    public void addItem(Element el) {
        MediaItem item = new MediaItem();
	item.id = el.findChildByName("id").getValue();
	AppContext context = 
	    (AppContext) ServiceRegistry.getInstance().lookup(AppContext.className);

	// The first child's value is split on commas into keys; qlt is split the same way
	// into values, so keys and values pair by index.
	context.split(el.getChild(0).getValue(), ",", item.keys);
	context.split(el.findChildByName("qlt").getValue(), ",", item.values);
	item.initSegment = el.findChildByName("init").getValue();

	// An item with a repeated id replaces the earlier one in the map.
	items.put(item.id, item);
	matchesCapabilities(el, item);
    }

    public void selectItem(String id) {
	// An unknown id leaves the current item unchanged.
	if (!items.containsKey(id))
	    return;

	current = (MediaItem)items.get(id);
    }

    public void setCurrent(MediaItem item) {
        current = item;
    }

    public MediaItem getCurrent() {
        return current;
    }

    public void setNext(String id) {
        next = (MediaItem)items.get(id);
    }

    public MediaItem getNext() {
        return next;
    }
}
