package V;

import static org.junit.Assert.*;

import org.junit.Test;

public class MSTest {

   /**
    * A table over a cache with fields Item (items A, B; view items 0, 1), Sales and a third field
    * named third.
    */
   static AJ table( String third ) {
      AJ aj = new AJ( null );
      aj.cache = new YZ( new Q.WI(), 0 );
      String[] names = { "Item", "Sales", third };
      for ( int i = 0; i < 3; i++ ) {
         ZZ z = new ZZ( aj.cache, names[ i ], i );
         aj.cache.fields.add( z );
         aj.fields.add( new FF( z ) );
      }
      aj.cache.J( 0 ).I( new ZC( "A" ) );
      aj.cache.J( 0 ).I( new ZC( "B" ) );
      aj.fields.get( 0 ).items.add( new K_2( 0 ) );
      aj.fields.get( 0 ).items.add( new K_2( 1 ) );
      return aj;
   }

   static MB filter( E_2 container, int field, int... x ) {
      MB f = new MB( container );
      f.field = field;
      f.x = x;
      return f;
   }

   static boolean refused( Runnable r ) {
      try {
         r.run();
      } catch ( AssertionError e ) {
         return true;
      }
      return false;
   }

   @Test
   public void createRuleMapsAreaTypes() {
      AJ aj = table( "x" );
      MS r = MS.createRule( new BS( 6 ), aj, 0, true, null );
      assertEquals( 6, r.getType() );
      assertTrue( r.isNoData() && r.isPartial() );
      assertEquals( 6, MS.createRule( new BS( 0 ), aj, 0, false, null ).getType() );
      r = MS.createRule( new BS( 1 ), aj, 0, false, null );
      assertTrue( r.getType() == 1 && r.isNoHeader() && !r.isCacheBased() );
      r = MS.createRule( new BS( 1 ), null, 2, false, aj.cache );
      assertTrue( r.isCacheBased() && !r.isPartial() && r.getFieldContainer() == aj.cache );
      assertEquals( 2, r.extraFieldIndex );
      assertTrue( MS.createRule( new BS( 2 ), aj, 0, false, null ).isNoData() );
      r = MS.createRule( new BS( 3 ), aj, 0, true, null );
      assertTrue( r.getType() == 3 && !r.isPartial() && !r.isNoData() && !r.isNoHeader() );
      assertTrue( MS.createRule( new BS( 4 ), aj, 0, false, null ).isNoData() );
      assertSame( aj.o(), MS.createRule( new BS( 5 ), aj, 254, false, null ).getExtraField() );
      assertSame( aj.S( 1 ), MS.createRule( new BS( 5 ), aj, 1, false, null ).getExtraField() );
      assertNull( MS.createRule( new BS( 7 ), aj, 0, false, null ) );
      assertNull( MS.createRule( new BS( -1 ), aj, 0, false, null ) );
      // refusals: a partial calculated items rule, a field title without a field
      assertTrue( refused( () -> MS.createRule( new BS( 1 ), null, 2, true, aj.cache ) ) );
      assertTrue( refused( () -> MS.createRule( new BS( 5 ), aj, 255, false, null ) ) );

      MS top = MS.createTopLeftRule( aj, true );
      assertTrue( top.getType() == 4 && top.isPartial() && top.isNoData() && !top.isNoHeader() && !top.isCacheBased() );
      MS pos = MS.createPositionalFieldTitleRule( aj, (short) 1, 2 );
      assertTrue( pos.getType() == 16 && pos.isPositional() && pos.getExtraFieldArea() == 1 && pos.getExtraFieldPos() == 2 );
      assertFalse( MS.createEmptyAreaRule( aj, (short) 0 ).isPositional() );
   }

   @Test
   public void filtersGrowAndAreQueried() {
      AJ aj = table( "x" );
      MS r = MS.createDataItemsRule( aj, false, false );
      assertFalse( r.allFiltersUnused() );
      assertFalse( r.anyFilterMatches( aj.S( 0 ), aj.fields.get( 0 ).items.get( 0 ) ) );
      assertTrue( r.allFiltersMeet( aj.e(), new HD.Record(), 0 ) );
      MB a = filter( aj, 0, 0 );
      r.addFilter( a );
      r.addFilter( filter( aj, 0, 1 ) );
      r.addFilter( filter( aj, 9 ) );
      r.setFilter( 0, a );
      assertEquals( 3, r.getFilterCount() );
      assertTrue( r.allFiltersUnused() );
      assertTrue( r.anyFilterMatches( aj.S( 0 ), aj.fields.get( 0 ).items.get( 1 ) ) );
      r.markFiltersUsed();
      assertTrue( a.used );
      assertEquals( -1, r.getPartialRow1() );
   }

   @Test
   public void isSameAsComparesFlagsAreaAndFiltersInAnyOrder() {
      AJ aj = table( "x" );
      MS a = MS.createDataItemsRule( aj, true, false );
      MS b = MS.createDataItemsRule( aj, true, false );
      a.addFilter( filter( aj, 0, 0 ) );
      a.addFilter( filter( aj, 0, 1 ) );
      b.addFilter( filter( aj, 0, 1 ) );
      b.addFilter( filter( aj, 0, 0 ) );
      assertTrue( a.isSameAs( b ) );
      a.setPartialRow1( 1 );
      a.setPartialCol2( 4 );
      a.transposePartialArea();
      assertEquals( 4, a.getPartialRow2() );
      assertFalse( a.isSameAs( b ) );
      assertFalse( MS.createPositionalFieldTitleRule( aj, (short) 1, 0 )
            .isSameAs( MS.createPositionalFieldTitleRule( aj, (short) 1, 3 ) ) );
      assertFalse( MS.createEmptyAreaRule( aj, (short) 0 ).isSameAs( MS.createEmptyAreaRule( aj, (short) 1 ) ) );
   }

   @Test
   public void buildNameJoinsFiltersAndQuotesFieldName() {
      AJ aj = table( "1st" );
      MS r = MS.createRule( new BS( 1 ), null, 2, false, aj.cache );
      r.addFilter( filter( aj.cache, 0, 0 ) );
      r.addFilter( filter( aj.cache, 0, 1 ) );
      r.C();
      assertSame( aj.cache.J( 2 ), r.getExtraField() );
      assertEquals( "A B '1st'", r.buildName( aj ).toString() );
      aj.cache.J( 2 ).name = "Sales";
      assertEquals( "A B Sales", r.buildName( aj ).toString() );
      MS noFilters = MS.createRule( new BS( 1 ), null, 2, false, aj.cache );
      noFilters.C();
      assertEquals( "Sales", noFilters.buildName( aj ).toString() );
      MS title = MS.createFieldTitleRule( aj, aj.fields.get( 2 ) );
      title.addFilter( filter( aj, 0, 0 ) );
      assertEquals( "A", title.buildName( aj ).toString() );
      // index 0 is no field
      MS none = MS.createRule( new BS( 1 ), null, 0, false, aj.cache );
      none.C();
      assertNull( none.getExtraField() );
   }

   @Test
   public void appliesToCacheBasedRuleMatchesDataField() {
      AJ aj = table( "x" );
      HD sales = new HD();
      sales.source = aj.cache.J( 1 );
      HA entry = new HA( sales );
      aj.dataFields.entries.add( entry );
      MS r = MS.createRule( new BS( 1 ), null, 1, false, aj.cache );
      r.C();
      // both leaves -1: the single data field decides
      assertTrue( r.appliesTo( aj, -1, -1 ) );
      aj.rowAxis.fields = new int[] { 0, -2 };
      HD.Record line = new HD.Record();
      line.entries.add( 0 );
      line.entries.add( entry );
      aj.rowAxis.lines.add( line );
      assertTrue( r.appliesTo( aj, 0, -1 ) );
      sales.source = aj.cache.J( 0 );
      assertFalse( r.appliesTo( aj, 0, -1 ) );
      MS range = MS.createPivotRangeRule( aj );
      range.addFilter( filter( aj, 0, 1 ) );
      assertTrue( range.appliesTo( aj, 0, -1 ) );
      MS items = MS.createDataItemsRule( aj, false, false );
      items.addFilter( filter( aj, 0, 1 ) );
      assertFalse( items.appliesTo( aj, 0, -1 ) );
      assertFalse( MS.createTopLeftRule( aj, false ).appliesTo( aj, 0, -1 ) );
   }

   @Test
   public void copyClonesFiltersAndUndoRestoresSameInstances() {
      AJ aj = table( "x" );
      MS r = MS.createDataItemsRule( aj, false, true, false );
      MB f = filter( aj, 0, 0 );
      r.addFilter( f );
      MS copy = (MS) r.clone( new ZI.SI_2() );
      assertNotSame( f, copy.getFilter( 0 ) );
      assertTrue( copy.isSameAs( r ) );
      assertTrue( copy.isAnyMatch() );

      MS saved = (MS) r.clone( new ZI.SI_2( 0, true, false ) );
      f.x = new int[] { 1 };
      MS restored = (MS) saved.clone( new ZI.SI_2( 0, false, true ) );
      assertSame( f, restored.getFilter( 0 ) );
      assertArrayEquals( new int[] { 0 }, f.x );

      MS.Array rules = new MS.Array();
      rules.I( new MS[] { r } );
      assertSame( r, rules.getElement( 0 ) );
   }
}
