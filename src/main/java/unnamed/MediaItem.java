package unnamed;

import java.util.Vector;

/**
 * One media item of a page: its levels (keys, such as "30,60,120"), the quality value of each
 * level (values, paired with keys by index) and its init segment.
 */
public class MediaItem {
    String id;
    Vector keys = new Vector();
    Vector values = new Vector();
    String initSegment;
    String selected;

    /**
     * Remembers the level id chosen for this item.
     */
    public void select(String id) {
	selected = id;
    }

    /**
     * The quality value of the level; an unknown level gives index -1 and throws.
     */
    public String valueAt(int level) {
	// Keys hold strings, so level 60 is looked up as "60"; keys and values must keep the same
	// order and length.
	return (String)values.elementAt(keys.indexOf(String.valueOf(level)));
    }
}
