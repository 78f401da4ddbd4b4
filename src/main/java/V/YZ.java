package V;

import java.util.ArrayList;

/**
 * A pivot cache: its fields, the record count and the field groupings.
 */
public class YZ extends ZI.HJ implements E_2 {

   private final Q.WI book;
   private final int index;
   final ArrayList<ZZ> fields = new ArrayList<ZZ>();
   final ArrayList<UC> groupings = new ArrayList<UC>();
   int recordCount;

   public YZ( Q.WI book, int index ) {
      this.book = book;
      this.index = index;
   }

   public int getIndex() {
      return index;
   }

   public ZZ J( int i ) {
      return i >= 0 && i < fields.size() ? fields.get( i ) : null;
   }

   public ZI.DC L() {
      return book.getGroup();
   }

   public int M() {
      return recordCount;
   }

   /**
    * Forgets the grouping of the field (after ungroup).
    */
   public void I( ZZ field ) {
      groupings.remove( field.W() );
      field.I( (UC) null );
   }
}
