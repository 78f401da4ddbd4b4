/*
 * Checks that a zip-backed package finds entries the way package part names compare, that a
 * relationship set answers by id and by type, and that part paths combine with folder paths. Each
 * test builds its input in memory and asserts the results directly.
 */
package SI;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

import Q.PartPaths;

public class ZipPackageTest {
	@Test
	public void partsAreFoundLikePackagePartNames() throws Exception {
		// The entry name is stored percent-encoded and in mixed case, yet a lookup with a leading
		// slash, different casing and a decoded space must still reach it.
		ZipPackage pkg = Q.XlsxFiles.pkg(Q.XlsxFiles.zip("xl/media/My%20Pic.bin", "12345"));
		InputStream a = pkg.GetPart("/XL/media/my pic.bin");
		assertEquals(5, a.available());
		// Reading a byte from the first stream must not affect a second GetPart call for the same
		// part, which still reports all five bytes.
		a.read();
		assertEquals(5, pkg.GetPart("/xl/media/My%20Pic.bin").available());
		assertEquals("xl/media/My%20Pic.bin", pkg.GetZipEntry("/xl/media/my pic.bin").getName());
		assertNull(pkg.GetPart("/xl/workbook.xml"));
		assertNull(pkg.GetZipEntry("/xl/workbook.xml"));
	}

	@Test
	public void relationsByIdAndByTypeInDocumentOrder() {
		Relationships rels = new Relationships();
		rels.Add("rId2", new Relationship("../pivotTables/p2.xml", "t/pivotTable"));
		// A relation added without an id is dropped: it is missing from the by-type list, and
		// getRelations counts only the other three.
		rels.Add(null, new Relationship("lost.xml", "t/pivotTable"));
		rels.Add("rId1", new Relationship("../pivotTables/p1.xml", "t/pivotTable"));
		rels.Add("rId3", new Relationship("../comments1.xml", "t/comments"));
		// Targets come back in the order they were added, so rId2 comes before rId1.
		assertEquals("[../pivotTables/p2.xml, ../pivotTables/p1.xml]", rels.FindTargetsByRelationType("t/pivotTable").toString());
		assertEquals("../comments1.xml", rels.FindTargetByRelationType("t/comments"));
		assertNull(rels.FindTargetByRelationType("t/drawing"));
		assertEquals("t/comments", rels.getRelation("rId3").getType());
		assertNull(rels.getTarget("rId9"));
		assertEquals(3, rels.getRelations().size());
	}

	@Test
	public void pathsResolveAgainstFolders() {
		assertEquals("xl/worksheets/sheet1.xml", PartPaths.CombinePath("xl/", "worksheets/sheet1.xml"));
		// A leading ../ climbs out of the folder and a ./ segment is skipped. A folder without a
		// trailing slash is still treated as a folder. A target with a leading slash ignores the
		// folder and resolves from the package root.
		assertEquals("xl/tables/table1.xml", PartPaths.CombinePath("xl/worksheets/", "../tables/table1.xml"));
		assertEquals("xl/drawings/d1.xml", PartPaths.CombinePath("xl/worksheets", "../drawings/./d1.xml"));
		assertEquals("xl/worksheets/sheet1.xml", PartPaths.CombinePath("xl/", "/xl/worksheets/sheet1.xml"));
		// The relations part sits in a _rels folder beside the part and is named after the part
		// with .rels appended.
		assertEquals("xl/tables/_rels/table1.xml.rels", PartPaths.GetCorrespondingRelations("xl/tables/table1.xml"));
	}
}
