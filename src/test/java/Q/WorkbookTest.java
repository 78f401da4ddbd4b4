/*
 * Writes a full workbook package, reads it with XlsxFiles.read, and checks that sheets, file
 * version, protection, window view, defined names, external links, theme, macro part and document
 * properties all reach the Workbook. A second test reads a package with only the workbook, its
 * relationships and one sheet, and checks the empty defaults. A third points one sheet at a
 * relationship id that does not exist and expects the read to throw.
 */
package Q;

import static org.junit.Assert.*;

import org.junit.Test;

public class WorkbookTest {
	/**
	 * The second sheet is hidden and the third points at rId6, the chart sheet; the Print_Area
	 * name carries localSheetId 1.
	 */
	static final String WORKBOOK = "<workbook " + XlsxFiles.NS + ">"
			+ "<fileVersion appName=\"xl\" lastEdited=\"7\" lowestEdited=\"6\" rupBuild=\"22228\" codeName=\"{AB}\"/>"
			+ "<workbookPr codeName=\"ThisWorkbook\"/>"
			+ "<workbookProtection workbookPassword=\"CC3D\" lockStructure=\"1\" lockWindows=\"1\"/>"
			+ "<bookViews><workbookView xWindow=\"120\" yWindow=\"45\" windowWidth=\"9000\" windowHeight=\"6000\" tabRatio=\"750\" activeTab=\"1\"/></bookViews>"
			+ "<sheets><sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Secret Sheet\" sheetId=\"2\" state=\"hidden\" r:id=\"rId2\"/>"
			+ "<sheet name=\"Chart1\" sheetId=\"3\" r:id=\"rId6\"/></sheets>"
			+ "<externalReferences><externalReference r:id=\"rId3\"/></externalReferences>"
			+ "<definedNames><definedName name=\"Total\">Data!$A$1:$B$2</definedName>"
			+ "<definedName name=\"_xlnm.Print_Area\" localSheetId=\"1\">'Secret Sheet'!$A$1:$C$3</definedName></definedNames>"
			+ "<calcPr calcId=\"191029\" calcOnSave=\"1\"/></workbook>";
	/**
	 * The creation time is given in UTC, marked by Z.
	 */
	static final String CORE = "<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\">"
			+ "<dc:title>Budget</dc:title><dc:creator>Ann</dc:creator><cp:lastModifiedBy>Bob</cp:lastModifiedBy>"
			+ "<dcterms:created>2024-01-02T03:04:05Z</dcterms:created></cp:coreProperties>";
	/**
	 * The three properties use a string type, a 4-byte integer type and a boolean type.
	 */
	static final String CUSTOM = "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/custom-properties\""
			+ " xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">"
			+ "<property fmtid=\"{D5CDD505-2E9C-101B-9397-08002B2CF9AE}\" pid=\"2\" name=\"Project\"><vt:lpwstr>Apollo</vt:lpwstr></property>"
			+ "<property pid=\"3\" name=\"Count\"><vt:i4>42</vt:i4></property><property pid=\"4\" name=\"Done\"><vt:bool>true</vt:bool></property></Properties>";
	static final String SHEET = "<worksheet " + XlsxFiles.NS + "><sheetData/></worksheet>";

	/**
	 * Path and text alternate; the external link has its own relationships part, which names the
	 * file Other.xlsx.
	 */
	static String[] parts(String workbook, String rels) {
		return new String[] { "xl/workbook.xml", workbook, "xl/_rels/workbook.xml.rels", rels,
				"xl/worksheets/sheet1.xml", SHEET, "xl/worksheets/sheet2.xml", SHEET,
				"xl/chartsheets/sheet1.xml", "<chartsheet " + XlsxFiles.NS + "/>",
				"xl/externalLinks/externalLink1.xml", "<externalLink " + XlsxFiles.NS + "><externalBook r:id=\"rId1\">"
						+ "<sheetNames><sheetName val=\"Prices\"/></sheetNames><definedNames><definedName name=\"Rate\" refersTo=\"[1]Prices!$A$1\"/>"
						+ "</definedNames></externalBook></externalLink>",
				"xl/externalLinks/_rels/externalLink1.xml.rels", XlsxFiles.rels("rId1", "externalLinkPath", "Other.xlsx"),
				"xl/theme/theme1.xml", "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:themeElements>"
						+ "<a:clrScheme name=\"x\"><a:accent1><a:srgbClr val=\"123456\"/></a:accent1></a:clrScheme></a:themeElements></a:theme>",
				"xl/vbaProject.bin", "VBA!", "docProps/core.xml", CORE, "docProps/custom.xml", CUSTOM };
	}

	/**
	 * The macro relationship uses a different type namespace than REL, so it is spliced in before
	 * the closing Relationships tag, which is the only "</R" in the text because each Relationship
	 * element closes itself; sheet2 uses an absolute target that starts with /xl.
	 */
	static final String RELS = XlsxFiles.rels("rId1", "worksheet", "worksheets/sheet1.xml", "rId2", "worksheet", "/xl/worksheets/sheet2.xml",
			"rId6", "chartsheet", "chartsheets/sheet1.xml", "rId3", "externalLink", "externalLinks/externalLink1.xml",
			"rId4", "theme", "theme/theme1.xml").replace("</R", "<Relationship Id=\"rId5\" Target=\"vbaProject.bin\""
					+ " Type=\"http://schemas.microsoft.com/office/2006/relationships/vbaProject\"/></R");

	@Test
	public void workbookPartAndPropertiesReadIntoTheBook() throws Exception {
		java.util.TimeZone tz = java.util.TimeZone.getDefault();
		// With a default zone other than UTC, the creation-date check would differ if the time
		// were read as local time; the finally block restores the zone for other tests.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+9"));
		Workbook book;
		try {
			book = XlsxFiles.read(parts(WORKBOOK, RELS));
		} finally {
			java.util.TimeZone.setDefault(tz);
		}

		assertEquals(3, book.getSheetCount());
		assertEquals("Data", book.getSheet(0).getName());
		assertEquals("Secret Sheet", book.getSheet(1).getName());
		assertEquals(0, book.getSheet(0).m_hiddenState);
		// state="hidden" maps to 1, and a sheet with no state reads as 0.
		assertEquals(1, book.getSheet(1).m_hiddenState);
		assertTrue(book.getSheet(2).m_chartSheet && !book.getSheet(0).m_chartSheet);

		// BuildVersion comes from rupBuild, and the other fields come from lowestEdited,
		// lastEdited and codeName.
		assertEquals("22228/6/7/{AB}", book.getFileVersion().BuildVersion + "/" + book.getFileVersion().LowestEdited + "/"
				+ book.getFileVersion().LastEdited + "/" + book.getFileVersion().CodeName);
		assertEquals("ThisWorkbook", book.m_codeName);
		assertTrue(book.m_protected);
		// lockStructure and lockWindows together set the top two bits.
		assertEquals(0xC0000000, book.m_protectionFlags);
		BookViewInfo view = book.m_viewInfo;
		// Right and bottom are origin plus size, 120 + 9000 = 9120 and 45 + 6000 = 6045, and
		// tabRatio 750 becomes 0.75.
		assertEquals("120 45 9120 6045 1 0.75", view.m_left + " " + view.m_top + " " + view.m_right + " " + view.m_bottom + " "
				+ view.m_activeTab + " " + view.m_tabRatio);
		// activeTab 1 selects the tab of the second sheet.
		assertTrue(book.getSheet(1).m_viewInfo.m_tabSelected);
		assertTrue(book.m_calcOnSave);

		assertEquals(2, book.getDefinedNameCount());
		DefinedName total = book.getDefinedName(0), area = book.getDefinedName(1);
		assertEquals("Total", total.getName());
		// A name with no localSheetId is a book-level name, with a null sheet.
		assertNull(total.m_sheet);
		assertNotNull(total.m_formula);
		// The _xlnm. prefix is dropped, and localSheetId 1 ties the name to the second sheet.
		assertEquals("Print_Area", area.getName());
		assertSame(book.getSheet(1), area.m_sheet);

		Z.ExternalBook ext = ((CalcEngine) book.getCalcEngine()).m_externalBooks.get(0);
		// The book name comes from the link's relationship target, and the sheet and name lists
		// come from the externalBook element.
		assertEquals("Other.xlsx [Prices] [Rate]", ext.m_name + " " + ext.m_sheets + " " + ext.m_names);

		assertTrue(book.m_themeContent.contains("clrScheme"));
		// The macro part keeps its package path and its raw bytes.
		assertEquals("xl/vbaProject.bin", book.m_macroItem.m_name);
		assertEquals("VBA!", new String(book.m_macroItem.m_data, "UTF-8"));

		P.BuiltInDocumentProperties core = book.getBuiltInDocumentProperties();
		assertEquals("Budget Ann Bob", core.getTitle() + " " + core.getAuthor() + " " + core.getLastAuthor());
		assertEquals(java.time.Instant.parse("2024-01-02T03:04:05Z"), core.getCreationDate().toInstant());
		P.CustomDocumentProperties custom = book.getCustomDocumentProperties();
		assertEquals(3, custom.getCount());
		assertEquals("Project=Apollo", custom.get(0).getName() + "=" + custom.get(0).getValue());
		// i4 becomes the integer 42, and bool becomes a Boolean.
		assertEquals(42, custom.get(1).getValue());
		assertEquals(Boolean.TRUE, custom.get(2).getValue());
	}

	@Test
	public void missingPartsAreSkipped() throws Exception {
		// oneSheet supplies only the workbook, its relationships and the sheet, so the theme,
		// macro, properties and protection parts are all absent.
		Workbook book = XlsxFiles.read(XlsxFiles.oneSheet("<sheetData/>"));
		assertEquals("Sheet1", book.getSheet(0).getName());
		assertNull(book.m_themeContent);
		assertNull(book.m_macroItem);
		assertNull(book.getBuiltInDocumentProperties().getTitle());
		assertEquals(0, book.getCustomDocumentProperties().getCount());
		assertFalse(book.m_protected);
	}

	@Test
	public void sheetWithoutRelationStopsTheRead() throws Exception {
		// rId9 is not in RELS, so the second sheet has no relationship.
		String[] p = parts(WORKBOOK.replace("r:id=\"rId2\"", "r:id=\"rId9\""), RELS);
		// nothing after the workbook part is read, and the caller learns that the read failed
		assertThrows(IllegalStateException.class, () -> XlsxFiles.read(p));
	}
}
