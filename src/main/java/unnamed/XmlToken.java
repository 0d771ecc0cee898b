package unnamed;

/**
 * Token of the XML source: its type (1 end of document, 2 start tag, 4 text, 16 end tag) and its
 * text, which is the name for a tag. The tokenizer stamps the line and column where it starts.
 */
public class XmlToken extends Token {
	protected int type;
	protected String text;

	/**
	 * line and column stay -1 until the tokenizer stamps them.
	 */
	public XmlToken(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public int getLine() {
		return line;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	/**
	 * Pages are plain XML, so tokens carry no namespace; null matches any in TokenStream.matches.
	 */
	public String getNamespace() {
		// Always null, for every token.
		return null;
	}

	public String toString() {
		// Every type but 1 prints as text, tags included.
		return type == 1 ? "end of document" : "text \"" + text + "\"";
	}
}
