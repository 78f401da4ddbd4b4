package V;

import java.util.ArrayList;

/**
 * A cache field: its items, the item of each cache record, and the order in which the items first
 * appear in the records.
 */
public class ZZ extends A_2 {

   private final YZ cache;
   final int index;
   final ArrayList<ZC> items = new ArrayList<ZC>();
   /**
    * Item index of each record.
    */
   int[] records = new int[ 0 ];
   final ArrayList<ZC> order = new ArrayList<ZC>();
   private UC grouping;

   ZZ( YZ cache, String name, int index ) {
      this.cache = cache;
      this.name = name;
      this.index = index;
   }

   public ZC C( int i ) {
      return items.get( i );
   }

   public ZC B( int record ) {
      return items.get( records[ record ] );
   }

   public ZC D( int i ) {
      return items.get( i );
   }

   public ZC J( int i ) {
      return items.get( i );
   }

   public int z() {
      return items.size();
   }

   public int c() {
      return items.size();
   }

   public int b() {
      return items.size();
   }

   public YZ Q() {
      return cache;
   }

   public UC W() {
      return grouping;
   }

   public void I( UC grouping ) {
      this.grouping = grouping;
   }

   /**
    * Appends an item; one without an index takes its position here.
    */
   public void I( ZC item ) {
      if ( item.index < 0 ) {
         item.index = items.size();
      }
      items.add( item );
   }

   public void Y() {
      order.clear();
   }

   public void Z( ZC item ) {
      if ( !order.contains( item ) ) {
         order.add( item );
      }
   }

   /**
    * This field's item that is the given one or has its value.
    */
   public ZC C( ZC item ) {
      for ( ZC it : items ) {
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
