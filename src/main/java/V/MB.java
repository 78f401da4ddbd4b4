package V;

import ZI.RB;
import ZI.R_2;

/**
 * Item filter of a rule (one reference of a pivot area): the items x of one field.
 */
public class MB extends ZI.X_2 {

   private final E_2 container;
   /**
    * Field index; -2 is the data pseudo-field, whose x are data field indexes.
    */
   int field = -1;
   int[] x = new int[ 0 ];
   boolean selected = true;
   boolean byPosition;
   boolean used;
   private A_2 fieldRef;

   MB( E_2 container ) {
      this.container = container;
   }

   public RB newInstance( ZI.SI_2 copyContext ) {
      return new MB( (E_2) container.getDstCopy( copyContext ) );
   }

   public void copy( ZI.X_2 source, ZI.SI_2 dstContext ) {
      MB org = (MB) source;
      field = org.field;
      x = org.x.clone();
      selected = org.selected;
      byPosition = org.byPosition;
      used = org.used;
      fieldRef = org.fieldRef != null ? (A_2) org.fieldRef.getDstCopy( dstContext ) : null;
   }

   /**
    * The filtered field, or null when the container has no such field.
    */
   A_2 field() {
      if ( fieldRef != null ) {
         return fieldRef;
      }
      if ( container instanceof YZ ) {
         return ( (YZ) container ).J( field );
      }
      AJ pivot = (AJ) container;
      return field == -2 ? pivot.o() : field >= 0 && field < pivot.fields.size() ? pivot.S( field ) : null;
   }

   boolean isUnused() {
      A_2 f = field();
      return f == null || f.isDeleted();
   }

   boolean I() {
      return byPosition;
   }

   void finishRead() {
      fieldRef = field();
   }

   void setItemsUsed() {
      used = true;
   }

   boolean matches( MB other ) {
      return field == other.field && selected == other.selected && byPosition == other.byPosition
            && java.util.Arrays.equals( x, other.x );
   }

   boolean anyMatch( A_2 targetField, K_2 item ) {
      return targetField == field() && targetField instanceof FF
            && has( ( (FF) targetField ).items.indexOf( item ) );
   }

   boolean appliesToLineItems( AJ pivot, int rowLeaf, int colLeaf ) {
      return ( rowLeaf < 0 || meetsCriteria( pivot.e(), pivot.e().D( rowLeaf ), 0 ) )
            && ( colLeaf < 0 || meetsCriteria( pivot.g(), pivot.g().D( colLeaf ), 1 ) );
   }

   /**
    * True when the field is not on the axis or the line's entry for it is one of the items.
    */
   boolean meetsCriteria( ZS axis, HD.Record line, int dimension ) {
      int p = axis.position( field );
      if ( p < 0 || p >= line.O() ) {
         return true;
      }
      Object e = line.J( p );
      return has( e instanceof HA ? ( (AJ) container ).k().entries.indexOf( e ) : (Integer) e );
   }

   /**
    * The item names joined by spaces; the field name when there are no items.
    */
   R_2 getName( AJ pivot ) {
      A_2 f = field == -2 ? pivot.o() : pivot.S( field );
      if ( x.length == 0 ) {
         return f.getName();
      }
      R_2 buff = new R_2();
      for ( int i = 0; i < x.length; i++ ) {
         if ( i > 0 ) {
            buff.append( ' ' );
         }
         if ( field == -2 ) {
            buff.append( pivot.k().B( x[ i ] ).R().name );
         } else {
            FF ff = (FF) f;
            buff.append( ff.source.C( ff.items.get( x[ i ] ).x ).getValueAsCharBuffer( pivot.D() ) );
         }
      }
      return buff;
   }

   private boolean has( int item ) {
      for ( int v : x ) {
         if ( v == item ) {
            return true;
         }
      }
      return false;
   }
}
