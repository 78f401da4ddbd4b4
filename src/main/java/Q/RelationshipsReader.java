package Q;

import java.util.Hashtable;

/** Reads a drawing's (or any part's) relationships. */
public class RelationshipsReader {
	/** id to SI.Relationship; empty when the part is missing or unreadable. */
	public static Hashtable ReadDrawingRels(SI.ZipPackage pkg, String relsPath) {
		SI.Relationships rels = new SI.Relationships();
		try {
			org.w3c.dom.NodeList l = SI.DomHelper.parseXML(pkg.GetPart(relsPath)).getDocumentElement().getChildNodes();
			for (int i = 0; i < l.getLength(); i++) {
				if (l.item(i) instanceof org.w3c.dom.Element) {
					org.w3c.dom.Element e = (org.w3c.dom.Element) l.item(i);
					rels.Add(e.getAttribute("Id"), new SI.Relationship(e.getAttribute("Target"), e.getAttribute("Type")));
				}
			}
		} catch (Exception e) {
			// no relationships
		}
		return rels.getRelations();
	}
}
