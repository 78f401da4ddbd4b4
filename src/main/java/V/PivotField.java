package V;

import ZI.R_2;

/**
 * A pivot field: base of the view fields (PivotTableField) and the cache fields (PivotCacheField).
 */
public abstract class PivotField extends ZI.HJ {

   String name;
   boolean deleted;

   public boolean isDeleted() {
      return deleted;
   }

   public R_2 getName() {
      return new R_2( name != null ? name : "" );
   }
}
