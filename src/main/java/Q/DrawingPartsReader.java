/*
 * Fills the current sheet's comment list and drawings from parts whose targets are resolved
 * against xl/worksheets/. ParseVmlShapes always adds a comment, with position and visibility, for
 * each Note shape. ParseComments reuses a comment already at the same cell, or adds one, and sets
 * its author and text, so running it after ParseVmlShapes merges the two. Each reader works on
 * context.sheetImpl(), so the context's sheet must be set first; XML read failures surface as
 * DI.XmlReadException.
 */
package Q;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a sheet's drawing parts: VML shapes (comment anchors), the comments part, and DrawingML
 * drawings. Targets are relative to xl/worksheets/.
 */
public class DrawingPartsReader {

	/** Makes a comment on the current sheet for each Note shape of the VML part. */
	public static void ParseVmlShapes(SI.ZipPackage pkg, ReaderContext context, String target)
			throws DI.XmlReadException, ZI.LibraryException {
		Worksheet sheet = context.sheetImpl();
		// Matches ClientData in any namespace, and shapes of any other ObjectType are skipped.
		NodeList data = read(pkg, target).getElementsByTagNameNS("*", "ClientData");
		for (int i = 0; i < data.getLength(); i++) {
			Element d = (Element) data.item(i);
			if (!"Note".equals(d.getAttribute("ObjectType"))) {
				continue;
			}
			Worksheet.Comment c = new Worksheet.Comment();
			// A missing Row or Column element reads as 0 through text().
			c.m_row = Integer.parseInt(text(d, "Row"));
			c.m_col = Integer.parseInt(text(d, "Column"));
			// Visibility depends only on whether the Visible element is present, whatever its
			// content.
			c.m_visible = d.getElementsByTagNameNS("*", "Visible").getLength() > 0;
			sheet.m_comments.add(c);
		}
	}

	/** Gives the current sheet's comments their authors and texts. */
	public static void ParseComments(SI.ZipPackage pkg, ReaderContext context, String target, XlsxReaderBase reader)
			throws DI.XmlReadException, ZI.LibraryException {
		Worksheet sheet = context.sheetImpl();
		Element root = read(pkg, target);
		NodeList authors = root.getElementsByTagNameNS("*", "author");
		NodeList list = root.getElementsByTagNameNS("*", "comment");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			CellAddress ref = new ZI.CellRefParser().getCell(e.getAttribute("ref"));
			Worksheet.Comment c = null;
			// The loop has no break, so if several comments share the cell, the last one in the
			// list is taken.
			for (Object o : sheet.m_comments) {
				Worksheet.Comment k = (Worksheet.Comment) o;
				if (k.m_row == ref.getRow() && k.m_col == ref.getCol()) {
					c = k;
				}
			}
			if (c == null) {
				c = new Worksheet.Comment();
				c.m_row = ref.getRow();
				c.m_col = ref.getCol();
				sheet.m_comments.add(c);
			}
			if (e.hasAttribute("authorId")) {
				int a = Integer.parseInt(e.getAttribute("authorId"));
				// authorId indexes the author elements in document order, and an id past the end
				// leaves the author null.
				c.m_author = a < authors.getLength() ? authors.item(a).getTextContent() : null;
			}
			// Joins the text of every t element, so rich runs become one plain string.
			StringBuilder sb = new StringBuilder();
			NodeList t = e.getElementsByTagNameNS("*", "t");
			for (int j = 0; j < t.getLength(); j++) {
				sb.append(t.item(j).getTextContent());
			}
			c.m_text = sb.toString();
		}
	}

	public static void ParseDrawings(SI.ZipPackage pkg, ReaderContext context, String target)
			throws DI.XmlReadException, ZI.LibraryException {
		try {
			// Any failure of the chart reader, checked or not, is wrapped as DI.XmlReadException.
			B.ChartReader.readDrawing(pkg, context.sheetImpl(), PartPaths.CombinePath("xl/worksheets/", target));
		} catch (Exception e) {
			throw new DI.XmlReadException(e);
		}
	}

	private static Element read(SI.ZipPackage pkg, String target) throws DI.XmlReadException {
		try {
			// CombinePath returns no leading '/', so one is added: target
			// ../drawings/vmlDrawing1.vml gives part /xl/drawings/vmlDrawing1.vml.
			return SI.DomHelper.parseXML(pkg.GetPart("/" + PartPaths.CombinePath("xl/worksheets/", target)))
					.getDocumentElement();
		} catch (Exception e) {
			throw new DI.XmlReadException(e);
		}
	}

	private static String text(Element e, String name) {
		NodeList l = e.getElementsByTagNameNS("*", name);
		// Takes the first match only, trimmed; a missing element gives "0" so Integer.parseInt
		// still succeeds.
		return l.getLength() == 0 ? "0" : l.item(0).getTextContent().trim();
	}
}
