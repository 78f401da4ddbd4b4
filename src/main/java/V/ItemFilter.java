package V;

import ZI.Copyable;
import ZI.TextBuffer;

/**
 * Item filter of a rule (one reference of a pivot area): the items x of one field.
 */
public class ItemFilter extends ZI.CopyableBase {

   private final PivotFieldContainer container;
   /**
    * Field index; -2 is the data pseudo-field, whose x are data field indexes.
    */
   int field = -1;
   int[] x = new int[ 0 ];
   boolean selected = true;
   boolean byPosition;
   boolean used;
   private PivotField fieldRef;

   ItemFilter( PivotFieldContainer container ) {
      this.container = container;
   }

   public Copyable newInstance( ZI.CopyContext copyContext ) {
      return new ItemFilter( (PivotFieldContainer) container.getDstCopy( copyContext ) );
   }

   public void copy( ZI.CopyableBase source, ZI.CopyContext dstContext ) {
      ItemFilter org = (ItemFilter) source;
      field = org.field;
      x = org.x.clone();
      selected = org.selected;
      byPosition = org.byPosition;
      used = org.used;
      fieldRef = org.fieldRef != null ? (PivotField) org.fieldRef.getDstCopy( dstContext ) : null;
   }

   /**
    * The filtered field, or null when the container has no such field.
    */
   PivotField field() {
      if ( fieldRef != null ) {
         return fieldRef;
      }
      if ( container instanceof PivotCache ) {
         return ( (PivotCache) container ).getField( field );
      }
      PivotTable pivot = (PivotTable) container;
      return field == -2 ? pivot.getDataField() : field >= 0 && field < pivot.fields.size() ? pivot.getField( field ) : null;
   }

   boolean isUnused() {
      PivotField f = field();
      return f == null || f.isDeleted();
   }

   boolean isByPosition() {
      return byPosition;
   }

   void finishRead() {
      fieldRef = field();
   }

   void setItemsUsed() {
      used = true;
   }

   boolean matches( ItemFilter other ) {
      return field == other.field && selected == other.selected && byPosition == other.byPosition
            && java.util.Arrays.equals( x, other.x );
   }

   boolean anyMatch( PivotField targetField, PivotItem item ) {
      return targetField == field() && targetField instanceof PivotTableField
            && has( ( (PivotTableField) targetField ).items.indexOf( item ) );
   }

   boolean appliesToLineItems( PivotTable pivot, int rowLeaf, int colLeaf ) {
      return ( rowLeaf < 0 || meetsCriteria( pivot.getRowAxis(), pivot.getRowAxis().getLine( rowLeaf ), 0 ) )
            && ( colLeaf < 0 || meetsCriteria( pivot.getColumnAxis(), pivot.getColumnAxis().getLine( colLeaf ), 1 ) );
   }

   /**
    * True when the field is not on the axis or the line's entry for it is one of the items.
    */
   boolean meetsCriteria( PivotAxis axis, PivotDataField.AxisLine line, int dimension ) {
      int p = axis.position( field );
      if ( p < 0 || p >= line.getEntryCount() ) {
         return true;
      }
      Object e = line.getEntry( p );
      return has( e instanceof DataFieldEntry ? ( (PivotTable) container ).getDataFields().entries.indexOf( e ) : (Integer) e );
   }

   /**
    * The item names joined by spaces; the field name when there are no items.
    */
   TextBuffer getName( PivotTable pivot ) {
      PivotField f = field == -2 ? pivot.getDataField() : pivot.getField( field );
      if ( x.length == 0 ) {
         return f.getName();
      }
      TextBuffer buff = new TextBuffer();
      for ( int i = 0; i < x.length; i++ ) {
         if ( i > 0 ) {
            buff.append( ' ' );
         }
         if ( field == -2 ) {
            buff.append( pivot.getDataFields().getDataFieldEntry( x[ i ] ).getDataField().name );
         } else {
            PivotTableField ff = (PivotTableField) f;
            buff.append( ff.source.getItem( ff.items.get( x[ i ] ).x ).getValueAsCharBuffer( pivot.getGroup() ) );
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
