/*
 * A name/value pair linked to a parent, so nodes form a chain that is searched from a node toward
 * the root.
 */
package unnamed;

public class NameValueNode {
    public static final NameValueNode EMPTY = new NameValueNode(null, "", "");
    String name;
    String value;
    NameValueNode parent;

    public NameValueNode(NameValueNode parent, String name, String value) {
	this.parent = parent;
	this.name = name;
	this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
	return name;
    }

    public NameValueNode getParent() {
        return parent;
    }

    /**
     * Walks up from this node and returns the nearest value for name, so a child's entry hides an
     * ancestor's entry with the same name; returns null if none is found.
     */
    public String findValue(String name) {
	NameValueNode node = this;
	
	do {
	    if (name.equals(node.name))
	    	return node.value;
	    
	    node = node.parent;
	} 
	while (node != null);
	
	return null;
    }

    /**
     * Reports a name only if that name's nearest entry from this node also holds value, so a
     * binding hidden by a closer entry is not returned.
     */
    public String findName(String value) {
	NameValueNode node = this;
	
	do {	    
	    if (value.equals(node.value) && 
		value.equals(findValue(node.name)))
		return node.name;
	    
	    node = node.parent;
	} 
	while (node != null);

	return null;
    }
}
