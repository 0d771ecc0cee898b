/*
 * Turns a UTF-8 byte stream into XmlToken values one at a time: current() reads a token and holds
 * it, and next() hands that token over and clears it. read() drives the scan. It skips the prolog,
 * comments and blank text, builds start tags in readStartTag and text in readData, and makes each
 * end tag's owner the innermost open start tag, which it pops from open. All characters pass
 * through the one-character lookahead in peek and readChar, which also keeps the line and column
 * each token is stamped with. A self-closing tag is parked in closed, so the next read answers its
 * end token before scanning any further.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * Tokenizer for the plain XML of a page, read as UTF-8: elements, attributes in ' or ", text with
 * the five entities. The prolog, comments and whitespace-only text are skipped. A tag closed with
 * "/>" gives its start token and then its end token. Errors carry the line and column.
 */
public class XmlTokenStream extends TokenStream {
	/**
	 * ENTITIES and ENTITY_CHARS are parallel: the name at index i decodes to the character at
	 * index i, so "quot" at index 3 gives '"'.
	 */
	private static final String[] ENTITIES = { "lt", "gt", "amp", "quot", "apos" };
	private static final String ENTITY_CHARS = "<>&\"'";

	private Reader reader;
	/**
	 * -2 marks an empty lookahead, because -1 already means end of input as Reader.read returns
	 * it.
	 */
	private int ahead = -2;
	private int line = 1;
	/**
	 * Column counts the characters read on the current line, so the next character sits at column
	 * + 1.
	 */
	private int column = 0;
	private XmlToken current;
	// open start tags, innermost last
	private Vector open = new Vector();
	/**
	 * A self-closing element whose end token is still owed; read answers it first and clears it.
	 */
	private ParsedElement closed;
	/**
	 * Set by the first start tag; end of input before any element is an error rather than an
	 * end-of-document token.
	 */
	private boolean rootSeen;

	public XmlTokenStream(InputStream in) throws IOException {
		reader = new InputStreamReader(in, "UTF-8");
	}

	public XmlToken current() throws IOException {
		if (current == null) {
			current = read();
		}
		return current;
	}

	public XmlToken next() throws IOException {
		XmlToken token = current();
		// The end-of-document token is never cleared, so once it is reached every later next()
		// answers it again without reading.
		if (token.getType() != 1) {
			current = null;
		}
		return token;
	}

	private XmlToken read() throws IOException {
		if (closed != null) {
			// Stamped at the current position, just past the "/>", since the end token has no text
			// of its own.
			XmlToken end = stamp(new EndTag(16, closed, null, closed.getName()), line, column);
			closed = null;
			return end;
		}
		while (true) {
			int startLine = line;
			int startColumn = column + 1;
			int c = peek();
			if (c == -1) {
				if (open.size() > 0 || !rootSeen) {
					throw error("unexpected end of document");
				}
				return stamp(new XmlToken(1, null), startLine, startColumn);
			}
			if (c != '<') {
				String text = readData('<');
				// Whitespace-only runs are dropped even outside the root, so indentation between
				// tags yields no tokens.
				if (text.trim().length() == 0) {
					continue;
				}
				if (open.size() == 0) {
					throw error("text outside the root element", startLine, startColumn);
				}
				return stamp(new XmlToken(4, text), startLine, startColumn);
			}
			readChar();
			c = peek();
			if (c == '?') {
				skipPast("?>");
			} else if (c == '!') {
				// "<!" must open a comment; anything else, such as a DOCTYPE, fails at the first
				// expectChar.
				readChar();
				expectChar('-');
				expectChar('-');
				skipPast("-->");
			} else if (c == '/') {
				readChar();
				String name = readName();
				skipSpace();
				expectChar('>');
				if (open.size() == 0) {
					throw error("end tag outside the root element", startLine, startColumn);
				}
				// The popped tag becomes the owner, and the name that was read is kept as the end
				// token's text.
				ParsedElement owner = (ParsedElement) open.lastElement();
				open.removeElementAt(open.size() - 1);
				return stamp(new EndTag(16, owner, null, name), startLine, startColumn);
			} else {
				return stamp(readStartTag(), startLine, startColumn);
			}
		}
	}

	private ParsedElement readStartTag() throws IOException {
		String name = readName();
		Vector attributes = new Vector();
		boolean empty = false;
		while (true) {
			skipSpace();
			int c = peek();
			if (c == '/') {
				readChar();
				expectChar('>');
				empty = true;
				break;
			}
			if (c == '>') {
				readChar();
				break;
			}
			String key = readName();
			skipSpace();
			expectChar('=');
			skipSpace();
			int quote = readChar();
			if (quote != '"' && quote != '\'') {
				throw error("quote expected");
			}
			attributes.addElement(new Attribute(null, key, readData(quote)));
			// readData stops in front of the closing quote, so that quote is consumed here.
			readChar();
		}
		ParsedElement tag = new ParsedElement(name, attributes, empty);
		rootSeen = true;
		// A self-closing tag never goes on open; its end token comes through closed on the next
		// read.
		if (empty) {
			closed = tag;
		} else {
			open.addElement(tag);
		}
		return tag;
	}

	/**
	 * Text up to the delimiter, which is left unread; the end of the document ends text too.
	 */
	private String readData(int delimiter) throws IOException {
		StringBuffer buffer = new StringBuffer();
		while (true) {
			int c = peek();
			// End of input ends text but not an attribute value, and a raw '<' in a value is an
			// error. For example, a="x<" fails.
			if (c == delimiter || (c == -1 && delimiter == '<')) {
				return buffer.toString();
			}
			if (c == -1 || c == '<') {
				throw error("unexpected " + (c == -1 ? "end of document" : "<"));
			}
			readChar();
			if (c == '&') {
				StringBuffer entity = new StringBuffer();
				// Entity names may only use lowercase letters, so "&#38;" stops at '#' and then
				// fails at expectChar(';'). "&amp;" gives "amp", found at index 2, which decodes
				// to '&'.
				while (peek() >= 'a' && peek() <= 'z') {
					entity.append((char) readChar());
				}
				expectChar(';');
				int i = ENTITIES.length - 1;
				while (i >= 0 && !ENTITIES[i].equals(entity.toString())) {
					i--;
				}
				if (i < 0) {
					throw error("unknown entity &" + entity + ";");
				}
				c = ENTITY_CHARS.charAt(i);
			}
			buffer.append((char) c);
		}
	}

	private String readName() throws IOException {
		StringBuffer name = new StringBuffer();
		int c = peek();
		// A name ends at end of input, at whitespace or any control character (at most ' '), or at
		// a delimiter; "<>" gives an empty name and fails.
		while (c != -1 && c > ' ' && "<>/=?!\"'&".indexOf(c) < 0) {
			name.append((char) readChar());
			c = peek();
		}
		if (name.length() == 0) {
			throw error("name expected");
		}
		return name.toString();
	}

	private void skipSpace() throws IOException {
		while (peek() != -1 && peek() <= ' ') {
			readChar();
		}
	}

	private void skipPast(String end) throws IOException {
		StringBuffer last = new StringBuffer();
		// Keeps a window of the last end.length() characters read. For "-->", reading "a--->" ends
		// once the window equals "-->".
		while (!last.toString().equals(end)) {
			int c = readChar();
			if (c == -1) {
				throw error("unexpected end of document");
			}
			last.append((char) c);
			if (last.length() > end.length()) {
				last.deleteCharAt(0);
			}
		}
	}

	private void expectChar(int expected) throws IOException {
		if (readChar() != expected) {
			throw error("'" + (char) expected + "' expected");
		}
	}

	private int peek() throws IOException {
		if (ahead == -2) {
			ahead = reader.read();
		}
		return ahead;
	}

	private int readChar() throws IOException {
		int c = peek();
		ahead = -2;
		// A newline moves to the next line with column 0; end of input leaves the position
		// unchanged.
		if (c == '\n') {
			line++;
			column = 0;
		} else if (c != -1) {
			column++;
		}
		return c;
	}

	private XmlToken stamp(XmlToken token, int line, int column) {
		token.line = line;
		token.column = column;
		return token;
	}

	private ParseException error(String message) {
		return error(message, line, column);
	}

	private ParseException error(String message, int line, int column) {
		// A bare Token carries the position. The exception is returned, not thrown, so callers
		// write throw error(...).
		Token at = new Token();
		at.line = line;
		at.column = column;
		return new TokenException(at, message, null);
	}
}
