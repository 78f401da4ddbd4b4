package Q;

import static org.junit.Assert.*;

import ZI.R_2;
import java.util.Arrays;
import org.junit.Test;

public class TSTest {
    private static String area(int r1, int c1, int r2, int c2, boolean abs, boolean force) {
        R_2 b = new R_2();
        TS.formatArea(r1, c1, r2, c2, abs, abs, abs, abs, force, b);
        return b.toString();
    }

    private static String col(int c) {
        R_2 b = new R_2("x");
        TS.formatColNr(c, b);
        return b.toString().substring(1);
    }

    @Test
    public void cellNames() {
        assertEquals("$C$2", TS.formatRCNr(1, 2, true));
        assertEquals("A1", TS.formatRCNr(0, 0, false));
        R_2 b = new R_2();
        TS.formatRCNr(9, 27, true, false, b);
        assertEquals("AB$10", b.toString());
    }

    @Test
    public void columnsPastZ() {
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
        assertEquals("$B:$D", area(0, 1, 1073741823, 3, true, false));
        assertEquals("2:5", area(1, 0, 4, 32767, false, false));
    }

    private static String qualified(String name) {
        VH sheet = new VH(new WI(), 0);
        sheet.I(name, false, false);
        R_2 b = new R_2();
        TS.formatArea(sheet, 0, 0, 1, 1, true, true, true, true, false, b);
        return b.toString();
    }

    @Test
    public void sheetQualifiedAreasQuoteWhenNeeded() {
        assertEquals("Data!$A$1:$B$2", qualified("Data"));
        assertEquals("'My Sheet'!$A$1:$B$2", qualified("My Sheet"));
        assertEquals("'O''Brien'!$A$1:$B$2", qualified("O'Brien"));
        assertEquals("'A1'!$A$1:$B$2", qualified("A1"));
    }

    private interface Check {
        void run() throws XS;
    }

    private static void bad(Check c) {
        try {
            c.run();
            fail();
        } catch (XS e) {
            assertEquals("XS#" + XS.eBadRC, e.getMessage());
        }
    }

    @Test
    public void checksRefuseBadInput() throws XS {
        TS.checkRowAndCol(1073741823, 32767);
        TS.checkRowsAndCols(0, 0, 5, 5);
        TS.checkOutlineLevel(-7, true);
        bad(() -> TS.checkCol(32768));
        bad(() -> TS.checkCol(-1));
        bad(() -> TS.checkCols(3, 2));
        bad(() -> TS.checkRow(1073741824));
        bad(() -> TS.checkRows(4, 3));
        bad(() -> TS.checkRowAndCol(-1, 0));
        bad(() -> TS.checkRowsAndCols(0, 5, 1, 4));
        bad(() -> TS.checkOffOnAuto((short) 3));
        bad(() -> TS.checkOutlineLevel(-1, false));
        bad(() -> TS.checkOutlineLevel(8, true));
        bad(() -> TS.checkShiftType((short) 0));
        bad(() -> TS.checkShiftType((short) 5));
    }

    @Test
    public void formControlKinds() throws ZI.UC {
        assertSame(BS.eControlComboBox, TS.getEFormControl((short) 20));
        assertSame(BS.eControlChart, TS.getEFormControl((short) 5));
        assertNull(TS.getEFormControl((short) -1));
        try {
            TS.getEFormControl((short) 7);
            fail();
        } catch (ZI.UC e) {
        }
    }

    @Test
    public void sheetIndexOrderWithinOneBook() {
        WI book = new WI();
        VH[] sheets = {new VH(book, 2), new VH(book, 0), new VH(book, 1)};
        Arrays.sort(sheets, TS.getSheetIndexComparator());
        assertEquals(0, sheets[0].G_3);
        assertEquals(2, sheets[2].G_3);
        try {
            TS.getSheetIndexComparator().compare(sheets[0], new VH(new WI(), 1));
            fail();
        } catch (AssertionError e) {
        }
        assertTrue(TS.equals(null, null));
        assertFalse(TS.equals("a", null));
        assertEquals(0, TS.hashCode(null));
        assertNull(TS.toString(null));
    }
}
