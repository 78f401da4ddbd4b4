/*
 * Parses XML parts into namespace-aware DOM documents and reads attributes, text and child
 * elements; child lookup compares local names, so element prefixes are ignored.
 */
package SI;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import DI.XmlPartReader;

/** DOM helpers; attributes and children are matched by their local names. */
public class DomHelper {
	public static Document parseXML(InputStream in) throws SAXException, IOException, ParserConfigurationException {
		// A null stream, as ZipPackage.GetPart returns for an absent part, becomes an IOException.
		if (in == null) {
			throw new IOException("no part");
		}
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getLocalName returns null, and getChildNodesByTagName would
		// match no child.
		f.setNamespaceAware(true);
		// A document with any DOCTYPE declaration fails to parse.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
		// DefaultHandler ignores warnings and recoverable errors; fatal errors still make parse
		// throw SAXException.
		b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
		return b.parse(in);
	}

	public static String getAttribute(XmlPartReader r, Enum a) {
		return r.getAttribute(a);
	}

	public static String getAttribute(Element e, String name) {
		return e.getAttribute(name);
	}

	public static boolean hasAttribute(Element e, String name) {
		return e.hasAttribute(name);
	}

	public static int getAttributeAsInt(Element e, String name) {
		// An absent attribute reads as the empty string, so parseInt throws NumberFormatException.
		return Integer.parseInt(e.getAttribute(name).trim());
	}

	public static boolean getAttributeAsBoolean(Element e, String name) {
		String s = e.getAttribute(name).trim();
		// Only "1" or "true" in any case gives true; an absent attribute or any other text gives
		// false.
		return s.equals("1") || s.equalsIgnoreCase("true");
	}

	public static Element getChildNodeByTagName(Element e, String name) {
		NodeList l = getChildNodesByTagName(e, name);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	public static NodeList getChildNodesByTagName(Element e, final String name) {
		final java.util.ArrayList<Node> out = new java.util.ArrayList<Node>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct children are checked.
			if (n instanceof Element && name.equals(n.getLocalName())) {
				out.add(n);
			}
		}
		// The list is a snapshot, and item returns null at or past the end.
		return new NodeList() {
			public Node item(int i) {
				return i < out.size() ? out.get(i) : null;
			}

			public int getLength() {
				return out.size();
			}
		};
	}

	public static String getValue(Element e) {
		return e.getTextContent();
	}
}
