package V;

import java.util.ArrayList;

/**
 * A data field of a pivot table (one dataField).
 */
public class PivotDataField {

   String name;
   /**
    * The cache field it summarises.
    */
   PivotField source;

   public PivotField getSource() {
      return source;
   }

   /**
    * One line of an axis: an entry per axis field (Integer item index, -1 for none, or a DataFieldEntry at
    * the data position). The data fields of a table are kept as one line of DataFieldEntry entries.
    */
   public static class AxisLine {

      final ArrayList<Object> entries = new ArrayList<Object>();

      public Object getEntry( int pos ) {
         return entries.get( pos );
      }

      public int getEntryCount() {
         return entries.size();
      }

      public DataFieldEntry getDataFieldEntry( int i ) {
         return (DataFieldEntry) entries.get( i );
      }
   }
}
