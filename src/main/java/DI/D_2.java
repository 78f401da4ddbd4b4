package DI;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reader over one part. The current element (and, inside an attribute loop, the current
 * attribute) is kept in a cursor that the loops and the sub-readers share.
 */
public class D_2 {
	static final class Cursor {
		Element cur;
		Attr attr;

		Cursor(Element root) {
			this.cur = root;
		}
	}

	private final Cursor C;
	private final I_2 N;
	private final HashMap<String, Enum> E;
	private final HashMap<String, Enum> A;

	D_2(Cursor c, I_2 ns, Class elements, Class attributes) {
		this.C = c;
		this.N = ns;
		this.E = map(elements, ns.I);
		this.A = map(attributes, null);
	}

	// "prefix_local" names (prefix URI, local); other names are in dflt (elements) or no namespace
	private HashMap<String, Enum> map(Class type, String dflt) {
		HashMap<String, Enum> m = new HashMap<String, Enum>();
		for (Object o : type.getEnumConstants()) {
			Enum c = (Enum) o;
			String s = c.name();
			int u = s.indexOf('_');
			String uri = u < 0 ? dflt : N.Z.get(s.substring(0, u));
			if (u < 0 || uri != null) {
				m.put(key(uri, s.substring(u + 1)), c);
			}
		}
		return m;
	}

	private static String key(String uri, String local) {
		return (uri == null ? "" : uri) + '|' + local;
	}

	private static String key(Node n) {
		return key(n.getNamespaceURI(), n.getLocalName());
	}

	public Iterable childElements() {
		return childElements(null);
	}

	public Iterable childElements(final Enum only) {
		final Element parent = C.cur;
		return new Iterable() {
			public Iterator iterator() {
				return new Iterator() {
					Node last, next;
					Enum found;

					public boolean hasNext() {
						if (next != null) {
							return true;
						}
						for (Node n = last == null ? parent.getFirstChild() : last.getNextSibling(); n != null; n = n.getNextSibling()) {
							Enum c = n instanceof Element ? E.get(key(n)) : null;
							if (c != null && (only == null || c == only)) {
								next = n;
								found = c;
								return true;
							}
						}
						C.cur = parent;
						C.attr = null;
						return false;
					}

					public Object next() {
						if (!hasNext()) {
							throw new NoSuchElementException();
						}
						last = next;
						next = null;
						C.cur = (Element) last;
						C.attr = null;
						return found;
					}
				};
			}
		};
	}

	public Iterable attributes() {
		final NamedNodeMap atts = C.cur.getAttributes();
		C.attr = null;
		return new Iterable() {
			public Iterator iterator() {
				return new Iterator() {
					int i;
					Enum found;

					public boolean hasNext() {
						for (; i < atts.getLength(); i++) {
							found = A.get(key(atts.item(i)));
							if (found != null) {
								return true;
							}
						}
						C.attr = null;
						return false;
					}

					public Object next() {
						if (!hasNext()) {
							throw new NoSuchElementException();
						}
						C.attr = (Attr) atts.item(i++);
						return found;
					}
				};
			}
		};
	}

	/** The value of one attribute of the current element, or null. */
	public String getAttribute(Enum a) {
		NamedNodeMap atts = C.cur.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			if (A.get(key(atts.item(i))) == a) {
				return atts.item(i).getNodeValue();
			}
		}
		return null;
	}

	public String getText() {
		return C.attr != null ? C.attr.getValue() : C.cur.getTextContent();
	}

	public int getInt() throws B_2 {
		String s = getText().trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				throw new B_2(e2);
			}
		}
	}

	public double getDouble() throws B_2 {
		try {
			return Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			throw new B_2(e);
		}
	}

	public boolean getBoolean() throws B_2 {
		String s = getText().trim();
		if (s.equals("1") || s.equalsIgnoreCase("true")) {
			return true;
		}
		if (s.equals("0") || s.equalsIgnoreCase("false")) {
			return false;
		}
		throw new B_2("not a boolean: " + s);
	}

	public D_2 getSubReader(I_2 ns, Class elements, Class attributes) {
		return new D_2(C, ns == null ? N : ns, elements, attributes);
	}

	/**
	 * The current element's subtree as XML text; every r:id found in it becomes a key of rIds.
	 * The loop of it goes on with the next sibling.
	 */
	public String getElementText(Iterator it, Map rIds) throws B_2 {
		if (rIds != null) {
			String r = N.Z.get("r");
			for (Node n = C.cur; n != null; n = next(n, C.cur)) {
				if (n instanceof Element && ((Element) n).hasAttributeNS(r, "id")) {
					String id = ((Element) n).getAttributeNS(r, "id");
					rIds.put(id, id);
				}
			}
		}
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(C.cur), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			throw new B_2(e);
		}
	}

	// document order walk within root
	private static Node next(Node n, Node root) {
		if (n.getFirstChild() != null) {
			return n.getFirstChild();
		}
		for (; n != root; n = n.getParentNode()) {
			if (n.getNextSibling() != null) {
				return n.getNextSibling();
			}
		}
		return null;
	}
}
