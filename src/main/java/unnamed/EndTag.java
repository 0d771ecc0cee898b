/*
 * An XML end-tag token holding its owning ParsedElement, its tag name and a value; the constructor
 * turns a null value into an empty string, and toString renders the token as "</name>".
 */
package unnamed;

public class EndTag extends XmlToken {
	ParsedElement owner;
	String value;
	String name;
	
	public EndTag(int type, ParsedElement owner, String value, String name) {
		super(type, name);
		this.owner = owner;
		this.value = value == null ? "" : value;
		this.name = name;
	}
	
	public String getName() { return name; }
	public String getValue() { return value; }
	public ParsedElement getOwner() { return owner; }
	public String toString() {
		return new StringBuffer().append("EndTag </").append(this.name).append(">").toString();
	}
}
