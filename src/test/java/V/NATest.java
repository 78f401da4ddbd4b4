package V;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import X.I_2;

public class NATest {

   static ZZ tree( YZ cache, String... names ) {
      ZZ z = new ZZ( cache, "f", cache.fields.size() );
      cache.fields.add( z );
      for ( String n : names ) {
         ZC item = new ZC( n );
         item.uninitialized = false;
         z.I( item );
      }
      return z;
   }

   /**
    * Base a, b, c, d grouped as [G1 {a, b}, c, d].
    */
   static NA grouping( YZ cache ) {
      ZZ base = tree( cache, "a", "b", "c", "d" );
      ZZ derived = tree( cache );
      CZ g1 = new CZ( "G1" );
      g1.I( base.C( 0 ) );
      g1.I( base.C( 1 ) );
      derived.I( g1 );
      derived.I( new ZC( "c" ) );
      derived.I( new ZC( "d" ) );
      NA na = new NA( derived, base );
      derived.I( na );
      return na;
   }

   @Test
   public void resetEntries2MapsBaseItemsAndOrdersByRecords() {
      YZ cache = new YZ( new Q.WI(), 0 );
      NA na = grouping( cache );
      na.F().records = new int[] { 2, 0, 3, 1 };
      cache.recordCount = 4;
      na.resetEntries2( false );
      assertArrayEquals( new int[] { 0, 0, 1, 2 }, na.getIndexMap() );
      ZZ d = na.D();
      assertEquals( Arrays.asList( d.C( 1 ), d.C( 0 ), d.C( 2 ) ), d.order );

      NA copy = (NA) na.clone( new ZI.SI_2() );
      assertArrayEquals( na.getIndexMap(), copy.getIndexMap() );
      assertNotSame( na.getIndexMap(), copy.getIndexMap() );
   }

   @Test
   public void finishReadFillsEmptyGroupsAndLinksParent() {
      YZ cache = new YZ( new Q.WI(), 0 );
      ZZ base = tree( cache, "a", "b", "c" );
      ZZ derived = tree( cache );
      CZ g = new CZ( "G" );
      derived.I( g );
      derived.I( new ZC( "c" ) );
      NA na = new NA( derived, base );
      NA parent = grouping( cache );
      na.parent = parent.D().getLegacyNewIndex();
      na.setIndexMap( new int[] { 0, 0, 1 } );
      na.finishRead();
      assertEquals( 2, g.I() );
      assertSame( base.C( 1 ), g.I( 1 ) );
      assertSame( parent.D(), na.E() );
      assertSame( derived, parent.lower );
   }

   @Test
   public void createUniqueNameSkipsTakenNames() {
      YZ cache = new YZ( new Q.WI(), 0 );
      String fmt = I_2.getResources( cache.L() ).getString( 1073741867 );
      NA na = grouping( cache );
      assertEquals( I_2.formatString( fmt, "1" ), na.createUniqueName().toString() );
      na.D().I( new ZC( I_2.formatString( fmt, "2" ) ) );
      na.D().I( new LI() );
      na.D().I( new ZC( I_2.formatString( fmt, "1" ) ) );
      assertEquals( I_2.formatString( fmt, "3" ), na.createUniqueName().toString() );
   }

   @Test
   public void resetEntriesAppendsNewBaseItemsAndUngroupTellsCache() {
      YZ cache = new YZ( new Q.WI(), 0 );
      NA na = grouping( cache );
      ZC e = new ZC( "e" );
      na.F().I( e );
      na.resetEntries( false );
      assertEquals( 4, na.D().z() );
      assertSame( e, na.D().C( 3 ) );

      cache.groupings.add( na );
      na.ungroup();
      assertNull( na.D().W() );
      assertTrue( cache.groupings.isEmpty() );
   }

   @Test
   public void copyLeavesTheSourceJoinedToItsGrouping() {
      YZ cache = new YZ( new Q.WI(), 0 );
      NA na = grouping( cache );
      cache.groupings.add( na );
      NA copy = (NA) na.clone( new ZI.SI_2() );
      assertNotSame( na, copy );
      assertSame( na, na.D().W() );
      na.ungroup();
      assertTrue( cache.groupings.isEmpty() );
   }
}
