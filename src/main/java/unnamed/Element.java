/*
 * Tree element that reads itself from a TokenStream and writes itself to a Settings writer. load
 * takes the start token, copies its name, namespace and attributes, lets the base class read the
 * content and then requires the matching end token of type 16. Attributes are held in the children
 * vector and found by key and prefix, while findElement climbs to the parent and falls back to the
 * base lookup at the root.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public  class Element extends BaseElement {

	protected  Vector children;
	protected  String name;
	protected String namespace;
	protected BaseElement parent;
	protected NameValueNode handler;

	public Element() {
	}
	
	public Element init(BaseElement parent, String name, String namespace, Vector children) {
		this.parent = parent;
		return this;
	}

	public Element findElement(String name, String namespace) {

		if (this.parent == null) {
			return super.findElement(name,namespace);
		}

		return parent.findElement(name,namespace);
	}
	public Attribute getChild(int index) {
		return (Attribute)children.elementAt(index);
	}
	
	public Attribute findChildByName(String name) {
		return findChild("",name);
	}
	
	/**
	 * A null namespace matches any prefix; findChildByName passes the empty string instead, so it
	 * matches only attributes whose prefix equals it.
	 */
	public Attribute findChild(String namespace, String name) {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			Attribute attr = getChild(i);
			if (name.equals(attr.getKey())) {
				if (namespace == null || namespace.equals(attr.getPrefix())) {
					return attr;
				}
			}
		}
		return null;
	}
	
	public int getChildCount() {
		return (children == null) ? 0 : children.size();
	}
	
	public Vector getChildren() {
		return children;
	}
	
	public String getNamespace() {
		return namespace;
	}
	
	public String getName() {
		return name;
	}
	
	public NameValueNode getHandler() {
		return handler;
	}
	
	public void load(TokenStream stream) throws IOException {
		int dbgFlag = BaseElement.flag;
		ParsedElement parsedelement = (ParsedElement)stream.next();	
		this.namespace = parsedelement.getNamespace();
		this.name      = parsedelement.getName();
		this.children = parsedelement.getChildren();
		
		// This overwrites the vector just taken from getChildren with the token's attributes, so
		// children ends up holding Attribute objects.
		setChildren(parsedelement.getAttributes());
		super.load(stream);

		if (parsedelement != null) {
			// A non-empty start tag that produced no content gets one content entry of type 256
			// with empty text.
			if (!parsedelement.isEmpty()) {
				if (getContentCount() == 0) {
					this.addContent(256, "");
				}
			}
		}

		stream.expect(16, parsedelement.getName(), parsedelement.getNamespace());

		if (dbgFlag != 0) {
			ServiceRegistry.changed = !ServiceRegistry.changed;
		}
	}
	
	public void setChildren(Vector children) {
		this.children = children;
	}

	protected void attach(BaseElement parent) {
		this.parent = parent;
		// Subclasses that override init must keep returning this object, or attach throws a
		// RuntimeException.
		if (init(parent, name, namespace, children) != this)  {
			throw new RuntimeException("init must return this");
		}
	}
	public void setHandler(NameValueNode handler) {
		this.handler = handler;
	}
	public void writeTo(Settings writer) throws IOException {
		writer.writeStart(getHandler(),getName(), getNamespace());
		// Attributes go out after writeStart and before the nested content, and writeEnd closes
		// the element.
		for (int i = 0, count = getChildCount(); i < count; i++) {
			Attribute attr = getChild(i);
			writer.writeAttribute(attr.getPrefix(), attr.getKey(), attr.getValue());
		}
		writeChildren(writer);
		writer.writeEnd();
	}
}
