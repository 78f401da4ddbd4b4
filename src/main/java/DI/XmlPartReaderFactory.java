package DI;

import java.io.InputStream;

public class XmlPartReaderFactory {
	public XmlPartReaderFactory() {
	}

	/** A reader on the root element of the part; a missing or malformed part throws XmlReadException. */
	public XmlPartReader createXMLReader(XmlNamespaces ns, Class elements, Class attributes, InputStream in, Object hint) throws XmlReadException {
		try {
			return new XmlPartReader(new XmlPartReader.Cursor(in), ns, elements, attributes);
		} catch (Exception e) {
			throw new XmlReadException(e);
		}
	}
}
