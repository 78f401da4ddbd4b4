/*
 * Holds one font's attributes in public fields that callers read and write directly. copy takes
 * every attribute from another font, and the colour is reached only through getColor and setColor.
 */
package N;

import ZI.WorkbookGroup;

/**
 * A font. Height is in twips (1/20 point).
 */
public class FontFormat {
	public String m_name;
	/**
	 * Defaults to 200, which is 10 point at the twips scale given above.
	 */
	public int m_nHeight = 200;
	public int m_iCharSet;
	public int m_iFamily;
	public String m_scheme;
	public int m_iScheme;
	public boolean m_bBold, m_bItalic, m_bStrikeout, m_bShadow, m_bOutline;
	public boolean m_bSubscript, m_bSuperscript, m_bUnderline;
	public int m_iUnderline;
	private ColorRef m_color = new ColorRef(0);

	public FontFormat(WorkbookGroup group) {
	}

	public void copy(FontFormat src) {
		m_name = src.m_name;
		m_nHeight = src.m_nHeight;
		m_iCharSet = src.m_iCharSet;
		m_iFamily = src.m_iFamily;
		m_scheme = src.m_scheme;
		m_iScheme = src.m_iScheme;
		m_bBold = src.m_bBold;
		m_bItalic = src.m_bItalic;
		m_bStrikeout = src.m_bStrikeout;
		m_bShadow = src.m_bShadow;
		m_bOutline = src.m_bOutline;
		m_bSubscript = src.m_bSubscript;
		m_bSuperscript = src.m_bSuperscript;
		m_bUnderline = src.m_bUnderline;
		m_iUnderline = src.m_iUnderline;
		// Assigns the reference, so both fonts share one ColorRef object afterwards.
		m_color = src.m_color;
	}

	public ColorRef getColor() {
		return m_color;
	}

	public void setColor(ColorRef color) {
		m_color = color;
	}
}
