/*
 * Applies chosen format parts to cell ranges: setCellFormats walks every cell of a MultiAreaRange
 * and gives it a new format built from its old one by applyTo. applyTo copies only the parts whose
 * use flag is on. m_sheet must be set first, as DifferentialFormat.getCellFormat does.
 */
package Q;

import java.util.IdentityHashMap;

/**
 * A cell format as handed out to callers, e.g. the parts a differential format defines.
 */
public class SheetCellFormat extends CellFormat {
	/** The sheet setCellFormats writes to. */
	Worksheet m_sheet;

	/** Turns every format part on. */
	public void useAllFormats() {
		m_bUseFormat = m_bUseFont = m_bUsePattern = m_bUseBorder = m_bUseLockedAndHidden = m_bUseAlignmentAndWrap = true;
	}

	public BorderFormat getBorderFormat() {
		return m_border;
	}

	/** Gives every cell of the range its format with the parts this format uses replaced. */
	public void setCellFormats(MultiAreaRange range) throws ZI.LibraryException {
		// m_sheet supplies both the book and the rows.
		Workbook book = m_sheet.getBook();
		IdentityHashMap<CellFormat, CellFormat> done = new IdentityHashMap<CellFormat, CellFormat>();
		for (int j = 0; j < range.getAreaCount(); j++) {
			RangeArea a = range.getAreaConst(j);
			for (int r = a.getRow1(); r <= a.getRow2(); r++) {
				CellRow row = m_sheet.initRow(r);
				// Makes room up to col2 before indexing m_cells; an empty cell gets a SheetCell
				// with no format, which then takes the book default.
				row.growCells(a.getCol2());
				for (int c = a.getCol1(); c <= a.getCol2(); c++) {
					SheetCell cell = row.m_cells[c];
					if (cell == null) {
						row.setCell(c, cell = new SheetCell(m_sheet, null));
					}
					CellFormat src = cell.m_format != null ? cell.m_format : book.getDefaultFormat();
					// Keyed by identity, so cells sharing one format object share one new format:
					// 100 cells in 2 formats yield 2 new formats, not 100.
					CellFormat f = done.get(src);
					if (f == null) {
						done.put(src, f = applyTo(book.newFormat(src)));
					}
					cell.setFormat(f);
				}
			}
		}
	}

	private CellFormat applyTo(CellFormat f) {
		if (m_bUseFormat)
			f.m_valueFormat = m_valueFormat;
		// The font object itself is shared, while the border below is cloned.
		if (m_bUseFont)
			f.m_font = m_font;
		if (m_bUsePattern) {
			f.setPattern(m_pattern, m_fgColor, m_bgColor);
			f.gradientStyle = gradientStyle;
			f.gradientVar = gradientVar;
		}
		if (m_bUseBorder)
			f.m_border = m_border.clone();
		if (m_bUseAlignmentAndWrap) {
			f.m_eVAlignment = m_eVAlignment;
			f.m_eHAlignment = m_eHAlignment;
			f.m_nIndent = m_nIndent;
			f.m_bWrap = m_bWrap;
			f.m_eOrientation = m_eOrientation;
			f.m_eReadingOrder = m_eReadingOrder;
		}
		if (m_bUseLockedAndHidden) {
			f.m_bLocked = m_bLocked;
			f.m_bHidden = m_bHidden;
		}
		// Flags are ORed, so the target keeps the parts it already used and gains this format's.
		f.m_bUseFormat |= m_bUseFormat;
		f.m_bUseFont |= m_bUseFont;
		f.m_bUsePattern |= m_bUsePattern;
		f.m_bUseBorder |= m_bUseBorder;
		f.m_bUseAlignmentAndWrap |= m_bUseAlignmentAndWrap;
		f.m_bUseLockedAndHidden |= m_bUseLockedAndHidden;
		return f;
	}
}
