package V;

import java.util.ArrayList;

/**
 * A pivot cache: its fields, the record count and the field groupings.
 */
public class PivotCache extends ZI.SharedCopyable implements PivotFieldContainer {

   private final Q.Workbook book;
   private final int index;
   final ArrayList<PivotCacheField> fields = new ArrayList<PivotCacheField>();
   final ArrayList<FieldGrouping> groupings = new ArrayList<FieldGrouping>();
   int recordCount;

   public PivotCache( Q.Workbook book, int index ) {
      this.book = book;
      this.index = index;
   }

   public int getIndex() {
      return index;
   }

   public PivotCacheField getField( int i ) {
      return i >= 0 && i < fields.size() ? fields.get( i ) : null;
   }

   public ZI.WorkbookGroup getGroup() {
      return book.getGroup();
   }

   public int getRecordCount() {
      return recordCount;
   }

   /**
    * Forgets the grouping of the field (after ungroup).
    */
   public void removeGrouping( PivotCacheField field ) {
      groupings.remove( field.getGrouping() );
      field.setGrouping( (FieldGrouping) null );
   }
}
