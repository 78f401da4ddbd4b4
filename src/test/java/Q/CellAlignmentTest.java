/*
 * Tests the rules of a cell alignment. Indent is clamped to 0..250, and setting it turns a defined
 * horizontal alignment into left. An alignment that takes no indent clears it. Horizontal codes
 * map to alignment constants, and a clone keeps merge, shrink, indent and alignment. Setters mark
 * their property as defined.
 */
package Q;

import static org.junit.Assert.*;

import N.AlignmentProperties;
import org.junit.Test;

public class CellAlignmentTest {
    /**
     * A null owner leaves the alignment standing on its own.
     */
    private final CellAlignment a = new CellAlignment((N.AlignmentOwner) null);

    @Test
    public void indentIsClamped() {
        // 300 clamps to 250 and -5 to 0, and indent stays marked as defined.
        a.setIndent(300);
        assertEquals(250, a.getIndent());
        a.setIndent(-5);
        assertEquals(0, a.getIndent());
        assertTrue(a.isDefineProp(AlignmentProperties.eIndent));
    }

    @Test
    public void indentForcesDefinedAlignmentToLeft() {
        a.setIndent(2);
        // an undefined alignment is left alone
        assertEquals("horizontal=" + AlignmentProperties.eHorizontalGeneral, a.toString());
        a.setIndent(0);
        a.setHorizontalAlignment(AlignmentProperties.eHorizontalCenter);
        // Indent 3 over a defined center switches it to left. A later switch to right keeps the
        // indent.
        a.setIndent(3);
        assertEquals("horizontal=" + AlignmentProperties.eHorizontalLeft, a.toString());
        assertEquals(3, a.getIndent());
        a.setHorizontalAlignment(AlignmentProperties.eHorizontalRight);
        assertEquals(3, a.getIndent());
    }

    @Test
    public void otherAlignmentClearsIndent() {
        a.setIndent(4);
        // Fill takes no indent, so the indent drops to 0.
        a.setHorizontalAlignment(AlignmentProperties.eHorizontalFill);
        assertEquals(0, a.getIndent());
        assertEquals("horizontal=" + AlignmentProperties.eHorizontalFill, a.toString());
    }

    @Test
    public void codesMapToAlignments() throws ZI.LibraryException {
        // Codes 0, 4, 6 and 3 map to general, fill, center across cells and right; code 9 throws
        // LibraryException.
        assertSame(AlignmentProperties.eHorizontalGeneral, a.getEHorizontal((short) 0));
        assertSame(AlignmentProperties.eHorizontalFill, a.getEHorizontal((short) 4));
        assertSame(AlignmentProperties.eHorizontalCenterAcrossCells, a.getEHorizontal((short) 6));
        assertSame(AlignmentProperties.eHorizontalRight, a.getEHorizontal((short) 3));
        try {
            a.getEHorizontal((short) 9);
            fail();
        } catch (ZI.LibraryException e) {
        }
    }

    @Test
    public void copyKeepsMergeShrinkIndentAndAlignment() {
        a.setHorizontalAlignment(AlignmentProperties.eHorizontalLeft);
        a.setIndent(5);
        a.setMergeCells(true);
        a.setShrinkToFit(true);
        // The clone is a separate object that also keeps indent marked as defined.
        CellAlignment c = (CellAlignment) a.clone(new ZI.CopyContext());
        assertNotSame(a, c);
        assertTrue(c.isMergeCells());
        assertTrue(c.isShrinkToFit());
        assertEquals(5, c.getIndent());
        assertEquals("horizontal=" + AlignmentProperties.eHorizontalLeft, c.toString());
        assertTrue(c.isDefineProp(AlignmentProperties.eIndent));
    }

    @Test
    public void shrinkToFitMarksItselfNotWordWrap() {
        // Shrink to fit marks its own property and leaves word wrap undefined.
        a.setShrinkToFit(true);
        assertFalse(a.isDefineProp(AlignmentProperties.eWordWrap));
        assertTrue(a.isDefineProp(AlignmentProperties.eShrinkToFit));
    }

    @Test
    public void validationIgnoresOnlyAlignmentPropertyRejections() throws ZI.NotSupportedException {
        // Alignment properties pass validation, while a property from outside that set throws
        // NotSupportedException.
        a.validateProperty(AlignmentProperties.eWordWrap);
        a.validateProperty(AlignmentProperties.eMergeCells);
        try {
            a.validateProperty(new ZI.PropertyBag.EProperty("other"));
            fail();
        } catch (ZI.NotSupportedException e) {
        }
    }
}
