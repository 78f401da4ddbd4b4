/*
 * Holds the differential cell format of one pivot rule together with horizontal and vertical
 * inside-border settings, and attaches to an MS rule as its MS.Data. getCellFormat builds the full
 * format under the workbook lock and adds the inside borders, turning palette color indexes into
 * RGB values. applyToRanges writes that format onto the given ranges in copy mode and otherwise
 * hands each area to the pivot table. newInstance and copy duplicate it for a destination context,
 * mapping the pivot table and rule to their copies.
 */
package V;

import N.ColorRef;
import N.ColorPalette;

import Q.RangeArea;
import Q.BorderSides;
import Q.BorderFormat;
import Q.MultiAreaRange;
import Q.Workbook;

import ZI.LibraryException;
import ZI.Copyable;

public class PivotRuleFormat extends Q.DifferentialFormat implements MS.Data {

   /**
    * Set by setRule; copy maps it through getDstCopy, so a format being copied must already have a
    * rule.
    */
   private MS rule;

   private final PivotTable pivotTable;
   private Q.DifferentialFormat differentialFormat;
   private boolean copy;

   private boolean horizontalInsideBorderDefined;
   /**
    * Border styles are widened to short in getCellFormat, and border colors are palette indexes
    * resolved through the workbook palette there.
    */
   private byte horizontalBorderStyle;
   private byte horizontalBorderColor;

   private boolean verticalInsideBorderDefined;
   private byte verticalBorderStyle;
   private byte verticalBorderColor;

   public PivotRuleFormat( PivotTable pivotTable ) {
      super( pivotTable.getSheet() );
      this.pivotTable = pivotTable;

      // New instances start in copy mode, so applyToRanges() applies the whole cell format until
      // setCopy(false).
      this.copy = true;
   }

   public Copyable newInstance(ZI.CopyContext copyContext) {
      return new PivotRuleFormat( (PivotTable)
                     pivotTable.getDstCopy( copyContext ) );

   }

   /**
    * The rule, copy flag and border settings are set before the superclass copy runs.
    */
   public void copy(ZI.CopyableBase source, ZI.CopyContext dstContext)
   {
      PivotRuleFormat orgFormat = (PivotRuleFormat) source;
      this.rule = (MS) orgFormat.rule.getDstCopy( dstContext );
      this.copy = orgFormat.copy;
      this.horizontalInsideBorderDefined = orgFormat.horizontalInsideBorderDefined;
      this.horizontalBorderStyle = orgFormat.horizontalBorderStyle;
      this.horizontalBorderColor = orgFormat.horizontalBorderColor;
      this.verticalInsideBorderDefined = orgFormat.verticalInsideBorderDefined;
      this.verticalBorderStyle = orgFormat.verticalBorderStyle;
      this.verticalBorderColor = orgFormat.verticalBorderColor;

      super.copy(source, dstContext);
   }

   protected MS getRule() {

      return rule;
   }

   protected void setRule( MS rule ) throws PivotFormatException {

      this.rule = rule;
   }

   protected boolean isCopy() {

      return copy;
   }

   protected void setCopy( boolean copy ) {

      this.copy = copy;
   }
   protected void setHorizontalInsideBorderDefined( boolean bDefined  ) {

      this.horizontalInsideBorderDefined = bDefined;
   }

   public boolean isHorizontalInsideBorderDefined() {

      return horizontalInsideBorderDefined;
   }

   protected void setHorizontalBorderStyle( byte style ) {

      this.horizontalBorderStyle = style;
   }

   protected byte getHorizontalBorderStyle() {

      return horizontalBorderStyle;
   }

   protected void setHorizontalBorderColor( byte color ) {

      this.horizontalBorderColor = color;
   }

   protected byte getHorizontalBorderColor() {

      return horizontalBorderColor;
   }

   public void setIsVerticalInsideBorderDefined( boolean bDefined  ) {

      this.verticalInsideBorderDefined = bDefined;
   }

   public boolean isVerticalInsideBorderDefined() {

      return verticalInsideBorderDefined;
   }

   protected void setVerticalBorderStyle( byte style ) {

      this.verticalBorderStyle = style;
   }

   protected byte getVerticalBorderStyle() {

      return verticalBorderStyle;
   }

   protected void setVerticalBorderColor( byte color ) {

      this.verticalBorderColor = color;
   }

   protected byte getVerticalBorderColor() {

      return verticalBorderColor;
   }

   /**
    * Returns the cell format with the inside border settings applied
    *
    * @return SheetCellFormat
    */
   public Q.SheetCellFormat getCellFormat() {

      // The lock is taken before the base format is read and released in finally, even when
      // building the format throws.
      Workbook book = getBook();
      book.getLock();

      try {
         Q.SheetCellFormat fmt =
            super.getCellFormat();

         fmt.useAllFormats();

         // Inside borders are added only when a border is defined at all, and each direction only
         // when its own flag is set.
         if ( isBorderDefined() ) {

            BorderFormat borderFormat =
               fmt.getBorderFormat();

            ColorPalette palette =
               book.getPalette();

            if ( isHorizontalInsideBorderDefined() ) {
               borderFormat.setStyle( BorderSides.eBorderInsideHoriz, (short) getHorizontalBorderStyle() );
               borderFormat.setColor( BorderSides.eBorderInsideHoriz, new ColorRef(
                           palette.getRGB( getHorizontalBorderColor() ), true ) );
            }
            if ( isVerticalInsideBorderDefined() ) {
               borderFormat.setStyle( BorderSides.eBorderInsideVert, (short) getVerticalBorderStyle() );
               borderFormat.setColor( BorderSides.eBorderInsideVert, new ColorRef(
                           palette.getRGB( getVerticalBorderColor() ), true ) );
            }
         }

         return fmt;
      } finally {
         book.releaseLock();
      }
   }

   protected void markValueFormatUsed () {

      // The value format is marked used only when one is defined and getValueFormat returns it.
      if ( isValueFormatDefined() ) {
         ZI.ValueFormat valueFormat =
            getValueFormat();
         if ( valueFormat != null ) {
            valueFormat.setUsed();
         }
      }
   }

   protected void applyToRanges( MultiAreaRange formats )
    throws LibraryException
    {

      // In copy mode the whole cell format is written onto every area of formats.
      if ( isCopy() ) {
         getCellFormat().setCellFormats( formats );
      } else {

         int formatCount =
            formats.getAreaCount();

         RangeArea areaConst;

         for( int j=0     ; j < formatCount; j++ ) {

            areaConst =
                  formats.getAreaConst( j );

            // Outside copy mode no format is written; each area is handed to the pivot table in
            // order.
            pivotTable.addArea(
                  areaConst );
         }
      }
   }

   /**
    * Keeps the format in this object and also passes it to setCustomFormat.
    */
   public void setDifferentialFormat( Q.DifferentialFormat format ) {
      this.differentialFormat = format;
      setCustomFormat(format);
   }
}
