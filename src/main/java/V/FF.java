package V;

import java.util.ArrayList;

import ZI.R_2;

/**
 * A view field of a pivot table (one pivotField). Without a name of its own it shows the name of
 * its cache field.
 */
public class FF extends A_2 {

   /**
    * The cache field; null for the data pseudo-field.
    */
   final ZZ source;
   /**
    * The field's items; a K_2 holds the index of its cache item.
    */
   final ArrayList<K_2> items = new ArrayList<K_2>();

   FF( ZZ source ) {
      this.source = source;
   }

   public R_2 getName() {
      return name == null && source != null ? source.getName() : super.getName();
   }
}
