package DI;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class F_2 {
	public F_2() {
	}

	public D_2 createXMLReader(I_2 ns, Class elements, Class attributes, InputStream in, Object hint) throws B_2 {
		if (in == null) {
			throw new B_2("no part");
		}
		return new D_2(new D_2.Cursor(parse(in).getDocumentElement()), ns, elements, attributes);
	}

	/** Parses a namespace-aware DOM; a DOCTYPE is refused. */
	public static Document parse(InputStream in) throws B_2 {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder b = f.newDocumentBuilder();
			return b.parse(in);
		} catch (Exception e) {
			throw new B_2(e);
		}
	}
}
