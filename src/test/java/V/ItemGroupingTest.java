/*
 * Exercises ItemGrouping, which maps each item of a base cache field to an item of a derived
 * field, where GroupItem entries hold several base items. The helpers build fields directly into a
 * PivotCache. The tests then check how the index map is rebuilt from records, how reading fills
 * empty groups and links a parent grouping, how unique group names are chosen, and what ungroup
 * and clone leave in the cache.
 */
package V;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import X.PivotResources;

public class ItemGroupingTest {

   /**
    * Creates a field at the cache's next field index, appends it to the cache, and fills it with
    * one initialized item per name.
    */
   static PivotCacheField tree( PivotCache cache, String... names ) {
      PivotCacheField z = new PivotCacheField( cache, "f", cache.fields.size() );
      cache.fields.add( z );
      for ( String n : names ) {
         CacheItem item = new CacheItem( n );
         item.uninitialized = false;
         z.addItem( item );
      }
      return z;
   }

   /**
    * Base a, b, c, d grouped as [G1 {a, b}, c, d].
    */
   static ItemGrouping grouping( PivotCache cache ) {
      PivotCacheField base = tree( cache, "a", "b", "c", "d" );
      PivotCacheField derived = tree( cache );
      GroupItem g1 = new GroupItem( "G1" );
      g1.addMember( base.getItem( 0 ) );
      g1.addMember( base.getItem( 1 ) );
      derived.addItem( g1 );
      // Derived items c and d are new CacheItem instances, not the base items; only the group
      // holds base item instances.
      derived.addItem( new CacheItem( "c" ) );
      derived.addItem( new CacheItem( "d" ) );
      ItemGrouping na = new ItemGrouping( derived, base );
      derived.setGrouping( na );
      return na;
   }

   @Test
   public void resetEntries2MapsBaseItemsAndOrdersByRecords() {
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      ItemGrouping na = grouping( cache );
      // The records hold base items c, a, d, b. Through the map {0, 0, 1, 2} they become derived
      // items 1, 0, 2, and b adds nothing new. The derived order keeps first appearance, so G1
      // comes second.
      na.getBaseField().records = new int[] { 2, 0, 3, 1 };
      cache.recordCount = 4;
      na.resetEntries2( false );
      assertArrayEquals( new int[] { 0, 0, 1, 2 }, na.getIndexMap() );
      PivotCacheField d = na.getDerivedField();
      assertEquals( Arrays.asList( d.getItem( 1 ), d.getItem( 0 ), d.getItem( 2 ) ), d.order );

      // A clone gets an equal index map in its own array, so changing one map leaves the other
      // alone.
      ItemGrouping copy = (ItemGrouping) na.clone( new ZI.CopyContext() );
      assertArrayEquals( na.getIndexMap(), copy.getIndexMap() );
      assertNotSame( na.getIndexMap(), copy.getIndexMap() );
   }

   @Test
   public void finishReadFillsEmptyGroupsAndLinksParent() {
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      PivotCacheField base = tree( cache, "a", "b", "c" );
      PivotCacheField derived = tree( cache );
      GroupItem g = new GroupItem( "G" );
      derived.addItem( g );
      derived.addItem( new CacheItem( "c" ) );
      ItemGrouping na = new ItemGrouping( derived, base );
      ItemGrouping parent = grouping( cache );
      // The parent link is stored as the parent derived field's legacy index. finishRead resolves
      // it to that field and sets the parent's lower field to this derived field.
      na.parent = parent.getDerivedField().getLegacyNewIndex();
      // Base items a and b map to derived item 0, the empty group G, so finishRead makes them its
      // two members in base order.
      na.setIndexMap( new int[] { 0, 0, 1 } );
      na.finishRead();
      assertEquals( 2, g.getMemberCount() );
      assertSame( base.getItem( 1 ), g.getMember( 1 ) );
      assertSame( parent.getDerivedField(), na.getFirst() );
      assertSame( derived, parent.lower );
   }

   @Test
   public void createUniqueNameSkipsTakenNames() {
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      // Names are built by filling a number into a resource format string, so the test compares
      // against the same formatting rather than literal text.
      String fmt = PivotResources.getResources( cache.getGroup() ).getString( 1073741867 );
      ItemGrouping na = grouping( cache );
      assertEquals( PivotResources.formatString( fmt, "1" ), na.createUniqueName().toString() );
      na.getDerivedField().addItem( new CacheItem( PivotResources.formatString( fmt, "2" ) ) );
      // Because names 2 and 1 are already taken, the next free number is 3; a MissingItem among
      // the derived items does not stop the search.
      na.getDerivedField().addItem( new MissingItem() );
      na.getDerivedField().addItem( new CacheItem( PivotResources.formatString( fmt, "1" ) ) );
      assertEquals( PivotResources.formatString( fmt, "3" ), na.createUniqueName().toString() );
   }

   @Test
   public void resetEntriesAppendsNewBaseItemsAndUngroupTellsCache() {
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      ItemGrouping na = grouping( cache );
      CacheItem e = new CacheItem( "e" );
      // A base item added after grouping becomes the fourth derived item after resetEntries. It is
      // the same instance, not wrapped in a new group.
      na.getBaseField().addItem( e );
      na.resetEntries( false );
      assertEquals( 4, na.getDerivedField().getItemCount() );
      assertSame( e, na.getDerivedField().getItem( 3 ) );

      cache.groupings.add( na );
      // ungroup both clears the derived field's grouping and removes the grouping from the cache's
      // list.
      na.ungroup();
      assertNull( na.getDerivedField().getGrouping() );
      assertTrue( cache.groupings.isEmpty() );
   }

   @Test
   public void copyLeavesTheSourceJoinedToItsGrouping() {
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      ItemGrouping na = grouping( cache );
      cache.groupings.add( na );
      // Cloning does not move the derived field over to the copy. The field still points at the
      // source grouping, which can still be ungrouped from the cache.
      ItemGrouping copy = (ItemGrouping) na.clone( new ZI.CopyContext() );
      assertNotSame( na, copy );
      assertSame( na, na.getDerivedField().getGrouping() );
      na.ungroup();
      assertTrue( cache.groupings.isEmpty() );
   }
}
