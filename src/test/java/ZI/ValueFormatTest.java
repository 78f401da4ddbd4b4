/*
 * Checks how ValueFormat parses a number format code into sections with kind, condition and
 * colour, writes the code back unchanged, and builds built-in formats from their ids.
 */
package ZI;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValueFormatTest {
	static ValueFormat parse(String code) {
		ValueFormat vf = new ValueFormat();
		vf.parse(null, new StringParser(null, new TextBuffer(code)), null, null);
		return vf;
	}

	@Test
	public void splitsSectionsWithColoursAndConditions() {
		// The semicolon inside quoted text does not split a section. The bracketed condition and
		// colour are removed from the section text.
		ValueFormat vf = parse("0.00\" days;x\";[>=100][Green]#,##0;@");
		assertEquals(3, vf.m_sections.length);
		assertEquals("0.00\" days;x\"", vf.m_sections[0].text);
		assertEquals(ValueFormat.NUMBER, vf.m_sections[0].kind);
		assertEquals(">=100", vf.m_sections[1].condition);
		assertEquals("Green", vf.m_sections[1].color);
		assertEquals("#,##0", vf.m_sections[1].text);
		assertEquals(ValueFormat.TEXT, vf.m_sections[2].kind);
		TextBuffer out = new TextBuffer();
		vf.unparse(null, null, out);
		// Unparsing rebuilds the original code character for character.
		assertEquals("0.00\" days;x\";[>=100][Green]#,##0;@", out.toString());
	}

	@Test
	public void kindsAndBuiltIns() {
		assertEquals(ValueFormat.DATE, parse("[h]:mm:ss").m_sections[0].kind);
		assertEquals(ValueFormat.DATE, parse("[$-409]yyyy-mm-dd").m_sections[0].kind);
		// An escaped d is a literal character, so the section stays a number rather than a date.
		assertEquals(ValueFormat.NUMBER, parse("0\\d_)").m_sections[0].kind);
		assertEquals(ValueFormat.SCIENTIFIC, parse("0.00E+00").m_sections[0].kind);
		assertEquals(ValueFormat.GENERAL, parse("General").m_sections[0].kind);
		assertEquals("0.00%", new ValueFormat(10, false).m_code);
		assertEquals(ValueFormat.DATE, new ValueFormat(14, false).m_sections[0].kind);
		assertEquals("General", new ValueFormat(30, false).m_code);
		assertEquals(4, new ValueFormat(41, false).m_sections.length);
	}
}
