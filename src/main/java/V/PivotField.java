package V;

import ZI.TextBuffer;

/**
 * A pivot field: base of the view fields (PivotTableField) and the cache fields (PivotCacheField).
 */
public abstract class PivotField extends ZI.SharedCopyable {

   String name;
   boolean deleted;

   public boolean isDeleted() {
      return deleted;
   }

   public TextBuffer getName() {
      return new TextBuffer( name != null ? name : "" );
   }
}
