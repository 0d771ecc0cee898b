/*
 * Parses strings with Element.load over an XmlTokenStream and checks names, attributes, content
 * types and entity decoding, the line numbers ParseException reports for broken input, and that
 * writing an element through Settings reproduces the parsed text exactly.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class XmlTest {

	static Element parse(String xml) throws Exception {
		Element root = new Element();
		// The root Element takes on the document's top element itself, so parse returns the page,
		// not a wrapper.
		root.load(new XmlTokenStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		return root;
	}

	@Test
	public void pageRowsAreRead() throws Exception {
		Element page = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- home -->\n"
				+ "<page title=\"Home\">\n  <row text=\"News &amp; more\" link=\"http://h/n.xml\"/>\n"
				+ "  <row text='Caf\u00e9 \"2\"' link='b.xml'></row>\n  <note>a &lt; b</note>\n</page>\n");
		assertEquals("page", page.getName());
		assertEquals("Home", page.findChildByName("title").getValue());
		// The prolog and comment are skipped and whitespace between tags is not counted: two rows
		// and the note.
		assertEquals(3, page.getContentCount());
		Element first = (Element) page.getContent(0);
		// Attributes are looked up as children by name; 2 is the content type the test expects for
		// an element.
		assertEquals(2, page.getContentType(0));
		assertEquals("News & more", first.findChildByName("text").getValue());
		assertEquals("http://h/n.xml", first.findChildByName("link").getValue());
		Element second = (Element) page.getContent(1);
		assertEquals("Caf\u00e9 \"2\"", second.findChildByName("text").getValue());
		assertEquals(256, second.getContentType(0));
		// Called on the first row, yet expected to find the note that sits under page.
		Element note = first.findElement("note", null);
		assertEquals(4, note.getContentType(0));
		assertEquals("a < b", note.getContent(0));
	}

	@Test
	public void malformedPageGivesParseExceptionWithItsLine() throws Exception {
		String[] pages = {
			"<page>\n<row text=\"a\">\n</page>",        // end tag of another element
			"<page>\n<row text=\"a\"/>\n",              // document ends inside page
			"<page>\n\n<row text=\"a &nbsp; b\"/></page>", // unknown entity
			"<page>\n<row text=\"a\"\n/ ></page>",      // broken empty tag
			"Not Found\n",                            // not XML at all
		};
		int[] lines = { 3, 3, 3, 3, 1 };
		for (int i = 0; i < pages.length; i++) {
			try {
				parse(pages[i]);
				fail("parsed: " + pages[i]);
			} catch (ParseException e) {
				assertEquals(pages[i], lines[i], e.line);
			}
		}
	}

	@Test
	public void elementWrittenBackAndParsedAgain() throws Exception {
		String xml = "<page title=\"a&lt;b&gt;&amp;&quot;c&quot;'\"><row text=\"\u00e9\"/>"
				+ "<p>x &lt; y &amp;&amp; z &gt; 1 \"q\"</p><empty></empty></page>";
		Element page = parse(xml);
		assertEquals("a<b>&\"c\"'", page.findChildByName("title").getValue());
		// Output must match the input exactly: < > & and quotes are escaped in attributes with '
		// left as is, quotes stay plain in text, and both the self-closed row and <empty></empty>
		// keep their form.
		assertEquals(xml, write(page));
		// Parsing the written text and writing it again gives the same string.
		assertEquals(xml, write(parse(write(page))));
	}

	static String write(Element element) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Settings writer = new Settings(out);
		element.writeTo(writer);
		// Flushes the writer before the bytes are taken from out.
		writer.flush();
		return new String(out.toByteArray(), "UTF-8");
	}
}
