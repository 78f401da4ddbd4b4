package V;

/**
 * An item of a view field (one pivotField item).
 */
public class PivotItem {

   /**
    * Index of the cache item; -1 for subtotal and other non-data items.
    */
   final int x;

   PivotItem( int x ) {
      this.x = x;
   }
}
