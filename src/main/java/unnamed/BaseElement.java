package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Content of an element in document order: child elements (type 2), text (type 4) and the empty
 * entry (type 256) of an element written "<x></x>".
 */
public class BaseElement {
	public static int flag;

	private Vector content = new Vector();
	/**
	 * Parallel to content: types[i] is the type code of content[i].
	 */
	private Vector types = new Vector();

	public int getContentCount() {
		return content.size();
	}

	public int getContentType(int index) {
		return ((Integer) types.elementAt(index)).intValue();
	}

	/**
	 * An Element for type 2, a String otherwise.
	 */
	public Object getContent(int index) {
		return content.elementAt(index);
	}

	public void addContent(int type, String text) {
		add(type, text);
	}

	private void add(int type, Object item) {
		content.addElement(item);
		// Appended right after the content, so both vectors keep the same size.
		types.addElement(new Integer(type));
	}

	/**
	 * Reads child elements and text until another token comes: the end tag, which the caller
	 * checks.
	 */
	public void load(TokenStream stream) throws IOException {
		while (true) {
			XmlToken token = stream.current();
			// Type 2 starts a child element, which reads its own tokens; type 4 is text.
			if (token.getType() == 2) {
				Element child = new Element();
				// Attached before load, so the parent link is set while the child reads its
				// content.
				child.attach(this);
				child.load(stream);
				add(2, child);
			} else if (token.getType() == 4) {
				// The text token is consumed with next(); any other type stays in the stream.
				add(4, stream.next().getText());
			} else {
				// The token is left unconsumed for the caller.
				return;
			}
		}
	}

	/**
	 * The first element with the name in this content, searched depth first; a null namespace
	 * matches any.
	 */
	public Element findElement(String name, String namespace) {
		return find(name, namespace);
	}

	// Not findElement on the children: Element overrides it to walk up to the root.
	private Element find(String name, String namespace) {
		for (int i = 0; i < getContentCount(); i++) {
			if (getContentType(i) == 2) {
				Element child = (Element) getContent(i);
				// Pre-order search: a child is matched before its descendants, and earlier
				// siblings before later ones.
				if (name.equals(child.getName())
						&& (namespace == null || namespace.equals(child.getNamespace()))) {
					return child;
				}
				Element found = ((BaseElement) child).find(name, namespace);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Writes the content in order. The empty entry is written as empty text, so the element keeps
	 * its end tag.
	 */
	public void writeChildren(Settings writer) throws IOException {
		for (int i = 0; i < getContentCount(); i++) {
			if (getContentType(i) == 2) {
				((Element) getContent(i)).writeTo(writer);
			} else {
				// Any type but 2 is cast to String.
				writer.writeText((String) getContent(i));
			}
		}
	}
}
