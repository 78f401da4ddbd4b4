/*
 * Checks that CellRefParser reads A1-style cell and area references, with optional $ markers, into
 * zero-based rows and columns, and that it throws CorruptFileException on malformed text.
 */
package ZI;

import static org.junit.Assert.*;

import org.junit.Test;

import Q.CellArea;

public class CellRefParserTest {
	static void area(String text, int r1, int c1, int r2, int c2) throws CorruptFileException {
		CellArea a = new CellRefParser().getArea(text);
		assertArrayEquals(text, new int[] { r1, c1, r2, c2 },
				new int[] { a.getRow1(), a.getCol1(), a.getRow2(), a.getCol2() });
	}

	@Test
	public void cellsAndAreas() throws CorruptFileException {
		// Columns count from A as 0, so AB is 27; row 3 is stored as 2.
		assertEquals(27, new CellRefParser().getCell("AB3").getCol());
		assertEquals(2, new CellRefParser().getCell("$AB$3").getRow());
		area("B2", 1, 1, 1, 1);
		// Corners given in reverse order are normalized, so row 1 and column 1 hold the smaller
		// values.
		area("$C$9:A1", 0, 0, 8, 2);
		// whole rows and whole columns
		area("1:5", 0, 0, 4, 32767);
		area("$B:$C", 0, 1, 1073741823, 2);
		// Transposing a whole-row area moves its row extent, 0 to 4, into the columns.
		CellArea spans = new CellRefParser().getArea("1:5");
		spans.transpose();
		assertEquals(4, spans.getCol2());
	}

	static void bad(boolean area, String s) {
		try {
			if (area) {
				new CellRefParser().getArea(s);
			} else {
				new CellRefParser().getCell(s);
			}
			fail(s);
		} catch (CorruptFileException expected) {
		}
	}

	@Test
	public void badReferencesThrow() {
		// Rejected cells include a missing row or column, row 0, trailing letters, a five-letter
		// column and an area.
		for (String s : new String[] { null, "", "A", "1", "A0", "A1B", "ABCDE1", "A1:B2" }) {
			bad(false, s);
		}
		for (String s : new String[] { null, "", "A1:B", "A:1", "$", "A1:" }) {
			bad(true, s);
		}
	}
}
