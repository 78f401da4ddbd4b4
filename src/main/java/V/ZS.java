package V;

import java.util.ArrayList;

/**
 * An axis (rows or columns) of a pivot table: its fields and its lines.
 */
public class ZS {

   /**
    * Field indexes; -2 is the data pseudo-field.
    */
   int[] fields = new int[ 0 ];
   final ArrayList<HD.Record> lines = new ArrayList<HD.Record>();

   /**
    * True when the axis holds the data pseudo-field.
    */
   public boolean N() {
      return O() >= 0;
   }

   /**
    * Position of the data pseudo-field in the axis, or -1.
    */
   public int O() {
      return position( -2 );
   }

   public HD.Record D( int leaf ) {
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
