package ZI;

import static org.junit.Assert.*;

import org.junit.Test;

public class MSTest {
	static MS parse(String code) {
		MS vf = new MS();
		vf.parse(null, new DS(null, new R_2(code)), null, null);
		return vf;
	}

	@Test
	public void splitsSectionsWithColoursAndConditions() {
		MS vf = parse("0.00\" days;x\";[>=100][Green]#,##0;@");
		assertEquals(3, vf.m_sections.length);
		assertEquals("0.00\" days;x\"", vf.m_sections[0].text);
		assertEquals(MS.NUMBER, vf.m_sections[0].kind);
		assertEquals(">=100", vf.m_sections[1].condition);
		assertEquals("Green", vf.m_sections[1].color);
		assertEquals("#,##0", vf.m_sections[1].text);
		assertEquals(MS.TEXT, vf.m_sections[2].kind);
		R_2 out = new R_2();
		vf.unparse(null, null, out);
		assertEquals("0.00\" days;x\";[>=100][Green]#,##0;@", out.toString());
	}

	@Test
	public void kindsAndBuiltIns() {
		assertEquals(MS.DATE, parse("[h]:mm:ss").m_sections[0].kind);
		assertEquals(MS.DATE, parse("[$-409]yyyy-mm-dd").m_sections[0].kind);
		assertEquals(MS.NUMBER, parse("0\\d_)").m_sections[0].kind);
		assertEquals(MS.SCIENTIFIC, parse("0.00E+00").m_sections[0].kind);
		assertEquals(MS.GENERAL, parse("General").m_sections[0].kind);
		assertEquals("0.00%", new MS(10, false).m_code);
		assertEquals(MS.DATE, new MS(14, false).m_sections[0].kind);
		assertEquals("General", new MS(30, false).m_code);
		assertEquals(4, new MS(41, false).m_sections.length);
	}
}
