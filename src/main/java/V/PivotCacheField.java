package V;

import java.util.ArrayList;

/**
 * A cache field: its items, the item of each cache record, and the order in which the items first
 * appear in the records.
 */
public class PivotCacheField extends PivotField {

   private final PivotCache cache;
   final int index;
   final ArrayList<CacheItem> items = new ArrayList<CacheItem>();
   /**
    * Item index of each record.
    */
   int[] records = new int[ 0 ];
   final ArrayList<CacheItem> order = new ArrayList<CacheItem>();
   private FieldGrouping grouping;

   PivotCacheField( PivotCache cache, String name, int index ) {
      this.cache = cache;
      this.name = name;
      this.index = index;
   }

   public CacheItem getItem( int i ) {
      return items.get( i );
   }

   public CacheItem getRecordItem( int record ) {
      return items.get( records[ record ] );
   }

   public CacheItem D( int i ) {
      return items.get( i );
   }

   public CacheItem J( int i ) {
      return items.get( i );
   }

   public int getItemCount() {
      return items.size();
   }

   public int getLegacyIndexCount() {
      return items.size();
   }

   public int b() {
      return items.size();
   }

   public PivotCache getCache() {
      return cache;
   }

   public FieldGrouping getGrouping() {
      return grouping;
   }

   public void setGrouping( FieldGrouping grouping ) {
      this.grouping = grouping;
   }

   /**
    * Appends an item; one without an index takes its position here.
    */
   public void addItem( CacheItem item ) {
      if ( item.index < 0 ) {
         item.index = items.size();
      }
      items.add( item );
   }

   public void clearOrder() {
      order.clear();
   }

   public void addToOrder( CacheItem item ) {
      if ( !order.contains( item ) ) {
         order.add( item );
      }
   }

   /**
    * This field's item that is the given one or has its value.
    */
   public CacheItem getItem( CacheItem item ) {
      for ( CacheItem it : items ) {
         if ( it == item || it.getClass() == item.getClass() && java.util.Objects.equals( it.value, item.value ) ) {
            return it;
         }
      }
      return null;
   }

   public int getLegacyNewIndex() {
      return index;
   }
}
