/*
 * A named tree element that holds a NameValueNode type and a link to its parent node.
 */
package unnamed;

public class Node {
    public Node parent;
    public NameValueNode type;
    public String name;

    public Node(Node parent, NameValueNode type, String name) {
        this.parent = parent;
        this.type = type;
        this.name = name;
    }
}
