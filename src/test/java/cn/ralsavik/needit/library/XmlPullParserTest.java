/*
 * Checks the annotation-driven pull parser. Book marks its root tag with Element and each field
 * with Node, whose type code picks the conversion. parseXml builds one Book per book element,
 * fills its fields from child tags or the tag's attribute, and returns the list. The second test
 * shows that a truncated document still yields the books closed before the break.
 */
package cn.ralsavik.needit.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaldevik.susielibrary.xml.annotation.Attribute;
import com.jaldevik.susielibrary.xml.annotation.Element;
import com.jaldevik.susielibrary.xml.annotation.Node;
import com.jaldevik.susielibrary.xml.realize.XmlPullParserImpl;
import com.jaldevik.susielibrary.xml.realize.XmlPullParserInter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlPullParserTest {
	@Element("book")
	public static class Book {
		/**
		 * The id field is read from the id attribute of the book tag itself.
		 */
		@Node(value = "book", type = 0) @Attribute(attribute = true) Integer id;
		/**
		 * Here type 10 fills a String and type 5 a Long; type 3, on note, fills nothing.
		 */
		@Node(value = "title", type = 10) String title;
		@Node(value = "pages", type = 5) Long pages;
		@Node(value = "shelf", type = 10) String shelf;
		@Node(value = "note", type = 3) String note;
	}

	static class BookParser extends XmlPullParserImpl<Book> {
	}

	private static ByteArrayInputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void readsAnnotatedBeansFromXml() {
		XmlPullParserInter<Book> parser = new BookParser();
		// The title before the first book sits outside any element, so it fills nothing. The value
		// many cannot become a Long.
		List<Book> books = parser.parseXml(in("<?xml version=\"1.0\" encoding=\"UTF-8\"?><shelf><title>x</title>"
				+ "<book id=\"7\"><title>红楼梦</title><pages>1200</pages></book>"
				+ "<book id=\"8\"><title>B</title><pages>many</pages><note>n</note></book></shelf>"));
		assertEquals(2, books.size());
		Book a = books.get(0), b = books.get(1);
		assertEquals("7 红楼梦 1200", a.id + " " + a.title + " " + a.pages);
		assertEquals("8 B", b.id + " " + b.title);
		assertNull(b.pages); // unparsable number leaves the field unset
		assertNull(b.note); // unknown type code
		assertNull(a.shelf); // tags outside an element fill nothing
	}

	@Test
	public void brokenXmlKeepsWhatWasRead() {
		// The document breaks inside the second book's attribute. The first, closed book is kept
		// and the broken one is not returned.
		List<Book> books = new BookParser().parseXml(in("<shelf><book id=\"1\"><title>A</title></book><book id="));
		assertEquals(1, books.size());
		assertEquals("A", books.get(0).title);
	}
}
