package Q;

import static org.junit.Assert.*;

import N.S_2;
import org.junit.Test;

public class CellAlignmentTest {
    private final CellAlignment a = new CellAlignment((N.CI_2) null);

    @Test
    public void indentIsClamped() {
        a.setIndent(300);
        assertEquals(250, a.getIndent());
        a.setIndent(-5);
        assertEquals(0, a.getIndent());
        assertTrue(a.isDefineProp(S_2.eIndent));
    }

    @Test
    public void indentForcesDefinedAlignmentToLeft() {
        a.setIndent(2);
        // an undefined alignment is left alone
        assertEquals("horizontal=" + S_2.eHorizontalGeneral, a.toString());
        a.setIndent(0);
        a.setHorizontalAlignment(S_2.eHorizontalCenter);
        a.setIndent(3);
        assertEquals("horizontal=" + S_2.eHorizontalLeft, a.toString());
        assertEquals(3, a.getIndent());
        a.setHorizontalAlignment(S_2.eHorizontalRight);
        assertEquals(3, a.getIndent());
    }

    @Test
    public void otherAlignmentClearsIndent() {
        a.setIndent(4);
        a.setHorizontalAlignment(S_2.eHorizontalFill);
        assertEquals(0, a.getIndent());
        assertEquals("horizontal=" + S_2.eHorizontalFill, a.toString());
    }

    @Test
    public void codesMapToAlignments() throws ZI.OF {
        assertSame(S_2.eHorizontalGeneral, a.getEHorizontal((short) 0));
        assertSame(S_2.eHorizontalFill, a.getEHorizontal((short) 4));
        assertSame(S_2.eHorizontalCenterAcrossCells, a.getEHorizontal((short) 6));
        assertSame(S_2.eHorizontalRight, a.getEHorizontal((short) 3));
        try {
            a.getEHorizontal((short) 9);
            fail();
        } catch (ZI.OF e) {
        }
    }

    @Test
    public void copyKeepsMergeShrinkIndentAndAlignment() {
        a.setHorizontalAlignment(S_2.eHorizontalLeft);
        a.setIndent(5);
        a.setMergeCells(true);
        a.setShrinkToFit(true);
        CellAlignment c = (CellAlignment) a.clone(new ZI.SI_2());
        assertNotSame(a, c);
        assertTrue(c.isMergeCells());
        assertTrue(c.isShrinkToFit());
        assertEquals(5, c.getIndent());
        assertEquals("horizontal=" + S_2.eHorizontalLeft, c.toString());
        assertTrue(c.isDefineProp(S_2.eIndent));
    }

    @Test
    public void shrinkToFitMarksItselfNotWordWrap() {
        a.setShrinkToFit(true);
        assertFalse(a.isDefineProp(S_2.eWordWrap));
        assertTrue(a.isDefineProp(S_2.eShrinkToFit));
    }

    @Test
    public void validationIgnoresOnlyAlignmentPropertyRejections() throws ZI.UC {
        a.validateProperty(S_2.eWordWrap);
        a.validateProperty(S_2.eMergeCells);
        try {
            a.validateProperty(new ZI.LZ.EProperty("other"));
            fail();
        } catch (ZI.UC e) {
        }
    }
}
