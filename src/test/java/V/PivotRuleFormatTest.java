/*
 * Checks PivotRuleFormat, a cell format attached to a pivot rule. It covers how getCellFormat adds
 * inside borders and releases the workbook group lock, how applyToRanges and markValueFormatUsed
 * depend on their flags, and how cloning a rule carries its format along.
 */
package V;

import static org.junit.Assert.*;

import org.junit.Test;

public class PivotRuleFormatTest {

   static PivotTable table() {
      return new PivotTable( new Q.Worksheet( new Q.Workbook(), 0 ) );
   }

   @Test
   public void getCellFormatAddsInsideBordersWhenBorderDefined() {
      PivotRuleFormat nb = new PivotRuleFormat( table() );
      // Inside horizontal border values change nothing while the border-defined flag is off.
      nb.setHorizontalInsideBorderDefined( true );
      nb.setHorizontalBorderStyle( (byte) 1 );
      nb.setHorizontalBorderColor( (byte) 10 );
      assertNull( nb.getCellFormat().getBorderFormat().m_nInsideHorizColor );

      // Once borders are defined, the horizontal style and the palette colour at index 10 are
      // applied, and the vertical inside border stays unset.
      nb.setIsBorderDefined( true );
      Q.BorderFormat border = nb.getCellFormat().getBorderFormat();
      assertEquals( 1, border.m_nInsideHorizStyle );
      assertEquals( nb.getBook().getPalette().getRGB( 10 ), border.m_nInsideHorizColor.getRGB() );
      assertNull( border.m_nInsideVertColor );
      assertEquals( 0, border.m_nInsideVertStyle );
      // getCellFormat must release the group lock before it returns.
      assertFalse( nb.getBook().getGroup().hasLock( Thread.currentThread() ) );
   }

   @Test
   public void getCellFormatReleasesLockWhenBaseFormatFails() {
      PivotRuleFormat nb = new PivotRuleFormat( table() );
      // Without a base format the call fails with NullPointerException, and the lock is still
      // released.
      nb.m_fmt = null;
      try {
         nb.getCellFormat();
         fail();
      } catch ( NullPointerException expected ) {
      }
      assertFalse( nb.getBook().getGroup().hasLock( Thread.currentThread() ) );
   }

   @Test
   public void appliesPerAreaOutsideCopyModeAndMarksValueFormat() throws Exception {
      PivotTable aj = table();
      PivotRuleFormat nb = new PivotRuleFormat( aj );
      Q.RangeArea a = new Q.RangeArea( 0, 0, 1, 1 );
      Q.RangeArea b = new Q.RangeArea( 2, 0, 3, 1 );
      Q.MultiAreaRange range = new Q.MultiAreaRange( new Q.RangeArea[] { a, b } );
      // The first call adds no area. After setCopy(false), each area of the range is appended to
      // the table in order.
      nb.applyToRanges( range );
      nb.setCopy( false );
      nb.applyToRanges( range );
      assertEquals( java.util.Arrays.asList( a, b ), aj.areas );

      ZI.ValueFormat vf = new ZI.ValueFormat();
      nb.setValueFormat( vf );
      // markValueFormatUsed marks the value format only when its defined flag is set.
      nb.markValueFormatUsed();
      assertFalse( vf.m_bUsed );
      nb.setIsValueFormatDefined( true );
      nb.markValueFormatUsed();
      assertTrue( vf.m_bUsed );
   }

   @Test
   public void copyKeepsRuleMappingAndInsideBorders() throws Exception {
      PivotRuleFormat nb = new PivotRuleFormat( table() );
      MS rule = MS.createPivotRangeRule( new PivotTable( null ) );
      nb.setRule( rule );
      // The rule and the format point at each other. Cloning the rule must clone the format and
      // point it at the new rule, keeping its copy flag and vertical inside border.
      rule.setData( nb );
      nb.setCopy( false );
      nb.setIsVerticalInsideBorderDefined( true );
      nb.setVerticalBorderStyle( (byte) 2 );
      nb.setVerticalBorderColor( (byte) 9 );
      MS copy = (MS) rule.clone( new ZI.CopyContext() );
      PivotRuleFormat nb2 = (PivotRuleFormat) copy.getData();
      assertNotSame( nb, nb2 );
      assertSame( copy, nb2.getRule() );
      assertFalse( nb2.isCopy() );
      assertTrue( nb2.isVerticalInsideBorderDefined() );
      assertEquals( 2, nb2.getVerticalBorderStyle() );
      assertEquals( 9, nb2.getVerticalBorderColor() );
   }
}
