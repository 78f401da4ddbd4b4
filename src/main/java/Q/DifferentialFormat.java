/*
 * Records a partial cell format: setters put values into the wrapped SheetCellFormat, and a bit
 * mask records which parts count. The define setters and value setters are independent, so a
 * caller sets both for each part. getCellFormat hands out a copy whose use flags follow the coarse
 * bits, and copy or setCustomFormat take over another instance with its own font object.
 */
package Q;

import N.ColorRef;
import N.FontFormat;

import ZI.Copyable;
import ZI.CopyContext;
import ZI.CopyableBase;

/**
 * Differential format (dxf): only the parts whose bit is set in m_defined apply. The values are
 * kept in a cell format, m_fmt.
 */
public class DifferentialFormat extends CopyableBase {
	/**
	 * There is one bit per part in m_defined; getCellFormat reads only ALIGN, FONT, PATTERN,
	 * BORDER and VALUE_FORMAT.
	 */
	public static final int ALIGN = 1, VALIGN = 1 << 1, HALIGN = 1 << 2, WRAP = 1 << 3, ROTATE = 1 << 4,
			INDENT = 1 << 5, READING_ORDER = 1 << 6, FONT = 1 << 7, FONT_STYLE = 1 << 8, FONT_BOLD = 1 << 9,
			FONT_ITALIC = 1 << 10, FONT_UNDERLINE = 1 << 11, FONT_STRIKEOUT = 1 << 12, FONT_COLOR = 1 << 13,
			PATTERN = 1 << 14, FILL_PATTERN = 1 << 15, PATTERN_FG = 1 << 16, PATTERN_BG = 1 << 17,
			BORDER = 1 << 18, BORDER_LEFT = 1 << 19, BORDER_RIGHT = 1 << 20, BORDER_TOP = 1 << 21,
			BORDER_BOTTOM = 1 << 22, VALUE_FORMAT = 1 << 23;

	private final Worksheet m_sheet;
	public int m_defined;
	/**
	 * setCustomFormat replaces this object rather than changing it, so a reference taken earlier
	 * stops reflecting this format.
	 */
	public SheetCellFormat m_fmt = new SheetCellFormat();

	public DifferentialFormat(Worksheet sheet) {
		m_sheet = sheet;
		// Font setters write straight into m_fmt.m_font, so it must exist from the start.
		m_fmt.m_font = new FontFormat(null);
	}

	/**
	 * Returns an empty format tied to the same sheet, with no parts defined.
	 */
	public Copyable newInstance(CopyContext copier) {
		return new DifferentialFormat(m_sheet);
	}

	public void copy(CopyableBase src, CopyContext copier) {
		super.copy(src, copier);
		setCustomFormat((DifferentialFormat) src);
	}

	/** Takes over every setting of format. */
	public void setCustomFormat(DifferentialFormat format) {
		m_defined = format.m_defined;
		// Clones the source's values, then swaps in a fresh FontFormat filled by copy, so font
		// setters here change only this format's font object.
		m_fmt = (SheetCellFormat) format.m_fmt.clone();
		m_fmt.m_font = new FontFormat(null);
		m_fmt.m_font.copy(format.m_fmt.m_font);
	}

	public Workbook getBook() {
		// A format built without a sheet has no book, and null is returned.
		return m_sheet == null ? null : m_sheet.getBook();
	}

	/** A cell format holding the values, with each part turned on when the dxf defines it. */
	public SheetCellFormat getCellFormat() {
		// The caller gets a clone it may change freely; the sheet is set so setCellFormats on the
		// result can reach the book.
		SheetCellFormat f = (SheetCellFormat) m_fmt.clone();
		f.m_sheet = m_sheet;
		// Only the coarse bits steer the use flags: with VALIGN set but ALIGN clear, alignment is
		// not used. The locked-and-hidden flag stays as the clone carries it.
		f.m_bUseAlignmentAndWrap = isDefined(ALIGN);
		f.m_bUseFont = isDefined(FONT);
		f.m_bUsePattern = isDefined(PATTERN);
		f.m_bUseBorder = isDefined(BORDER);
		f.m_bUseFormat = isDefined(VALUE_FORMAT);
		return f;
	}

	private void define(int bit, boolean on) {
		// Sets or clears one bit: with m_defined 0b101, define(VALIGN, true) gives 0b111, and
		// define(ALIGN, false) then gives 0b110.
		m_defined = on ? m_defined | bit : m_defined & ~bit;
	}

	public boolean isDefined(int bit) {
		return (m_defined & bit) != 0;
	}

	public boolean isBorderDefined() {
		return isDefined(BORDER);
	}

	public boolean isValueFormatDefined() {
		return isDefined(VALUE_FORMAT);
	}

	public void setIsAlignDefined(boolean b) { define(ALIGN, b); }
	public void setIsVAlignDefined(boolean b) { define(VALIGN, b); }
	public void setIsHAlignDefined(boolean b) { define(HALIGN, b); }
	public void setIsWrapDefined(boolean b) { define(WRAP, b); }
	public void setIsRotateDefined(boolean b) { define(ROTATE, b); }
	public void setIsIndentDefined(boolean b) { define(INDENT, b); }
	public void setIsReadingOrderDefined(boolean b) { define(READING_ORDER, b); }
	public void setIsFontDefined(boolean b) { define(FONT, b); }
	public void setIsFontStyleDefined(boolean b) { define(FONT_STYLE, b); }
	public void setIsFontBoldDefined(boolean b) { define(FONT_BOLD, b); }
	public void setIsFontItalicDefined(boolean b) { define(FONT_ITALIC, b); }
	public void setIsFontUnderlineDefined(boolean b) { define(FONT_UNDERLINE, b); }
	public void setIsFontStrikeoutDefined(boolean b) { define(FONT_STRIKEOUT, b); }
	public void setIsFontColorDefined(boolean b) { define(FONT_COLOR, b); }
	public void setIsPatternDefined(boolean b) { define(PATTERN, b); }
	public void setIsFillPatternDefined(boolean b) { define(FILL_PATTERN, b); }
	public void setIsPatternFGDefined(boolean b) { define(PATTERN_FG, b); }
	public void setIsPatternBGDefined(boolean b) { define(PATTERN_BG, b); }
	public void setIsBorderDefined(boolean b) { define(BORDER, b); }
	public void setIsLeftBorderDefined(boolean b) { define(BORDER_LEFT, b); }
	public void setIsRightBorderDefined(boolean b) { define(BORDER_RIGHT, b); }
	public void setIsTopBorderDefined(boolean b) { define(BORDER_TOP, b); }
	public void setIsBottomBorderDefined(boolean b) { define(BORDER_BOTTOM, b); }
	public void setIsValueFormatDefined(boolean b) { define(VALUE_FORMAT, b); }

	public void setVAlignment(int v) { m_fmt.m_eVAlignment = v; }
	/**
	 * Narrowed to short, so values outside that range wrap.
	 */
	public void setHAlignment(int h) { m_fmt.m_eHAlignment = (short) h; }
	public void setIsWrap(boolean b) { m_fmt.m_bWrap = b; }
	public void setRotation(short r) { m_fmt.m_eOrientation = r; }
	public void setIndent(int i) { m_fmt.m_nIndent = i; }
	public void setReadingOrder(short r) { m_fmt.m_eReadingOrder = r; }
	public void setIsFontBold(boolean b) { m_fmt.m_font.m_bBold = b; }
	public void setIsFontItalic(boolean b) { m_fmt.m_font.m_bItalic = b; }
	public void setIsFontStrikeout(boolean b) { m_fmt.m_font.m_bStrikeout = b; }
	public void setFontColor(ColorRef c) { m_fmt.m_font.setColor(c); }
	public void setFillPattern(byte p) { m_fmt.m_pattern = p; }
	public int getFillPattern() { return m_fmt.m_pattern; }
	public void setFGColor(ColorRef c) { m_fmt.m_fgColor = c; }
	public void setBGColor(ColorRef c) { m_fmt.m_bgColor = c; }
	public BorderFormat getBorder() { return m_fmt.m_border; }
	public void setValueFormat(ZI.ValueFormat vf) { m_fmt.m_valueFormat = vf; }
	public ZI.ValueFormat getValueFormat() { return m_fmt.m_valueFormat; }

	public void setFontUnderline(short u) {
		m_fmt.m_font.m_iUnderline = u;
		// Any nonzero style also sets the plain underline flag, and 0 clears it.
		m_fmt.m_font.m_bUnderline = u != 0;
	}
}
