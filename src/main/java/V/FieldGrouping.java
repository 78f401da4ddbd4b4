package V;

/**
 * A grouping: pairs the derived tree getDerivedField() (the group items) with the base tree getBaseField().
 */
public abstract class FieldGrouping extends ZI.SharedCopyable {

   private final PivotCacheField derived;
   private final PivotCacheField base;
   private PivotCacheField first;
   private PivotCacheField last;
   PivotCacheField lower;
   /**
    * Cache index of the parent grouping field (fieldGroup par); 0 or less: none.
    */
   int parent;

   FieldGrouping( PivotCacheField derived, PivotCacheField base ) {
      this.derived = derived;
      this.base = base;
      this.first = derived;
   }

   public PivotCacheField getDerivedField() {
      return derived;
   }

   public PivotCacheField getBaseField() {
      return base;
   }

   public int getParentIndex() {
      return parent;
   }

   public PivotCacheField getFirst() {
      return first;
   }

   public PivotCacheField getLast() {
      return last;
   }

   public void setFirst( PivotCacheField first ) {
      this.first = first;
   }

   public void setLast( PivotCacheField last ) {
      this.last = last;
   }

   public void setLower( PivotCacheField lower ) {
      this.lower = lower;
   }
}
