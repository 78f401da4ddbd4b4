/*
 * Reads one worksheet package through XlsxFiles and checks the resulting Worksheet fields. The
 * package holds styles, shared strings, a table, legacy notes, comments and many sheet features.
 * The checks cover cell values and formulas, row and column sizes, views, printing, protection,
 * filters, links, rules, validations, comments, tables and controls. Two tests call
 * TablePartReader directly, once with a package and a ReaderContext and once with a stream. The
 * last test reads a sheet that has notes but no comments part.
 */
package Q;

import static org.junit.Assert.*;

import org.junit.Test;

public class SheetReadTest {
	/**
	 * Two cell formats, the second with number format 14, and one bold differential format that
	 * the conditional rule's dxfId 0 points at.
	 */
	static final String STYLES = "<styleSheet " + XlsxFiles.NS + "><fonts count=\"1\"><font><sz val=\"11\"/><name val=\"Calibri\"/></font></fonts>"
			+ "<fills count=\"1\"><fill><patternFill patternType=\"none\"/></fill></fills>"
			+ "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>"
			+ "<cellXfs count=\"2\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/><xf numFmtId=\"14\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellXfs>"
			+ "<dxfs count=\"1\"><dxf><font><b/></font></dxf></dxfs></styleSheet>";
	/**
	 * Entry 0 is plain text; entry 1 is a rich string of two runs, the second bold.
	 */
	static final String SST = "<sst " + XlsxFiles.NS + "><si><t>hello</t></si><si><r><t>ri</t></r><r><rPr><b/></rPr><t>ch</t></r></si></sst>";
	/**
	 * Table id 3 over A1:C4, with a totals label on column b, a sum total and a calculated formula
	 * on column c, and a built-in style name.
	 */
	static final String TABLE = "<table " + XlsxFiles.NS + " id=\"3\" name=\"T1\" displayName=\"Tab1\" ref=\"A1:C4\" totalsRowShown=\"0\">"
			+ "<autoFilter ref=\"A1:C4\"/><tableColumns count=\"3\"><tableColumn id=\"1\" name=\"a\"/>"
			+ "<tableColumn id=\"2\" name=\"b\" totalsRowLabel=\"Total\"/><tableColumn id=\"3\" name=\"c\" totalsRowFunction=\"sum\">"
			+ "<calculatedColumnFormula>A2*2</calculatedColumnFormula></tableColumn></tableColumns>"
			+ "<tableStyleInfo name=\"TableStyleMedium2\" showRowStripes=\"1\" showColumnStripes=\"0\"/></table>";
	/**
	 * One visible note anchored at row 0, column 1, which pairs with the comment on B1.
	 */
	static final String VML = "<xml xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\">"
			+ "<v:shape id=\"s1\"><x:ClientData ObjectType=\"Note\"><x:Row>0</x:Row><x:Column>1</x:Column><x:Visible/></x:ClientData></v:shape></xml>";
	/**
	 * One author and a comment of two runs; xml:space keeps the leading space of the second run.
	 */
	static final String COMMENTS = "<comments " + XlsxFiles.NS + "><authors><author>Ann</author></authors><commentList>"
			+ "<comment ref=\"B1\" authorId=\"0\"><text><r><rPr><b/></rPr><t>Ann:</t></r><r><t xml:space=\"preserve\"> note</t></r></text></comment></commentList></comments>";
	/**
	 * Rows 1 to 4 cover plain, boolean, error, shared-string, inline-string, string-formula,
	 * shared-formula and array-formula cells. Row 2 carries style index 2, one past the two xfs,
	 * and columns B:C carry outlineLevel 9. After the data come protection, an autoFilter, a
	 * merge, conditional formats, a validation, links, print settings, a legacy drawing, controls
	 * (one wrapped in AlternateContent) and a table part.
	 */
	static final String SHEET = "<sheetPr codeName=\"Code1\"><tabColor rgb=\"FFFF0000\"/><outlinePr summaryBelow=\"0\"/></sheetPr>"
			+ "<dimension ref=\"A1:E4\"/><sheetViews><sheetView tabSelected=\"1\" zoomScale=\"150\" showGridLines=\"0\">"
			+ "<pane xSplit=\"1\" ySplit=\"2\" topLeftCell=\"B3\" activePane=\"bottomRight\" state=\"frozen\"/>"
			+ "<selection pane=\"bottomRight\" activeCell=\"C4\" sqref=\"C4:D5 F1\"/></sheetView></sheetViews>"
			+ "<sheetFormatPr defaultRowHeight=\"18\" defaultColWidth=\"12\"/>"
			+ "<cols><col min=\"2\" max=\"3\" width=\"20\" style=\"1\" hidden=\"1\" outlineLevel=\"9\"/></cols><sheetData>"
			+ "<row r=\"1\" spans=\"1:5\"><c r=\"A1\"><v>1.5</v></c><c r=\"B1\" t=\"b\"><v>1</v></c><c r=\"C1\" t=\"e\"><v>#DIV/0!</v></c>"
			+ "<c r=\"D1\" t=\"s\" s=\"1\"><v>0</v></c><c r=\"E1\" t=\"inlineStr\"><is><t>inl</t></is></c></row>"
			+ "<row r=\"2\" ht=\"30\" customHeight=\"1\" s=\"2\" customFormat=\"1\"><c r=\"A2\" t=\"str\"><f>\"x\"&amp;\"y\"</f><v>xy</v></c>"
			+ "<c r=\"B2\" t=\"s\"><v>1</v></c><c r=\"C2\" t=\"e\"><v>#N/A</v></c></row>"
			+ "<row r=\"3\"><c r=\"A3\"><f t=\"shared\" ref=\"A3:A4\" si=\"0\">A1*2</f><v>3</v></c>"
			+ "<c r=\"C3\"><f t=\"array\" ref=\"C3:C4\">A1:A2*2</f><v>3</v></c></row>"
			+ "<row r=\"4\"><c r=\"A4\"><f t=\"shared\" si=\"0\"/><v>0</v></c><c r=\"C4\"><v>0</v></c></row></sheetData>"
			+ "<sheetProtection sheet=\"1\" objects=\"1\" formatCells=\"0\" password=\"CC1A\"/>"
			+ "<autoFilter ref=\"A1:E4\"><filterColumn colId=\"1\"><customFilters><customFilter val=\"5\"/></customFilters></filterColumn>"
			+ "<filterColumn colId=\"2\"><filters blank=\"1\"><filter val=\"x\"/></filters></filterColumn>"
			+ "<filterColumn colId=\"3\"><top10 top=\"0\" percent=\"1\" val=\"5\"/></filterColumn></autoFilter>"
			+ "<mergeCells count=\"1\"><mergeCell ref=\"D3:E4\"/></mergeCells>"
			+ "<conditionalFormatting sqref=\"A1:A4 C1\"><cfRule type=\"cellIs\" dxfId=\"0\" priority=\"2\" operator=\"greaterThan\"><formula>1</formula></cfRule>"
			+ "<cfRule type=\"iconSet\" priority=\"1\"><iconSet iconSet=\"3Flags\" showValue=\"0\"><cfvo type=\"percent\" val=\"0\"/>"
			+ "<cfvo type=\"percent\" val=\"33\"/><cfvo type=\"percent\" val=\"67\"/></iconSet></cfRule></conditionalFormatting>"
			+ "<dataValidations count=\"1\"><dataValidation type=\"list\" errorStyle=\"warning\" error=\"Bad\" prompt=\"Pick\" sqref=\"B5 B7:B8\">"
			+ "<formula1>\"a,b\"</formula1></dataValidation></dataValidations>"
			+ "<hyperlinks><hyperlink ref=\"D1\" r:id=\"rId1\" tooltip=\"tip\" display=\"site\"/><hyperlink ref=\"E1:E2\" location=\"Sheet1!A1\"/></hyperlinks>"
			+ "<printOptions gridLines=\"1\" horizontalCentered=\"1\"/><pageMargins left=\"0.5\" right=\"0.5\" top=\"1\" bottom=\"1\" header=\"0.3\" footer=\"0.3\"/>"
			+ "<pageSetup paperSize=\"9\" orientation=\"landscape\" scale=\"80\" copies=\"2\"/>"
			+ "<headerFooter><oddHeader>&amp;CTitle</oddHeader><oddFooter>&amp;RPage &amp;P</oddFooter></headerFooter>"
			+ "<rowBreaks count=\"1\" manualBreakCount=\"1\"><brk id=\"3\" man=\"1\"/></rowBreaks>"
			+ "<legacyDrawing r:id=\"rId2\"/><controls><control shapeId=\"1025\" r:id=\"rId5\" name=\"Btn\"/>"
			+ "<mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\"><mc:Choice Requires=\"x14\">"
			+ "<control shapeId=\"1026\" r:id=\"rId6\" name=\"B2\"/></mc:Choice></mc:AlternateContent></controls>"
			+ "<tableParts count=\"1\"><tablePart r:id=\"rId3\"/></tableParts>";

	static Worksheet readSheet() throws Exception {
		// rId4 reaches the comments part only through the relationships; the sheet XML names rId1,
		// rId2, rId3, rId5 and rId6.
		Workbook book = XlsxFiles.read(XlsxFiles.oneSheet(SHEET, "xl/styles.xml", STYLES, "xl/sharedStrings.xml", SST,
				"xl/worksheets/_rels/sheet1.xml.rels",
				XlsxFiles.rels("rId1", "hyperlink", "http://example.com/a%20b", "rId2", "vmlDrawing", "../drawings/vmlDrawing1.vml",
						"rId3", "table", "../tables/table1.xml", "rId4", "comments", "../comments1.xml",
						"rId5", "ctrlProp", "../ctrlProps/ctrlProp1.xml", "rId6", "ctrlProp", "../ctrlProps/ctrlProp2.xml"),
				"xl/drawings/vmlDrawing1.vml", VML, "xl/comments1.xml", COMMENTS, "xl/tables/table1.xml", TABLE));
		return book.getSheet(0);
	}

	static SheetCell cell(Worksheet sh, int r, int c) {
		// Row then column, both zero-based, indexed straight into the row array.
		return sh.m_rows.m_items[r].m_cells[c];
	}

	@Test
	public void cellsAndFormulas() throws Exception {
		Worksheet sh = readSheet();
		assertEquals(1.5, (Double) cell(sh, 0, 0).m_value, 0);
		assertEquals(Boolean.TRUE, cell(sh, 0, 1).m_value);
		// Error cells keep a numeric code: #DIV/0! reads as 1 and #N/A as 6.
		assertEquals(SheetCell.eError, cell(sh, 0, 2).m_type);
		assertEquals((short) 1, cell(sh, 0, 2).m_value);
		assertEquals((short) 6, cell(sh, 1, 2).m_value);
		assertEquals("hello", cell(sh, 0, 3).m_value.toString());
		assertEquals("inl", cell(sh, 0, 4).m_value.toString());
		// Shared string 1 is rich, so the cell holds a RichTextBuffer whose text joins the runs ri
		// and ch.
		assertTrue(cell(sh, 1, 1).m_value instanceof N.RichTextBuffer);
		assertEquals("rich", cell(sh, 1, 1).m_value.toString());
		SheetCell a2 = cell(sh, 1, 0);
		// The string formula keeps its cached result xy.
		assertEquals("xy", a2.m_value.toString());
		assertNotNull(a2.m_formula);
		// the shared formula is one object at both cells, the array formula too
		assertNotNull(cell(sh, 2, 0).m_formula);
		assertSame(cell(sh, 2, 0).m_formula, cell(sh, 3, 0).m_formula);
		assertNotNull(cell(sh, 2, 2).m_formula);
		assertSame(cell(sh, 2, 2).m_formula, cell(sh, 3, 2).m_formula);
		// a row style equal to the xf count falls back to xf 0
		Worksheet.Info ri = (Worksheet.Info) sh.m_rowInfo.get(0);
		// Heights are stored at twenty times the file value: ht 30 becomes 600, and
		// defaultRowHeight 18 becomes 360 further down.
		assertEquals(600, ri.m_size);
		assertNotNull(ri.m_format);
	}

	@Test
	public void layoutAndPrint() throws Exception {
		Worksheet sh = readSheet();
		assertEquals("Code1", sh.m_codeName);
		// summaryBelow=0 puts summary rows before their detail.
		assertTrue(sh.m_rw.m_summaryRowsBefore);
		assertEquals(360, sh.getDefaultRowHeight());
		// Widths are stored at 256 times the file value: 12 becomes 3072 and 20 becomes 5120.
		assertEquals(3072, sh.getDefaultColWidth());
		Worksheet.Info ci = (Worksheet.Info) sh.m_colInfo.get(0);
		// min and max are one-based in the file and zero-based here, so 2 to 3 becomes 1 to 2.
		assertEquals(1, ci.m_first);
		assertEquals(2, ci.m_last);
		assertEquals(5120, ci.m_size);
		// outlineLevel 9 is clamped to 7.
		assertEquals(7, ci.m_outline);
		assertTrue(ci.m_hidden);
		CellArea m = (CellArea) sh.m_merges.get(0);
		// The merge D3:E4 becomes rows 2 to 3 and columns 3 to 4.
		assertEquals(2, m.getRow1());
		assertEquals(4, m.getCol2());
		SheetViewInfo v = sh.m_viewInfo;
		assertEquals(150, v.m_zoom);
		assertFalse(v.m_showGrid);
		assertTrue(v.m_tabSelected);
		assertTrue(v.m_frozen);
		// ySplit 2 with topLeftCell B3 gives pane top row 2, and activePane bottomRight is stored
		// as 0.
		assertEquals(2, v.m_paneTopRow);
		assertEquals(0, v.m_activePane);
		// activeCell C4 is row 3, and the first sqref range C4:D5 ends at column 3.
		assertEquals(3, v.m_selection.m_activeRow);
		assertEquals(3, v.m_selection.m_col2);
		PrintInfo p = sh.getPrintInfo();
		assertEquals(0.5, p.m_left, 0);
		assertTrue(p.m_gridLines && p.m_hCentered && p.m_landscape);
		assertEquals(9, p.m_paperSize);
		assertEquals(80, p.m_scale);
		assertEquals(2, p.m_copies);
		// The &amp; escapes are undone, so the header and footer codes keep their ampersand.
		assertEquals("&CTitle", p.m_header);
		assertEquals("&RPage &P", p.m_footer);
		// brk id 3 is kept as given.
		assertArrayEquals(new int[] { 3 }, p.getRowBreaks().m_breaks);
		// protection is resumed after the load
		assertTrue(sh.m_rw.isSheetLocked());
		// objects=1 reads as true and formatCells=0 as false. scenarios and sort, absent from
		// sheetProtection, come out false and true.
		assertTrue(sh.m_rw.m_objects);
		assertFalse(sh.m_rw.m_scenarios);
		assertFalse(sh.m_rw.m_formatCells);
		assertTrue(sh.m_rw.m_sort);
		// The password attribute is read as hex into a short, so CC1A becomes 0xCC1A.
		assertEquals((short) 0xCC1A, sh.m_rw.m_password);
		// a customFilter without operator means equal
		T.AutoFilterColumn f = sh.getDataFilter().m_filters.get(1);
		assertEquals(2, f.m_op1);
		assertEquals("5", f.m_value1);
		assertEquals(0, f.m_op2);
		// blank=1 adds a null entry ahead of the listed value x.
		assertEquals(java.util.Arrays.asList(null, "x"), sh.getDataFilter().m_filters.get(2).m_values);
		f = sh.getDataFilter().m_filters.get(3);
		// top=0 clears m_top, percent=1 sets m_percent and val 5 becomes the count.
		assertTrue(!f.m_top && f.m_percent);
		assertEquals(5, f.m_count);
	}

	@Test
	public void linksRulesCommentsTables() throws Exception {
		Worksheet sh = readSheet();
		Worksheet.Hyperlink h = (Worksheet.Hyperlink) sh.m_hyperlinks.get(0);
		// The relationship target is percent-decoded, so %20 becomes a space. An external target
		// gives type 1; a location gives type 0 and keeps its text as the target.
		assertEquals("http://example.com/a b", h.m_target);
		assertEquals(1, h.m_type);
		assertEquals("tip", h.m_tooltip);
		assertEquals("site", h.m_display);
		h = (Worksheet.Hyperlink) sh.m_hyperlinks.get(1);
		assertEquals("Sheet1!A1", h.m_target);
		assertEquals(0, h.m_type);
		// The link area E1:E2 ends at row 1.
		assertEquals(1, h.m_area.getRow2());

		Object[] cf = (Object[]) sh.m_condFormats.get(0);
		// Each entry pairs the rules with the areas, and sqref A1:A4 C1 gives two areas.
		ConditionalFormatRule[] rules = (ConditionalFormatRule[]) cf[0];
		assertEquals(2, ((CellArea[]) cf[1]).length);
		// Rules come out by priority, so the icon-set rule with priority 1 is first even though it
		// is written second.
		assertEquals(1, rules[0].m_priority);
		assertEquals(2, rules[0].m_iconSet.m_iconSet);
		// showValue=0 sets icons only; iconSet 3Flags is stored as 2, and the third cfvo keeps its
		// text 67.
		assertTrue(rules[0].m_iconSet.m_iconOnly);
		assertEquals("67", rules[0].m_iconSet.m_criteria[2].m_value);
		// The cellIs rule keeps its formula both as text and parsed, and dxfId 0 supplies its
		// format.
		assertEquals("1", rules[1].m_formula1Text);
		assertNotNull(rules[1].m_formula1);
		assertNotNull(rules[1].m_format);

		DataValidation dv = (DataValidation) sh.m_validations.get(0);
		// A list validation reads as eUser and errorStyle warning as eWarning; the formula text
		// keeps its quotes.
		assertEquals(DataValidation.eUser, dv.m_type);
		assertEquals(DataValidation.eWarning, dv.m_errorStyle);
		assertEquals("Bad", dv.m_errorText);
		assertEquals("Pick", dv.m_promptText);
		assertEquals("\"a,b\"", dv.m_formula1Text);
		assertNotNull(dv.m_formula1);

		assertEquals(1, sh.getCommentsCount());
		Worksheet.Comment c = (Worksheet.Comment) sh.m_comments.get(0);
		// The VML note at column 1 supplies the position and visibility. The comments part
		// supplies the author and the two runs, joined as Ann: note.
		assertEquals(1, c.m_col);
		assertTrue(c.m_visible);
		assertEquals("Ann", c.m_author);
		assertEquals("Ann: note", c.m_text);

		checkTable((SheetTable) sh.getListObjects().get(0));

		// a plain control, the AlternateContent kept as text, and one control per id inside it
		assertEquals(3, sh.getControls().size());
		// The first control comes from the plain element and its relationship rId5.
		XlsxReaderBase.Control k = (XlsxReaderBase.Control) sh.getControls().get(0);
		assertEquals(1025, k.m_shapeId);
		assertEquals("Btn", k.m_name);
		assertEquals("../ctrlProps/ctrlProp1.xml", k.m_relation.getTarget());
		// The second entry keeps the AlternateContent markup as text, and the third is the control
		// inside it with rId6. The sheet is also marked to use alternate content.
		assertTrue(((XlsxReaderBase.Control) sh.getControls().get(1)).m_altContentXml.contains("shapeId=\"1026\""));
		assertEquals("rId6", ((XlsxReaderBase.Control) sh.getControls().get(2)).m_relId);
		assertTrue(sh.m_useAltContent);
	}

	static void checkTable(SheetTable t) {
		// Shared by the full package read and the direct TablePartReader call, so both paths must
		// yield the same table.
		assertEquals("T1", t.m_name);
		assertEquals("Tab1", t.m_displayName);
		// m_index holds the table id 3, and ref A1:C4 ends at row 3.
		assertEquals(3, t.m_index);
		assertEquals(3, t.m_range.getRow2());
		assertEquals(enums.BuiltInTableStyle.TableStyleMedium2, t.m_style);
		assertTrue(t.m_rowStripes);
		assertFalse(t.m_columnStripes);
		// The autoFilter element is kept as a string that contains its range.
		assertTrue(t.AutoFilterStream.contains("A1:C4"));
		assertEquals(3, t.getColumns().size());
		// Columns keep their ids, total functions, labels and calculated formulas.
		TableColumn c = (TableColumn) t.getColumns().get(2);
		assertEquals(3, c.m_id);
		assertEquals("sum", c.m_totalFunction);
		assertEquals("A2*2", c.m_formula);
		assertEquals("Total", ((TableColumn) t.getColumns().get(1)).m_totalLabel);
	}

	@Test
	public void tablePartsDom() throws Exception {
		Workbook book = new Workbook();
		// Creates and names the sheet and makes it the context's current sheet before the table
		// part is parsed. The table name also lands in the workbook's table name list.
		ReaderContext ctx = new ReaderContext(book);
		book.initSheet(0, null).setName("Sheet1", false, false);
		ctx.setSheet(0);
		SI.ZipPackage pkg = XlsxFiles.pkg(XlsxFiles.zip("xl/tables/table1.xml", TABLE));
		new TablePartReader().ParseTableParts(pkg, ctx, "../tables/table1.xml");
		checkTable((SheetTable) book.getSheet(0).getListObjects().get(0));
		assertEquals("T1", book.getTableNamesList().get(0));
	}

	@Test
	public void tablePartStreamKeepsTableWithCustomStyle() throws Exception {
		Workbook book = new Workbook();
		book.initSheet(0, null).setName("Sheet1", false, false);
		String t = TABLE.replace("TableStyleMedium2", "My Style");
		// A style name outside the built-in list leaves m_style null, while the stripe flags are
		// still read.
		new TablePartReader().ParseTablePart(new java.io.ByteArrayInputStream(t.getBytes("UTF-8")), book, book.getSheet(0), new java.util.Hashtable());
		SheetTable c = (SheetTable) book.getSheet(0).getListObjects().get(0);
		assertNull(c.m_style);
		assertTrue(c.m_rowStripes);
	}

	@Test
	public void unprotectedSheetAndOrphanNotes() throws Exception {
		// Row 1 is absent and row 2 declares spans 1:6 but holds only C2. A legacy drawing note is
		// linked without any comments part.
		Workbook book = XlsxFiles.read(XlsxFiles.oneSheet("<sheetData><row r=\"2\" spans=\"1:6\"><c r=\"C2\"><v>4</v></c></row></sheetData>"
				+ "<legacyDrawing r:id=\"rId1\"/>", "xl/worksheets/_rels/sheet1.xml.rels",
				XlsxFiles.rels("rId1", "vmlDrawing", "../drawings/vmlDrawing1.vml"), "xl/drawings/vmlDrawing1.vml", VML));
		Worksheet sh = book.getSheet(0);
		// With no sheetProtection the sheet is not locked, though m_objects still reads true.
		assertFalse(sh.m_rw.isSheetLocked());
		assertTrue(sh.m_rw.m_objects);
		// notes without a comments part are dropped
		assertEquals(0, sh.getCommentsCount());
		// A missing row stays null. The cell array of row 2 ends at its last cell, C, giving
		// length 3 rather than the span's 6.
		assertNull(sh.m_rows.m_items[0]);
		assertEquals(3, sh.m_rows.m_items[1].m_cells.length);
		assertEquals(4.0, (Double) cell(sh, 1, 2).m_value, 0);
	}
}
