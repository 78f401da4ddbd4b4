package V;

import java.util.ArrayList;

/**
 * An axis (rows or columns) of a pivot table: its fields and its lines.
 */
public class PivotAxis {

   /**
    * Field indexes; -2 is the data pseudo-field.
    */
   int[] fields = new int[ 0 ];
   final ArrayList<PivotDataField.AxisLine> lines = new ArrayList<PivotDataField.AxisLine>();

   /**
    * True when the axis holds the data pseudo-field.
    */
   public boolean hasDataField() {
      return getDataFieldPosition() >= 0;
   }

   /**
    * Position of the data pseudo-field in the axis, or -1.
    */
   public int getDataFieldPosition() {
      return position( -2 );
   }

   public PivotDataField.AxisLine getLine( int leaf ) {
      return lines.get( leaf );
   }

   int position( int field ) {
      for ( int i = 0; i < fields.length; i++ ) {
         if ( fields[ i ] == field ) {
            return i;
         }
      }
      return -1;
   }
}
