/*
 * Tests a pull reader that maps element and attribute names onto enum constants. Nested for-loops
 * over childElements and attributes drive one shared cursor, and getText and the typed getters
 * read whichever attribute or element is current. The tests check that nodes from an unregistered
 * namespace are skipped along with their subtrees, that a sub-reader advances the same cursor,
 * that getElementText captures a subtree's XML with its r:id values, and that bad input throws.
 */
package DI;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.Test;

public class XmlPartReaderTest {
	/**
	 * Prefixed names appear with the colon replaced by an underscore: mc_AlternateContent stands
	 * for mc:AlternateContent and r_id for r:id.
	 */
	enum El { root, a, b, c, mc_AlternateContent }

	enum At { x, r_id }

	static XmlPartReader reader(String xml) throws XmlReadException {
		// urn:other is never registered, so the o: nodes in DOC are unknown to the reader.
		XmlNamespaces ns = new XmlNamespaces("urn:main");
		ns.add("r", "urn:rel");
		ns.add("mc", "urn:mc");
		return new XmlPartReaderFactory().createXMLReader(ns, El.class, At.class,
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
	}

	/**
	 * o:x, o:a and o:c (with its inner a) are in the unregistered namespace. The c inside
	 * mc:AlternateContent is not reached by the outer child loop.
	 */
	static final String DOC = "<root xmlns='urn:main' xmlns:r='urn:rel' xmlns:mc='urn:mc' xmlns:o='urn:other' x='0'>"
			+ "<a x='1' r:id='rId1' o:x='skip'><b x='2'> t </b><o:a/><b>u</b></a>"
			+ "<o:c><a/></o:c>"
			+ "<mc:AlternateContent><c r:id='rId7'><b r:id='rId8'/></c></mc:AlternateContent>"
			+ "<c>7</c></root>";

	@Test
	public void nestedLoopsMapNamesAndSkipUnknownSubtrees() throws Exception {
		XmlPartReader r = reader(DOC);
		ArrayList<String> seen = new ArrayList<String>();
		for (Object a : r.attributes()) {
			seen.add("@" + a + "=" + r.getText());
		}
		for (Object e : r.childElements()) {
			seen.add(e.toString());
			for (Object a : r.attributes()) {
				seen.add("@" + a + "=" + r.getText());
			}
			if (e == El.a) {
				for (Object b : r.childElements(El.b)) {
					seen.add(b + "[" + r.getText() + "]");
				}
			} else if (e == El.c) {
				assertEquals(7, r.getInt());
			}
		}
		// Per the expected list, o:c is skipped together with its inner a, text keeps its
		// surrounding spaces, and a's attributes come out as r_id before x.
		assertEquals("[@x=0, a, @r_id=rId1, @x=1, b[ t ], b[u], mc_AlternateContent, c]", seen.toString());
	}

	@Test
	public void textAfterAttributeLoopIsElementTextAndValuesAreTyped() throws Exception {
		XmlPartReader r = reader("<root xmlns='urn:main'><a x='true'>5.5</a><b x='zz'/></root>");
		Iterator it = r.childElements().iterator();
		it.next();
		// Inside the attribute loop the getters read the attribute value. Once the loop ends,
		// getText returns the element's text, and getInt yields 5 for "5.5".
		for (Object a : r.attributes()) {
			assertTrue(r.getBoolean());
		}
		assertEquals("5.5", r.getText());
		assertEquals(5.5, r.getDouble(), 0);
		assertEquals(5, r.getInt());
		it.next();
		for (Object a : r.attributes()) {
			try {
				// A non-numeric attribute value makes getInt throw XmlReadException.
				r.getInt();
				fail();
			} catch (XmlReadException expected) {
			}
		}
		// An element with no text yields the empty string rather than null.
		assertEquals("", r.getText());
	}

	@Test
	public void subReaderSharesTheCursor() throws Exception {
		XmlPartReader r = reader(DOC);
		ArrayList<String> seen = new ArrayList<String>();
		for (Object e : r.childElements(El.a)) {
			// The sub-reader moves the same cursor, so its loop consumes a's children. Afterwards
			// r still reads a's own r:id. The second b has no x, hence "null".
			XmlPartReader sub = r.getSubReader(null, El.class, At.class);
			for (Object b : sub.childElements()) {
				seen.add(String.valueOf(SI.DomHelper.getAttribute(sub, At.x)));
			}
			seen.add(SI.DomHelper.getAttribute(r, At.r_id));
		}
		assertEquals("[2, null, rId1]", seen.toString());
	}

	@Test
	public void elementTextKeepsTheSubtreeAndCollectsRelationIds() throws Exception {
		XmlPartReader r = reader(DOC);
		HashMap ids = new HashMap();
		String xml = null;
		Iterator it = r.childElements().iterator();
		while (it.hasNext()) {
			if (it.next() == El.mc_AlternateContent) {
				// getElementText consumes the whole mc:AlternateContent subtree through the
				// iterator, so the next child is c. It also stores each r:id found inside into
				// ids.
				xml = r.getElementText(it, ids);
				assertTrue(it.hasNext());
				assertEquals(El.c, it.next());
			}
		}
		assertTrue(xml, xml.startsWith("<mc:AlternateContent") && xml.contains("r:id=\"rId8\""));
		assertEquals(2, ids.size());
		assertTrue(ids.containsKey("rId7") && ids.containsKey("rId8"));
	}

	@Test(expected = XmlReadException.class)
	public void missingOrBadPartThrows() throws Exception {
		// Truncated XML throws as soon as the reader is created.
		reader("<root");
	}
}
