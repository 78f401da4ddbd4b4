package Q;

import java.awt.Color;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Theme colours. Slots follow the clrScheme order dk1, lt1, dk2, lt2, accent1-6, hlink, folHlink;
 * a theme index picks lt1, dk1, lt2, dk2 for 0-3 (the pairs swapped, as files use them), then
 * accent1-6, hlink and folHlink. The defaults stand until a theme part is read.
 */
public class ThemeColors {
	private static final String[] NAMES = { "dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3",
			"accent4", "accent5", "accent6", "hlink", "folHlink" };
	private final int[] m_rgb = { 0x000000, 0xFFFFFF, 0x1F497D, 0xEEECE1, 0x4F81BD, 0xC0504D, 0x9BBB59,
			0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080 };

	/** Reads the a:clrScheme colours (srgbClr val, or sysClr lastClr) of a theme part. */
	public void readTheme(InputStream themeXml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		org.w3c.dom.NodeList schemes = f.newDocumentBuilder().parse(themeXml).getElementsByTagNameNS("*", "clrScheme");
		if (schemes.getLength() == 0)
			return;
		for (Node n = schemes.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
			int slot = java.util.Arrays.asList(NAMES).indexOf(n.getLocalName());
			Node c = n.getFirstChild();
			while (c != null && !(c instanceof Element))
				c = c.getNextSibling();
			if (slot < 0 || c == null)
				continue;
			Element e = (Element) c;
			String v = "sysClr".equals(e.getLocalName()) ? e.getAttribute("lastClr") : e.getAttribute("val");
			if (v.length() == 6)
				m_rgb[slot] = Integer.parseInt(v, 16);
		}
	}

	public Color getThemeColor(int index) {
		if (index < 0 || index >= m_rgb.length)
			return Color.BLACK;
		return new Color(m_rgb[index < 4 ? index ^ 1 : index]);
	}
}
