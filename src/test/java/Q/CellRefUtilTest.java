/*
 * Checks how CellRefUtil writes cells, columns, areas and sheet-qualified areas as A1-style text,
 * and how its range checks reject bad input with a FormulaException. It also covers the
 * form-control code lookup and the sheet-index comparator. The format helpers write into a fresh
 * TextBuffer and return its text. bad() runs one check and expects the FormulaException message
 * built from eBadRC.
 */
package Q;

import static org.junit.Assert.*;

import ZI.TextBuffer;
import java.util.Arrays;
import org.junit.Test;

public class CellRefUtilTest {
    /**
     * Passes the one abs flag for all four corners, so the result is either fully absolute or
     * fully relative. force keeps the range form even when both corners are the same cell.
     */
    private static String area(int r1, int c1, int r2, int c2, boolean abs, boolean force) {
        TextBuffer b = new TextBuffer();
        CellRefUtil.formatArea(r1, c1, r2, c2, abs, abs, abs, abs, force, b);
        return b.toString();
    }

    private static String col(int c) {
        // The buffer starts with one character, which is cut off after the call. This shows that
        // formatColNr appends to the text the buffer already holds.
        TextBuffer b = new TextBuffer("x");
        CellRefUtil.formatColNr(c, b);
        return b.toString().substring(1);
    }

    @Test
    public void cellNames() {
        // Row and column are zero-based, so row 1, column 2 gives $C$2.
        assertEquals("$C$2", CellRefUtil.formatRCNr(1, 2, true));
        assertEquals("A1", CellRefUtil.formatRCNr(0, 0, false));
        TextBuffer b = new TextBuffer();
        // The first flag makes the row absolute and the second leaves the column relative, giving
        // AB$10 for row 9, column 27.
        CellRefUtil.formatRCNr(9, 27, true, false, b);
        assertEquals("AB$10", b.toString());
    }

    @Test
    public void columnsPastZ() {
        // Letters count in base 26 with no zero digit: 26 is AA, 701 (26·26+25) is ZZ, 702 is AAA
        // and 16383 is XFD.
        assertEquals("Z", col(25));
        assertEquals("AA", col(26));
        assertEquals("AZ", col(51));
        assertEquals("BA", col(52));
        assertEquals("ZZ", col(701));
        assertEquals("AAA", col(702));
        assertEquals("XFD", col(16383));
    }

    @Test
    public void areasRowsAndColumns() {
        assertEquals("B3", area(2, 1, 2, 1, false, false));
        assertEquals("B3:B3", area(2, 1, 2, 1, false, true));
        assertEquals("$A$1:$C$10", area(0, 0, 9, 2, true, false));
        // Rows 0 through 1073741823, the largest row checkRow accepts, cover whole columns and
        // print as $B:$D. Columns 0 through 32767, the largest column checkCol accepts, cover
        // whole rows and print as 2:5.
        assertEquals("$B:$D", area(0, 1, 1073741823, 3, true, false));
        assertEquals("2:5", area(1, 0, 4, 32767, false, false));
    }

    private static String qualified(String name) {
        // Only the sheet name changes between cases and the area is always absolute A1:B2, so only
        // the quoting of the prefix differs.
        Worksheet sheet = new Worksheet(new Workbook(), 0);
        sheet.setName(name, false, false);
        TextBuffer b = new TextBuffer();
        CellRefUtil.formatArea(sheet, 0, 0, 1, 1, true, true, true, true, false, b);
        return b.toString();
    }

    @Test
    public void sheetQualifiedAreasQuoteWhenNeeded() {
        // A plain name stays bare. A space, an apostrophe (doubled inside the quotes) or a name
        // that reads as a cell reference needs quotes.
        assertEquals("Data!$A$1:$B$2", qualified("Data"));
        assertEquals("'My Sheet'!$A$1:$B$2", qualified("My Sheet"));
        assertEquals("'O''Brien'!$A$1:$B$2", qualified("O'Brien"));
        assertEquals("'A1'!$A$1:$B$2", qualified("A1"));
    }

    private interface Check {
        void run() throws FormulaException;
    }

    private static void bad(Check c) {
        try {
            c.run();
            fail();
        } catch (FormulaException e) {
            assertEquals("XS#" + FormulaException.eBadRC, e.getMessage());
        }
    }

    @Test
    public void checksRefuseBadInput() throws FormulaException {
        // These three calls sit at the accepted limits and must not throw; the bad() cases just
        // past them must throw.
        CellRefUtil.checkRowAndCol(1073741823, 32767);
        CellRefUtil.checkRowsAndCols(0, 0, 5, 5);
        // With the flag true, -7 passes and 8 is refused; with the flag false, -1 is refused.
        CellRefUtil.checkOutlineLevel(-7, true);
        bad(() -> CellRefUtil.checkCol(32768));
        bad(() -> CellRefUtil.checkCol(-1));
        bad(() -> CellRefUtil.checkCols(3, 2));
        bad(() -> CellRefUtil.checkRow(1073741824));
        bad(() -> CellRefUtil.checkRows(4, 3));
        bad(() -> CellRefUtil.checkRowAndCol(-1, 0));
        bad(() -> CellRefUtil.checkRowsAndCols(0, 5, 1, 4));
        bad(() -> CellRefUtil.checkOffOnAuto((short) 3));
        bad(() -> CellRefUtil.checkOutlineLevel(-1, false));
        bad(() -> CellRefUtil.checkOutlineLevel(8, true));
        bad(() -> CellRefUtil.checkShiftType((short) 0));
        bad(() -> CellRefUtil.checkShiftType((short) 5));
    }

    @Test
    public void formControlKinds() throws ZI.NotSupportedException {
        // Code 20 maps to the combo box and 5 to the chart. -1 maps to null, and 7 has no kind and
        // throws NotSupportedException.
        assertSame(FormControlKinds.eControlComboBox, CellRefUtil.getEFormControl((short) 20));
        assertSame(FormControlKinds.eControlChart, CellRefUtil.getEFormControl((short) 5));
        assertNull(CellRefUtil.getEFormControl((short) -1));
        try {
            CellRefUtil.getEFormControl((short) 7);
            fail();
        } catch (ZI.NotSupportedException e) {
        }
    }

    @Test
    public void sheetIndexOrderWithinOneBook() {
        Workbook book = new Workbook();
        Worksheet[] sheets = {new Worksheet(book, 2), new Worksheet(book, 0), new Worksheet(book, 1)};
        // The comparator orders sheets of one workbook by m_index, so the indexes 2, 0, 1 sort to
        // 0, 1, 2.
        Arrays.sort(sheets, CellRefUtil.getSheetIndexComparator());
        assertEquals(0, sheets[0].m_index);
        assertEquals(2, sheets[2].m_index);
        try {
            CellRefUtil.getSheetIndexComparator().compare(sheets[0], new Worksheet(new Workbook(), 1));
            fail();
        } catch (AssertionError e) {
        }
        // The null-tolerant helpers treat two nulls as equal, hash null to 0 and print null as
        // null.
        assertTrue(CellRefUtil.equals(null, null));
        assertFalse(CellRefUtil.equals("a", null));
        assertEquals(0, CellRefUtil.hashCode(null));
        assertNull(CellRefUtil.toString(null));
    }
}
