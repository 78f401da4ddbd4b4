package DI;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Streaming reader over one part. The current element (and, inside an attribute loop, the current
 * attribute) is kept in a cursor that the loops and the sub-readers share; the start tag of every
 * open element is kept by depth.
 */
public class D_2 {
	static final class Cursor {
		final XMLStreamReader x;
		final ArrayList<Tag> tags = new ArrayList<Tag>();
		int depth;
		int cur;
		String attr;

		Cursor(InputStream in) throws XMLStreamException {
			XMLInputFactory f = XMLInputFactory.newInstance();
			f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			x = f.createXMLStreamReader(in);
			x.nextTag();
			depth = 1;
			open();
		}

		// the start tag the stream is on becomes the current element
		void open() {
			cur = depth;
			attr = null;
			while (tags.size() <= depth) {
				tags.add(new Tag());
			}
			Tag t = tags.get(depth);
			int n = x.getAttributeCount();
			t.names = new QName[n];
			t.values = new String[n];
			t.text = null;
			// ordered by qualified name, as a DOM keeps them
			for (int i = 0; i < n; i++) {
				QName q = x.getAttributeName(i);
				int j = i;
				for (; j > 0 && name(t.names[j - 1]).compareTo(name(q)) > 0; j--) {
					t.names[j] = t.names[j - 1];
					t.values[j] = t.values[j - 1];
				}
				t.names[j] = q;
				t.values[j] = x.getAttributeValue(i);
			}
		}

		int next() {
			try {
				int ev = x.next();
				depth += ev == XMLStreamConstants.START_ELEMENT ? 1 : ev == XMLStreamConstants.END_ELEMENT ? -1 : 0;
				return ev;
			} catch (XMLStreamException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static final class Tag {
		QName[] names;
		String[] values;
		String text;
	}

	private final Cursor C;
	private final I_2 N;
	private final HashMap<QName, Enum> E;
	private final HashMap<QName, Enum> A;

	D_2(Cursor c, I_2 ns, Class elements, Class attributes) {
		this.C = c;
		this.N = ns;
		this.E = map(elements, ns.I);
		this.A = map(attributes, null);
	}

	// "prefix_local" names (prefix URI, local); other names are in dflt (elements) or no namespace
	private HashMap<QName, Enum> map(Class type, String dflt) {
		HashMap<QName, Enum> m = new HashMap<QName, Enum>();
		for (Object o : type.getEnumConstants()) {
			Enum c = (Enum) o;
			String s = c.name();
			int u = s.indexOf('_');
			String uri = u < 0 ? dflt : N.Z.get(s.substring(0, u));
			if (u < 0 || uri != null) {
				m.put(new QName(uri, s.substring(u + 1)), c);
			}
		}
		return m;
	}

	private static String name(QName q) {
		return q.getPrefix().isEmpty() ? q.getLocalPart() : q.getPrefix() + ':' + q.getLocalPart();
	}

	public Iterable childElements() {
		return childElements(null);
	}

	public Iterable childElements(final Enum only) {
		final int parent = C.cur;
		return new Iterable() {
			public Iterator iterator() {
				return new Iterator() {
					Enum found;
					boolean done;

					// skips the rest of the last child, then unknown children with their subtrees
					public boolean hasNext() {
						while (found == null && !done) {
							while (C.depth > parent) {
								C.next();
							}
							if (C.depth < parent || C.next() == XMLStreamConstants.END_ELEMENT) {
								done = true;
							} else if (C.depth > parent) {
								Enum c = E.get(C.x.getName());
								found = only == null || c == only ? c : null;
							}
						}
						if (found != null) {
							return true;
						}
						C.cur = parent;
						C.attr = null;
						return false;
					}

					public Object next() {
						if (!hasNext()) {
							throw new NoSuchElementException();
						}
						Enum c = found;
						found = null;
						C.open();
						return c;
					}
				};
			}
		};
	}

	public Iterable attributes() {
		final Tag t = C.tags.get(C.cur);
		C.attr = null;
		return new Iterable() {
			public Iterator iterator() {
				return new Iterator() {
					int i;
					Enum found;

					public boolean hasNext() {
						for (; i < t.names.length; i++) {
							found = A.get(t.names[i]);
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
						C.attr = t.values[i++];
						return found;
					}
				};
			}
		};
	}

	/** The value of one attribute of the current element, or null. */
	public String getAttribute(Enum a) {
		Tag t = C.tags.get(C.cur);
		for (int i = 0; i < t.names.length; i++) {
			if (A.get(t.names[i]) == a) {
				return t.values[i];
			}
		}
		return null;
	}

	/** The current attribute's value, else the element's whole text, which ends the element. */
	public String getText() {
		if (C.attr != null) {
			return C.attr;
		}
		Tag t = C.tags.get(C.cur);
		if (t.text == null) {
			StringBuilder b = new StringBuilder();
			while (C.depth >= C.cur) {
				int ev = C.next();
				if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA || ev == XMLStreamConstants.SPACE) {
					b.append(C.x.getText());
				}
			}
			t.text = b.toString();
		}
		return t.text;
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
		QName rId = new QName(N.Z.get("r"), "id");
		XMLStreamReader x = C.x;
		try {
			XMLOutputFactory f = XMLOutputFactory.newInstance();
			f.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
			StringWriter sw = new StringWriter();
			XMLStreamWriter w = f.createXMLStreamWriter(sw);
			for (int ev = x.getEventType();; ev = C.next()) {
				if (ev == XMLStreamConstants.START_ELEMENT) {
					w.writeStartElement(x.getName().getPrefix(), x.getLocalName(), x.getName().getNamespaceURI());
					for (int i = 0; i < x.getNamespaceCount(); i++) {
						w.writeNamespace(x.getNamespacePrefix(i), x.getNamespaceURI(i));
					}
					for (int i = 0; i < x.getAttributeCount(); i++) {
						QName q = x.getAttributeName(i);
						w.writeAttribute(q.getPrefix(), q.getNamespaceURI(), q.getLocalPart(), x.getAttributeValue(i));
						if (rIds != null && q.equals(rId)) {
							rIds.put(x.getAttributeValue(i), x.getAttributeValue(i));
						}
					}
				} else if (ev == XMLStreamConstants.END_ELEMENT) {
					w.writeEndElement();
				} else if (ev == XMLStreamConstants.CDATA) {
					w.writeCData(x.getText());
				} else if (ev == XMLStreamConstants.COMMENT) {
					w.writeComment(x.getText());
				} else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.SPACE) {
					w.writeCharacters(x.getText());
				}
				if (C.depth < C.cur) {
					break;
				}
			}
			w.close();
			return sw.toString();
		} catch (XMLStreamException e) {
			throw new B_2(e);
		}
	}
}
