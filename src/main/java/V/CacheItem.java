package V;

import ZI.TextBuffer;

/**
 * A cache item: one value of a cache field.
 */
public class CacheItem {

   /**
    * String, Double or Boolean; null for a missing value.
    */
   final Object value;
   int index = -1;
   boolean uninitialized = true;

   CacheItem( Object value ) {
      this.value = value;
   }

   public int getLegacyNewIndex() {
      return index;
   }

   public boolean isUninitializedIndexFlag() {
      return uninitialized;
   }

   public TextBuffer getValueAsCharBuffer( ZI.WorkbookGroup group ) {
      return new TextBuffer( value instanceof Boolean ? ( (Boolean) value ? group.m_stTrue : group.m_stFalse ).getText() : text() );
   }

   String text() {
      if ( value instanceof Double ) {
         double d = (Double) value;
         return d == Math.rint( d ) && !Double.isInfinite( d ) ? Long.toString( (long) d ) : value.toString();
      }
      return value == null ? "" : value.toString();
   }
}
