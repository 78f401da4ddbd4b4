package V;

import java.util.ArrayList;

import ZI.TextBuffer;

/**
 * A view field of a pivot table (one pivotField). Without a name of its own it shows the name of
 * its cache field.
 */
public class PivotTableField extends PivotField {

   /**
    * The cache field; null for the data pseudo-field.
    */
   final PivotCacheField source;
   /**
    * The field's items; a PivotItem holds the index of its cache item.
    */
   final ArrayList<PivotItem> items = new ArrayList<PivotItem>();

   PivotTableField( PivotCacheField source ) {
      this.source = source;
   }

   public TextBuffer getName() {
      return name == null && source != null ? source.getName() : super.getName();
   }
}
