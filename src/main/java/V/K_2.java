package V;

/**
 * An item of a view field (one pivotField item).
 */
public class K_2 {

   /**
    * Index of the cache item; -1 for subtotal and other non-data items.
    */
   final int x;

   K_2( int x ) {
      this.x = x;
   }
}
