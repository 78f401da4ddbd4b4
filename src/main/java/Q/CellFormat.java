package Q;

import N.ColorRef;
import N.FontFormat;

/**
 * Cell format (xf): value format, font, fill, border, alignment and protection. Each m_bUse flag
 * tells whether that part is applied.
 */
public class CellFormat implements Cloneable {
	public boolean m_bUseFormat, m_bUseFont, m_bUsePattern, m_bUseBorder, m_bUseLockedAndHidden,
			m_bUseAlignmentAndWrap;
	public ZI.ValueFormat m_valueFormat;
	public FontFormat m_font;
	public int m_pattern;
	public ColorRef m_fgColor, m_bgColor;
	public int gradientStyle, gradientVar;
	public BorderFormat m_border = new BorderFormat();
	public int m_eVAlignment;
	public short m_eHAlignment;
	public int m_nIndent;
	public boolean m_bWrap;
	public short m_eOrientation, m_eReadingOrder;
	public boolean m_bLocked = true, m_bHidden;
	public boolean IsFirstSymbolApostrophe;
	public Object m_validationRule;

	public void setFont(FontFormat font) {
		m_font = font;
	}

	public void setValueFormat(ZI.ValueFormat valueFormat) {
		m_valueFormat = valueFormat;
	}

	public void setValidationRule(Object rule) {
		m_validationRule = rule;
	}

	public void setPattern(int pattern, ColorRef fg, ColorRef bg) {
		m_pattern = pattern;
		m_fgColor = fg;
		m_bgColor = bg;
	}

	public void setHorizontalAlignment(short align) {
		m_eHAlignment = align;
	}

	public void setIndent(int indent) {
		m_nIndent = indent;
	}

	/** A copy with its own border; font and value format are shared. */
	public CellFormat clone() {
		try {
			CellFormat f = (CellFormat) super.clone();
			f.m_border = m_border.clone();
			return f;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
