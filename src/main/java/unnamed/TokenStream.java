/*
 * Base class for token readers: subclasses supply next and current, and expect consumes a matching
 * current token and returns the following one, or throws a ParseException with the current token's
 * line.
 */
package unnamed;

import java.io.IOException;

public abstract class TokenStream {

	protected boolean validating = true;
	
	public abstract XmlToken next() throws IOException;
	
	public XmlToken expect(int type, String text, String ns) throws IOException {
		if (matches(type, text, ns)) {
			return next();
		}
		throw new ParseException("unexpected: " + current(), null, current().getLine(), -1);
	}
	
	public boolean matches(int type, String text, String ns) throws IOException {
		XmlToken curr = current();
		// A null text or ns acts as a wildcard, so only the parts that are given are compared.
		return curr.getType() == type &&
			   (text == null || text.equals(curr.getText())) &&
			   (ns == null || ns.equals(curr.getNamespace()));
	}
	
	public abstract XmlToken current() throws IOException;
}
