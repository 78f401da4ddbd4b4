package Q;

import ZI.XmlWriter;

/**
 * Writes the content of a DrawingML text body: the body kept from the file, or the plain text
 * as one paragraph.
 */
public class TextBodyWriter {
	public TextBodyWriter(Workbook book, ChartXmlWriter owner) {
	}

	public void writeTextContainer(B.TextFrame label, XmlWriter xmlw) {
		if (label.m_body != null) {
			xmlw.write(label.m_body, true);
			return;
		}
		xmlw.writeElement("a:bodyPr", null, null);
		xmlw.writeElement("a:lstStyle", null, null);
		xmlw.startElement("a:p");
		if (label.m_text != null) {
			xmlw.startElement("a:r");
			xmlw.writeElementValue("a:t", XmlEscaper.encodeXML(label.m_text));
			xmlw.finishElement();
		}
		xmlw.finishElement();
	}
}
