/*
 * Reads a one-sheet package that carries a styles part and a theme part through XlsxReader and
 * checks where each style piece lands: theme and palette colours, the default font, the formats of
 * two cells, and the reader's differential formats. A cell's s attribute picks a cellXfs entry,
 * and that xf picks entries in numFmts, fonts, fills and borders, so the assertions follow those
 * indexes. The other two tests need no package: one checks built-in theme colours and palette
 * matching, the other how a DifferentialFormat copies its parts and applies them to a sheet range.
 */
package Q;

import static org.junit.Assert.*;

import org.junit.Test;

public class StylesTest {
	/**
	 * Cell A1 uses xf 1 (custom format 164, the decorated font 1, the darkGrid fill 1 and border
	 * 1), and B1 uses xf 2 (built-in format 14 and the gradient fill 2); the indexedColors list
	 * replaces palette entries 0 to 2.
	 */
	static final String STYLES = "<styleSheet " + XlsxFiles.NS + ">"
			+ "<numFmts count=\"1\"><numFmt numFmtId=\"164\" formatCode=\"[Red]0.00%;[Blue]-0.00%\"/></numFmts>"
			+ "<fonts count=\"2\"><font><sz val=\"11\"/><name val=\"Calibri\"/><family val=\"2\"/><scheme val=\"minor\"/></font>"
			+ "<font><b/><i/><u/><strike/><vertAlign val=\"superscript\"/><sz val=\"14\"/><color theme=\"4\" tint=\"0.5\"/>"
			+ "<name val=\"Courier\"/><charset val=\"1\"/></font></fonts>"
			+ "<fills count=\"3\"><fill><patternFill patternType=\"none\"/></fill>"
			+ "<fill><patternFill patternType=\"darkGrid\"><fgColor rgb=\"FF112233\"/><bgColor indexed=\"10\"/></patternFill></fill>"
			+ "<fill><gradientFill degree=\"90\"><stop position=\"0\"><color rgb=\"FFFF0000\"/></stop>"
			+ "<stop position=\"1\"><color rgb=\"FF0000FF\"/></stop></gradientFill></fill></fills>"
			+ "<borders count=\"2\"><border><left/><right/><top/><bottom/><diagonal/></border>"
			+ "<border diagonalUp=\"1\"><left style=\"thin\"><color rgb=\"FF00FF00\"/></left><right/><top style=\"mediumDashed\"/>"
			+ "<bottom style=\"double\"><color indexed=\"8\"/></bottom><diagonal style=\"hair\"/></border></borders>"
			+ "<cellXfs count=\"3\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>"
			+ "<xf numFmtId=\"164\" fontId=\"1\" fillId=\"1\" borderId=\"1\" xfId=\"0\" quotePrefix=\"1\">"
			+ "<alignment horizontal=\"center\" vertical=\"top\" wrapText=\"1\" indent=\"2\"/><protection locked=\"0\" hidden=\"1\"/></xf>"
			+ "<xf numFmtId=\"14\" fontId=\"0\" fillId=\"2\" borderId=\"0\" xfId=\"0\"><alignment wrapText=\"0\"/></xf></cellXfs>"
			+ "<dxfs count=\"1\"><dxf><font><b/><u/><color rgb=\"FFFF0000\"/></font><numFmt numFmtId=\"165\" formatCode=\"0.0\"/>"
			+ "<fill><patternFill patternType=\"solid\"><bgColor rgb=\"FFFFFF00\"/></patternFill></fill>"
			+ "<alignment wrapText=\"0\"/><border><left style=\"thick\"/><right><color rgb=\"FF000000\"/></right></border></dxf></dxfs>"
			+ "<colors><indexedColors><rgbColor rgb=\"FF000000\"/><rgbColor rgb=\"FFFFFFFF\"/><rgbColor rgb=\"FF010203\"/></indexedColors></colors>"
			+ "</styleSheet>";
	/**
	 * The scheme sets dk1 through a system colour, lt1 to FEFEFE and accent1 to 336699; the
	 * assertions read lt1 back as theme colour 0, so lt1 comes before dk1 in the theme index.
	 */
	static final String THEME = "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:themeElements>"
			+ "<a:clrScheme name=\"t\"><a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1>"
			+ "<a:lt1><a:srgbClr val=\"FEFEFE\"/></a:lt1><a:accent1><a:srgbClr val=\"336699\"/></a:accent1></a:clrScheme>"
			+ "</a:themeElements></a:theme>";

	@Test
	public void stylesPartLandsInBookAndCells() throws Exception {
		Workbook book = new Workbook();
		XlsxReader xm = new XlsxReader(XlsxFiles.pkg(XlsxFiles.zip(XlsxFiles.oneSheet(
				"<sheetData><row r=\"1\"><c r=\"A1\" s=\"1\"><v>0.5</v></c><c r=\"B1\" s=\"2\"><v>45000</v></c></row></sheetData>",
				"xl/styles.xml", STYLES, "xl/theme/theme1.xml", THEME))), new ReaderContext(book));
		// Construct must run before any getter below, because the theme, palette, fonts and cells
		// are filled in by it.
		xm.Construct();

		// Only the low 24 bits are compared, so whatever the high byte of getRGB holds does not
		// matter.
		assertEquals(0xFEFEFE, xm.getTheme().getThemeColor(0).getRGB() & 0xFFFFFF);
		assertEquals(0x336699, xm.getTheme().getThemeColor(4).getRGB() & 0xFFFFFF);
		// Palette entry 2 is the third rgbColor, 010203.
		assertEquals(0x010203, book.getPalette().getRGB(2));
		assertEquals(0xFFFFFF, book.getPalette().getRGB(1));
		assertEquals("Calibri", book.getDefaultFont().m_name);
		// Font heights are in twentieths of a point, so sz 11 gives 11 * 20 = 220, and the sz 14
		// below gives 280.
		assertEquals(220, book.getDefaultFont().m_nHeight);

		// Row r="1" is item 0, and its cells sit in the order A1, B1.
		CellRow row = book.getSheet(0).m_rows.m_items[0];
		CellFormat a1 = row.m_cells[0].m_format;
		ZI.ValueFormat vf = book.getValueFormat(164);
		// The cell points at the book's shared format object for id 164, not at a copy.
		assertSame(vf, a1.m_valueFormat);
		assertEquals("[Red]0.00%;[Blue]-0.00%", vf.m_code);
		// The code is split on ';' into sections, and the colour in brackets of the second section
		// is kept by name.
		assertEquals("Blue", vf.m_sections[1].color);
		assertEquals(ZI.ValueFormat.PERCENT, vf.m_sections[0].kind);

		N.FontFormat font = a1.m_font;
		assertEquals("Courier", font.m_name);
		assertEquals(280, font.m_nHeight);
		assertEquals(1, font.m_iCharSet);
		assertTrue(font.m_bBold && font.m_bItalic && font.m_bStrikeout && font.m_bSuperscript);
		assertTrue(font.m_bUnderline);
		// A bare u element means single underline, stored as 1.
		assertEquals(1, font.m_iUnderline);
		N.ThemeColor color = (N.ThemeColor) font.getColor();
		assertEquals(4, color.m_theme);
		assertEquals(0.5, color.m_tint, 0);
		// Accent1 336699 has L 0.4 in HSL; a tint of 0.5 raises L to 0.4 * 0.5 + 0.5 = 0.7 while
		// hue and saturation stay, so red becomes 0.55 * 255 ≈ 0x8C and blue 0.85 * 255 ≈ 0xD9.
		assertEquals(0x8C, color.getRGB() >> 16);
		assertEquals(0xD9, color.getRGB() & 0xFF);

		// darkGrid maps to pattern code 9; the fgColor comes back without its FF alpha byte, while
		// the indexed bgColor keeps its index 10 instead of an RGB value.
		assertEquals(9, a1.m_pattern);
		assertEquals(0x112233, a1.m_fgColor.getRGB());
		assertEquals(10, a1.m_bgColor.getIndex());
		BorderFormat b = a1.m_border;
		// Border styles map thin to 1, mediumDashed to 8, double to 6 and hair to 7; a side with
		// no style, such as right, reads as 0.
		assertEquals(1, b.m_nLeftStyle);
		assertEquals(0x00FF00, b.m_nLeftColor.getRGB());
		assertEquals(0, b.m_nRightStyle);
		assertEquals(8, b.m_nTopStyle);
		assertEquals(6, b.m_nBottomStyle);
		assertEquals(8, b.m_nBottomColor.getIndex());
		assertEquals(7, b.m_nDiagonalStyle);
		// diagonalUp="1" sets only the up flag, since diagonalDown is absent.
		assertTrue(b.m_bDiagonalUp);
		assertFalse(b.m_bDiagonalDown);
		// center is horizontal code 2 and top is vertical code 0.
		assertEquals(2, a1.m_eHAlignment);
		assertEquals(0, a1.m_eVAlignment);
		assertEquals(2, a1.m_nIndent);
		// quotePrefix feeds IsFirstSymbolApostrophe, and the protection element clears locked and
		// sets hidden.
		assertTrue(a1.m_bWrap && a1.IsFirstSymbolApostrophe && a1.m_bHidden);
		assertFalse(a1.m_bLocked);

		CellFormat b1 = row.m_cells[1].m_format;
		// A gradient fill becomes pattern 51, with the first stop as foreground and the second as
		// background; degree 90 gives variant 1.
		assertEquals(51, b1.m_pattern);
		assertEquals(0xFF0000, b1.m_fgColor.getRGB());
		assertEquals(0x0000FF, b1.m_bgColor.getRGB());
		assertEquals(1, b1.gradientVar);
		// Id 14 has no numFmt element in the part, so it comes from the book's built-in formats,
		// and it counts as a date.
		assertSame(book.getValueFormat(14), b1.m_valueFormat);
		assertEquals(ZI.ValueFormat.DATE, b1.m_valueFormat.m_sections[0].kind);
		// An explicit wrapText="0" gives false.
		assertFalse(b1.m_bWrap);
		// fontId 0 is the plain Calibri font, the same as the default font.
		assertEquals("Calibri", b1.m_font.m_name);

		// Differential formats stay with the reader, indexed in dxfs order, and isDefined tells
		// which parts the dxf element named.
		DifferentialFormat dxf = xm.getDxf(0);
		assertTrue(dxf.isDefined(DifferentialFormat.FONT_BOLD) && dxf.m_fmt.m_font.m_bBold);
		assertEquals(0xFF0000, dxf.m_fmt.m_font.getColor().getRGB());
		assertEquals("0.0", dxf.getValueFormat().m_code);
		// Number format 165 appears only inside the dxf, so it is found through the reader's own
		// table and not through book.getValueFormat.
		assertSame(dxf.getValueFormat(), xm.getDxfValueFormat(165));
		// A solid dxf fill is pattern 1, and its bgColor is stored in m_fgColor.
		assertEquals(1, dxf.getFillPattern());
		assertEquals(0xFFFF00, dxf.m_fmt.m_fgColor.getRGB());
		// wrapText="0" still marks WRAP as defined, because being defined and holding a value are
		// kept apart.
		assertTrue(dxf.isDefined(DifferentialFormat.WRAP));
		assertFalse(dxf.m_fmt.m_bWrap);
		assertEquals(5, dxf.getBorder().m_nLeftStyle);
		// A right border that has only a colour counts as defined, with style 0 and colour black.
		assertTrue(dxf.isDefined(DifferentialFormat.BORDER_RIGHT));
		assertEquals(0, dxf.getBorder().m_nRightStyle);
		assertEquals(0, dxf.getBorder().m_nRightColor.getRGB());
	}

	@Test
	public void themeDefaultsAndPaletteLookups() {
		// A ThemeColors built without a theme part falls back to built-in colours: white at 0,
		// black at 1 and 4F81BD at 4.
		ThemeColors theme = new ThemeColors();
		assertEquals(0xFFFFFF, theme.getThemeColor(0).getRGB() & 0xFFFFFF);
		assertEquals(0x000000, theme.getThemeColor(1).getRGB() & 0xFFFFFF);
		assertEquals(0x4F81BD, theme.getThemeColor(4).getRGB() & 0xFFFFFF);
		N.ColorPalette pal = new N.ColorPalette();
		// With 8 as the second argument, near-red FE0101 picks entry 10 and black picks entry 8.
		assertEquals(10, pal.getNearestPaletteIndex(0xFE0101, 8));
		assertEquals(8, pal.getNearestPaletteIndex(0x000000, 8));
		// ColorRef(16) resolves through the default palette to 800000.
		assertEquals(0x800000, new N.ColorRef(16).getRGB());
	}

	@Test
	public void dxfCopiesItsPartsAndAppliesThemToARange() throws Exception {
		// A null sheet gives a dxf that only holds format parts.
		DifferentialFormat dxf = new DifferentialFormat(null);
		dxf.setIsFontDefined(true);
		dxf.setIsFontBold(true);
		// getCellFormat turns on the m_bUse flags only for the parts marked defined, here just the
		// font.
		SheetCellFormat f = dxf.getCellFormat();
		assertTrue(f.m_bUseFont && f.m_font.m_bBold);
		assertFalse(f.m_bUseBorder || f.m_bUsePattern || f.m_bUseFormat);
		DifferentialFormat copy = new DifferentialFormat(null);
		// setCustomFormat copies the parts, so clearing bold on the copy leaves dxf bold, and the
		// copy keeps its font marked defined.
		copy.setCustomFormat(dxf);
		copy.setIsFontBold(false);
		assertTrue(dxf.m_fmt.m_font.m_bBold);
		assertTrue(copy.isDefined(DifferentialFormat.FONT));

		Workbook book = new Workbook();
		Worksheet sheet = book.initSheet(0, null);
		CellFormat locked = new CellFormat();
		locked.m_bLocked = false;
		// growCells must come before setCell so that index 1 exists; the cell at row 1, column 1
		// starts unlocked.
		sheet.initRow(1).growCells(1);
		sheet.initRow(1).setCell(1, new SheetCell(sheet, locked));
		DifferentialFormat onSheet = new DifferentialFormat(sheet);
		onSheet.setCustomFormat(dxf);
		// Applying the format to the area over rows 0 and 1 and columns 0 and 1 adds bold to the
		// existing cell and creates the missing ones, such as those in row 0.
		onSheet.getCellFormat().setCellFormats(new MultiAreaRange(new RangeArea[] { new RangeArea(0, 0, 1, 1) }));
		CellFormat b1 = sheet.initRow(1).m_cells[1].m_format, a1 = sheet.initRow(0).m_cells[0].m_format;
		assertTrue(b1.m_font.m_bBold && a1.m_font.m_bBold);
		// Bold is merged in, while the cell's own unlocked state stays.
		assertFalse(b1.m_bLocked);
		assertTrue(a1.m_bLocked);
		// New cells that end with the same format share one CellFormat object, and that object is
		// not the book's default format.
		assertSame(a1, sheet.initRow(0).m_cells[1].m_format);
		assertNotSame(a1, book.getDefaultFormat());
	}
}
