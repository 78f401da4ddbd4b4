/*
 * Uses an XlsxReader made with a null package and context, only for its colour, gradient and
 * formula helpers.
 */
package Q;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class XlsxReaderBaseTest {
	final XlsxReaderBase sm = new XlsxReader(null, null);

	@Test
	public void tintMovesLuminanceTowardsBlackOrWhite() {
		// Tint works in HSL: a negative tint scales L by 1 + tint, and a positive one sets L to
		// L(1 - tint) + tint, so white and black both reach L 0.5, which is 0x80.
		assertEquals(new Color(0x80, 0x80, 0x80), sm.ConvertColorByTint(Color.WHITE, -0.5));
		assertEquals(new Color(0x80, 0x80, 0x80), sm.ConvertColorByTint(Color.BLACK, 0.5));
		// hue and saturation stay: pure red lightened by 0.4 gives L 0.7
		assertEquals(new Color(255, 102, 102), sm.ConvertColorByTint(Color.RED, 0.4));
		assertEquals(new Color(0x12, 0x34, 0x56), sm.ConvertColorByTint(new Color(0x12, 0x34, 0x56), 0));
	}

	@Test
	public void gradientAngleGivesStyleAndVariant() {
		XlsxReaderBase.FillPatternData f = new XlsxReaderBase.FillPatternData();
		sm.SetGradientStyleVariant(f, 270);
		assertEquals(sm.StringToExcelGradientStyle("Horizontal"), f.GradientStyle);
		assertEquals(2, f.GradientVariant);
	}

	@Test
	public void formulaTextForTheParser() {
		sm.m_externalLinkFiles = new java.util.Hashtable();
		sm.m_externalLinkFiles.put("1", "Other.xlsx");
		// [1] becomes its linked file name, [2] has no entry and stays as it is, and the _xlfn.
		// prefix is dropped.
		assertEquals("SUM([Other.xlsx]Prices!A1,[Other.xlsx]!Rate,[2]S!A1)+CONCAT(T[1],T[[#Totals],[1]])",
				sm.toParserFormula("SUM([1]Prices!A1,[1]!Rate,[2]S!A1)+_xlfn.CONCAT(T[1],T[[#Totals],[1]])"));
		assertNull(sm.toParserFormula(null));
	}
}
