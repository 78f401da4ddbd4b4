package Q;

import N.ColorRef;

/**
 * Border format: style code (0 none, 1 thin ... 13 slantDashDot) and colour of each side, the
 * diagonals, and the inside borders of a range.
 */
public class BorderFormat implements Cloneable {
	public byte m_nTopStyle, m_nBottomStyle, m_nLeftStyle, m_nRightStyle, m_nDiagonalStyle;
	public ColorRef m_nTopColor, m_nBottomColor, m_nLeftColor, m_nRightColor, m_nDiagonalColor;
	public boolean m_bDiagonalUp, m_bDiagonalDown;
	public short m_nInsideHorizStyle, m_nInsideVertStyle;
	public ColorRef m_nInsideHorizColor, m_nInsideVertColor;

	public void setStyle(int side, short style) {
		if (side == BorderSides.eBorderInsideHoriz)
			m_nInsideHorizStyle = style;
		else if (side == BorderSides.eBorderInsideVert)
			m_nInsideVertStyle = style;
	}

	public void setColor(int side, ColorRef color) {
		if (side == BorderSides.eBorderInsideHoriz)
			m_nInsideHorizColor = color;
		else if (side == BorderSides.eBorderInsideVert)
			m_nInsideVertColor = color;
	}

	public BorderFormat clone() {
		try {
			return (BorderFormat) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
