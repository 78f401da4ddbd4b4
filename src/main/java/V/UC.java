package V;

/**
 * A grouping: pairs the derived tree D() (the group items) with the base tree F().
 */
public abstract class UC extends ZI.HJ {

   private final ZZ derived;
   private final ZZ base;
   private ZZ first;
   private ZZ last;
   ZZ lower;
   /**
    * Cache index of the parent grouping field (fieldGroup par); 0 or less: none.
    */
   int parent;

   UC( ZZ derived, ZZ base ) {
      this.derived = derived;
      this.base = base;
      this.first = derived;
   }

   public ZZ D() {
      return derived;
   }

   public ZZ F() {
      return base;
   }

   public int S() {
      return parent;
   }

   public ZZ E() {
      return first;
   }

   public ZZ G() {
      return last;
   }

   public void I( ZZ first ) {
      this.first = first;
   }

   public void C( ZZ last ) {
      this.last = last;
   }

   public void Z( ZZ lower ) {
      this.lower = lower;
   }
}
