/*
 * Reads one XML part as a StAX stream and maps element and attribute names to enum constants. A
 * Cursor shared by this reader and its sub-readers tracks the stream depth, the current element's
 * depth and the current attribute value, and caches each open element's sorted attributes and text
 * in a Tag per depth. childElements walks the current element's children, making each matched
 * child the current element and skipping unmatched ones; attributes, getAttribute and the typed
 * getters then read that element. Reading goes forward only: reading a child's text or subtree
 * consumes it from the stream.
 */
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
public class XmlPartReader {
	/**
	 * depth counts the open elements on the stream, currentDepth is the depth of the element the
	 * getters read, and attributeValue is set only while an attribute loop is on an attribute.
	 */
	static final class Cursor {
		final XMLStreamReader stream;
		final ArrayList<Tag> tags = new ArrayList<Tag>();
		int depth;
		int currentDepth;
		String attributeValue;

		Cursor(InputStream in) throws XMLStreamException {
			XMLInputFactory f = XMLInputFactory.newInstance();
			// DTD support and external entities are turned off before the stream reader is
			// created.
			f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			stream = f.createXMLStreamReader(in);
			// Moves to the root start tag, which becomes depth 1 and the first current element.
			stream.nextTag();
			depth = 1;
			open();
		}

		// the start tag the stream is on becomes the current element
		void open() {
			currentDepth = depth;
			attributeValue = null;
			// Tags are reused by depth: the list grows only when a deeper level is first reached,
			// and each open overwrites that level's names, values and text.
			while (tags.size() <= depth) {
				tags.add(new Tag());
			}
			Tag t = tags.get(depth);
			int n = stream.getAttributeCount();
			t.names = new QName[n];
			t.values = new String[n];
			// Clearing the cached text makes getText read this element's content, not an earlier
			// sibling's cached at the same depth.
			t.text = null;
			// ordered by qualified name, as a DOM keeps them
			for (int i = 0; i < n; i++) {
				QName q = stream.getAttributeName(i);
				int j = i;
				// Insertion sort on prefix:local names; for example attributes b, r:id, a are
				// stored as a, b, r:id.
				for (; j > 0 && name(t.names[j - 1]).compareTo(name(q)) > 0; j--) {
					t.names[j] = t.names[j - 1];
					t.values[j] = t.values[j - 1];
				}
				t.names[j] = q;
				t.values[j] = stream.getAttributeValue(i);
			}
		}

		int next() {
			try {
				int ev = stream.next();
				// Only start and end events change depth, so right after an END_ELEMENT depth
				// already names the parent's level.
				depth += ev == XMLStreamConstants.START_ELEMENT ? 1 : ev == XMLStreamConstants.END_ELEMENT ? -1 : 0;
				return ev;
			} catch (XMLStreamException e) {
				// Stream errors become an unchecked IllegalStateException, since the Iterator
				// methods that call this cannot throw checked exceptions.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Per-depth cache: attribute names and values in sorted order, and the element text once
	 * getText has read it.
	 */
	static final class Tag {
		QName[] names;
		String[] values;
		String text;
	}

	private final Cursor cursor;
	private final XmlNamespaces namespaces;
	private final HashMap<QName, Enum> elementsByName;
	private final HashMap<QName, Enum> attributesByName;

	XmlPartReader(Cursor c, XmlNamespaces ns, Class elements, Class attributes) {
		this.cursor = c;
		this.namespaces = ns;
		// Unprefixed element names fall in the default namespace; unprefixed attribute names are
		// in no namespace.
		this.elementsByName = map(elements, ns.defaultNamespaceUri);
		this.attributesByName = map(attributes, null);
	}

	// "prefix_local" names (prefix URI, local); other names are in dflt (elements) or no namespace
	private HashMap<QName, Enum> map(Class type, String dflt) {
		HashMap<QName, Enum> m = new HashMap<QName, Enum>();
		for (Object o : type.getEnumConstants()) {
			Enum c = (Enum) o;
			String s = c.name();
			int u = s.indexOf('_');
			// For "r_id" the prefix is "r" and the local part "id"; a name whose prefix is not
			// registered is left out of the map and so never matches.
			String uri = u < 0 ? dflt : namespaces.urisByPrefix.get(s.substring(0, u));
			if (u < 0 || uri != null) {
				m.put(new QName(uri, s.substring(u + 1)), c);
			}
		}
		return m;
	}

	private static String name(QName q) {
		// An empty prefix gives the bare local name, otherwise "prefix:local"; this is the key the
		// attributes are sorted by.
		return q.getPrefix().isEmpty() ? q.getLocalPart() : q.getPrefix() + ':' + q.getLocalPart();
	}

	public Iterable childElements() {
		return childElements(null);
	}

	public Iterable childElements(final Enum only) {
		// The parent depth is fixed when childElements is called, so the loop walks the element
		// current at that moment.
		final int parent = cursor.currentDepth;
		return new Iterable() {
			public Iterator iterator() {
				return new Iterator() {
					Enum found;
					boolean done;

					// skips the rest of the last child, then unknown children with their subtrees
					public boolean hasNext() {
						while (found == null && !done) {
							// Returns to the parent's level, discarding whatever of the previous
							// child was not read.
							while (cursor.depth > parent) {
								cursor.next();
							}
							// If depth is already below parent, the parent was consumed earlier
							// (for example by getText); otherwise the next event is read:
							// END_ELEMENT closes the parent and ends the loop, a start tag is a
							// child, and text or comments at parent level are passed over.
							if (cursor.depth < parent || cursor.next() == XMLStreamConstants.END_ELEMENT) {
								done = true;
							} else if (cursor.depth > parent) {
								Enum c = elementsByName.get(cursor.stream.getName());
								// An unknown child, or one other than only, leaves found null, so
								// the outer loop skips its subtree and tries the next child.
								found = only == null || c == only ? c : null;
							}
						}
						if (found != null) {
							return true;
						}
						// When the loop ends the parent becomes current again, so getters called
						// after the loop read the parent.
						cursor.currentDepth = parent;
						cursor.attributeValue = null;
						return false;
					}

					public Object next() {
						if (!hasNext()) {
							throw new NoSuchElementException();
						}
						Enum c = found;
						found = null;
						// Opening the child here makes it the current element for the caller's
						// getters until the next hasNext.
						cursor.open();
						return c;
					}
				};
			}
		};
	}

	public Iterable attributes() {
		// Bound to the element current at call time; the Tag comes from the cache, so this does
		// not move the stream.
		final Tag t = cursor.tags.get(cursor.currentDepth);
		cursor.attributeValue = null;
		return new Iterable() {
			public Iterator iterator() {
				return new Iterator() {
					int i;
					Enum found;

					public boolean hasNext() {
						// Attributes with no enum constant are skipped; i is left on the match so
						// next can read its value.
						for (; i < t.names.length; i++) {
							found = attributesByName.get(t.names[i]);
							if (found != null) {
								return true;
							}
						}
						// Clearing attributeValue when the loop ends makes getText read element
						// text again.
						cursor.attributeValue = null;
						return false;
					}

					public Object next() {
						if (!hasNext()) {
							throw new NoSuchElementException();
						}
						// This value is what getText returns until the next attribute or the end
						// of the loop.
						cursor.attributeValue = t.values[i++];
						return found;
					}
				};
			}
		};
	}

	/** The value of one attribute of the current element, or null. */
	public String getAttribute(Enum a) {
		Tag t = cursor.tags.get(cursor.currentDepth);
		for (int i = 0; i < t.names.length; i++) {
			// Compares the mapped enum constant, scanning in sorted order and returning the first
			// match.
			if (attributesByName.get(t.names[i]) == a) {
				return t.values[i];
			}
		}
		return null;
	}

	/** The current attribute's value, else the element's whole text, which ends the element. */
	public String getText() {
		// Inside an attribute loop the attribute's value is returned instead of element text.
		if (cursor.attributeValue != null) {
			return cursor.attributeValue;
		}
		Tag t = cursor.tags.get(cursor.currentDepth);
		if (t.text == null) {
			StringBuilder b = new StringBuilder();
			// Reads up to the current element's end tag, keeping all character data at any depth,
			// so <a>x<b>y</b></a> gives "xy"; the result is cached so a second call reads no
			// further.
			while (cursor.depth >= cursor.currentDepth) {
				int ev = cursor.next();
				if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA || ev == XMLStreamConstants.SPACE) {
					b.append(cursor.stream.getText());
				}
			}
			t.text = b.toString();
		}
		return t.text;
	}

	public int getInt() throws XmlReadException {
		// Falls back to a double truncated toward zero, so "2.9" gives 2 and "-2.9" gives -2;
		// anything unparsable becomes XmlReadException.
		String s = getText().trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				throw new XmlReadException(e2);
			}
		}
	}

	public double getDouble() throws XmlReadException {
		try {
			return Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			throw new XmlReadException(e);
		}
	}

	public boolean getBoolean() throws XmlReadException {
		String s = getText().trim();
		// After trimming, accepts "1" or "true" and "0" or "false", ignoring case; anything else
		// throws.
		if (s.equals("1") || s.equalsIgnoreCase("true")) {
			return true;
		}
		if (s.equals("0") || s.equalsIgnoreCase("false")) {
			return false;
		}
		throw new XmlReadException("not a boolean: " + s);
	}

	public XmlPartReader getSubReader(XmlNamespaces ns, Class elements, Class attributes) {
		// The sub-reader shares the cursor, so its reads move this reader's stream too; a null ns
		// keeps the current namespaces.
		return new XmlPartReader(cursor, ns == null ? namespaces : ns, elements, attributes);
	}

	/**
	 * The current element's subtree as XML text; every r:id found in it becomes a key of rIds.
	 * The loop of it goes on with the next sibling.
	 */
	public String getElementText(Iterator it, Map rIds) throws XmlReadException {
		// With no "r" prefix registered the URI is null, which QName treats as the empty
		// namespace.
		QName rId = new QName(namespaces.urisByPrefix.get("r"), "id");
		XMLStreamReader x = cursor.stream;
		try {
			XMLOutputFactory f = XMLOutputFactory.newInstance();
			// Repairing mode lets the writer add the namespace declarations the copied names need.
			f.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
			StringWriter sw = new StringWriter();
			XMLStreamWriter w = f.createXMLStreamWriter(sw);
			// Starts from the event the stream is on, the current element's start tag, and copies
			// events until its matching end tag.
			for (int ev = x.getEventType();; ev = cursor.next()) {
				if (ev == XMLStreamConstants.START_ELEMENT) {
					w.writeStartElement(x.getName().getPrefix(), x.getLocalName(), x.getName().getNamespaceURI());
					for (int i = 0; i < x.getNamespaceCount(); i++) {
						w.writeNamespace(x.getNamespacePrefix(i), x.getNamespaceURI(i));
					}
					for (int i = 0; i < x.getAttributeCount(); i++) {
						QName q = x.getAttributeName(i);
						w.writeAttribute(q.getPrefix(), q.getNamespaceURI(), q.getLocalPart(), x.getAttributeValue(i));
						// Each r:id value is stored as both key and value.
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
				// Stops right after writing the end tag that takes depth below the current
				// element, so the child loop's next hasNext continues with the next sibling.
				if (cursor.depth < cursor.currentDepth) {
					break;
				}
			}
			w.close();
			return sw.toString();
		} catch (XMLStreamException e) {
			throw new XmlReadException(e);
		}
	}
}
