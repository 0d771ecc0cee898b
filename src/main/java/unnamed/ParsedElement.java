package unnamed;

import java.util.Vector;

/**
 * Start tag token: the name, the attributes as Attribute objects and whether it closed itself
 * ("<row/>"), in which case the tokenizer gives its end tag right after it.
 */
public class ParsedElement extends XmlToken {
	Vector attributes;
	boolean empty;

	public ParsedElement(String name, Vector attributes, boolean empty) {
		// 2 is the token type this class passes for every start tag.
		super(2, name);
		this.attributes = attributes;
		this.empty = empty;
	}

	public String getName() {
		return text;
	}

	/**
	 * An element keeps the attributes of its tag as its children.
	 */
	public Vector getChildren() {
		// This is the same Vector as getAttributes(), so a change made through either shows in
		// both.
		return attributes;
	}

	public Vector getAttributes() {
		return attributes;
	}

	public boolean isEmpty() {
		return empty;
	}

	public String toString() {
		// Only the name is printed; the attributes and the self-closing flag are left out.
		return new StringBuffer().append("StartTag <").append(text).append(">").toString();
	}
}
