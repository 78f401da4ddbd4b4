package V;

import java.util.ArrayList;

/**
 * A data field of a pivot table (one dataField).
 */
public class HD {

   String name;
   /**
    * The cache field it summarises.
    */
   A_2 source;

   public A_2 t() {
      return source;
   }

   /**
    * One line of an axis: an entry per axis field (Integer item index, -1 for none, or an HA at
    * the data position). The data fields of a table are kept as one line of HA entries.
    */
   public static class Record {

      final ArrayList<Object> entries = new ArrayList<Object>();

      public Object J( int pos ) {
         return entries.get( pos );
      }

      public int O() {
         return entries.size();
      }

      public HA B( int i ) {
         return (HA) entries.get( i );
      }
   }
}
