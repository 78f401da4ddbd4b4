/*
 * Tests MS, a pivot formatting rule that holds a type, area flags, an optional extra field and a
 * list of ItemFilter references. Static factories build a rule either from a RuleAtom area type or
 * for a fixed area. Filters are then added, and the rule is compared, named, matched against table
 * lines and copied. The helpers build a small table over its own cache, make filters over a field
 * and item indexes, and detect refused calls.
 */
package V;

import static org.junit.Assert.*;

import org.junit.Test;

public class MSTest {

   /**
    * A table over a cache with fields Item (items A, B; view items 0, 1), Sales and a third field
    * named third.
    */
   static PivotTable table( String third ) {
      PivotTable aj = new PivotTable( null );
      aj.cache = new PivotCache( new Q.Workbook(), 0 );
      String[] names = { "Item", "Sales", third };
      for ( int i = 0; i < 3; i++ ) {
         PivotCacheField z = new PivotCacheField( aj.cache, names[ i ], i );
         aj.cache.fields.add( z );
         aj.fields.add( new PivotTableField( z ) );
      }
      aj.cache.getField( 0 ).addItem( new CacheItem( "A" ) );
      aj.cache.getField( 0 ).addItem( new CacheItem( "B" ) );
      // View items refer to cache items by index, so view item 0 is A and view item 1 is B.
      aj.fields.get( 0 ).items.add( new PivotItem( 0 ) );
      aj.fields.get( 0 ).items.add( new PivotItem( 1 ) );
      return aj;
   }

   static ItemFilter filter( PivotFieldContainer container, int field, int... x ) {
      ItemFilter f = new ItemFilter( container );
      f.field = field;
      f.x = x;
      return f;
   }

   /**
    * Returns true only when the call throws AssertionError; any other outcome counts as accepted.
    */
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
      PivotTable aj = table( "x" );
      // Area type 6 keeps the partial request and marks the rule as having no data; type 0 is
      // turned into type 6.
      MS r = MS.createRule( new RuleAtom( 6 ), aj, 0, true, null );
      assertEquals( 6, r.getType() );
      assertTrue( r.isNoData() && r.isPartial() );
      assertEquals( 6, MS.createRule( new RuleAtom( 0 ), aj, 0, false, null ).getType() );
      r = MS.createRule( new RuleAtom( 1 ), aj, 0, false, null );
      assertTrue( r.getType() == 1 && r.isNoHeader() && !r.isCacheBased() );
      // With no table but a cache, the rule is cache based on that cache and keeps field index 2
      // until it is resolved later.
      r = MS.createRule( new RuleAtom( 1 ), null, 2, false, aj.cache );
      assertTrue( r.isCacheBased() && !r.isPartial() && r.getFieldContainer() == aj.cache );
      assertEquals( 2, r.extraFieldIndex );
      assertTrue( MS.createRule( new RuleAtom( 2 ), aj, 0, false, null ).isNoData() );
      // Type 3 drops the partial request and sets neither the no-data nor the no-header flag.
      r = MS.createRule( new RuleAtom( 3 ), aj, 0, true, null );
      assertTrue( r.getType() == 3 && !r.isPartial() && !r.isNoData() && !r.isNoHeader() );
      assertTrue( MS.createRule( new RuleAtom( 4 ), aj, 0, false, null ).isNoData() );
      // For type 5 the index picks the extra field: 254 selects the table's data field, and 1
      // selects table field 1.
      assertSame( aj.getDataField(), MS.createRule( new RuleAtom( 5 ), aj, 254, false, null ).getExtraField() );
      assertSame( aj.getField( 1 ), MS.createRule( new RuleAtom( 5 ), aj, 1, false, null ).getExtraField() );
      // Type 7 and a negative type yield no rule.
      assertNull( MS.createRule( new RuleAtom( 7 ), aj, 0, false, null ) );
      assertNull( MS.createRule( new RuleAtom( -1 ), aj, 0, false, null ) );
      // refusals: a partial calculated items rule, a field title without a field
      assertTrue( refused( () -> MS.createRule( new RuleAtom( 1 ), null, 2, true, aj.cache ) ) );
      assertTrue( refused( () -> MS.createRule( new RuleAtom( 5 ), aj, 255, false, null ) ) );

      // The top-left rule has type 4. The positional title rule has type 16 and stores its area
      // and position.
      MS top = MS.createTopLeftRule( aj, true );
      assertTrue( top.getType() == 4 && top.isPartial() && top.isNoData() && !top.isNoHeader() && !top.isCacheBased() );
      MS pos = MS.createPositionalFieldTitleRule( aj, (short) 1, 2 );
      assertTrue( pos.getType() == 16 && pos.isPositional() && pos.getExtraFieldArea() == 1 && pos.getExtraFieldPos() == 2 );
      assertFalse( MS.createEmptyAreaRule( aj, (short) 0 ).isPositional() );
   }

   @Test
   public void filtersGrowAndAreQueried() {
      PivotTable aj = table( "x" );
      MS r = MS.createDataItemsRule( aj, false, false );
      // With no filters, allFiltersUnused is false, no filter matches, and allFiltersMeet holds.
      assertFalse( r.allFiltersUnused() );
      assertFalse( r.anyFilterMatches( aj.getField( 0 ), aj.fields.get( 0 ).items.get( 0 ) ) );
      assertTrue( r.allFiltersMeet( aj.getRowAxis(), new PivotDataField.AxisLine(), 0 ) );
      ItemFilter a = filter( aj, 0, 0 );
      r.addFilter( a );
      r.addFilter( filter( aj, 0, 1 ) );
      // A filter on field 9 with no items is accepted. setFilter then puts the same filter back in
      // slot 0, so the count stays at three.
      r.addFilter( filter( aj, 9 ) );
      r.setFilter( 0, a );
      assertEquals( 3, r.getFilterCount() );
      assertTrue( r.allFiltersUnused() );
      // Item 1 matches through the second filter, even though the first filter on the same field
      // holds only item 0.
      assertTrue( r.anyFilterMatches( aj.getField( 0 ), aj.fields.get( 0 ).items.get( 1 ) ) );
      r.markFiltersUsed();
      assertTrue( a.used );
      // An unset partial row reads as -1.
      assertEquals( -1, r.getPartialRow1() );
   }

   @Test
   public void isSameAsComparesFlagsAreaAndFiltersInAnyOrder() {
      PivotTable aj = table( "x" );
      MS a = MS.createDataItemsRule( aj, true, false );
      MS b = MS.createDataItemsRule( aj, true, false );
      // Filters are compared regardless of order, so the reversed lists still make the rules
      // equal.
      a.addFilter( filter( aj, 0, 0 ) );
      a.addFilter( filter( aj, 0, 1 ) );
      b.addFilter( filter( aj, 0, 1 ) );
      b.addFilter( filter( aj, 0, 0 ) );
      assertTrue( a.isSameAs( b ) );
      a.setPartialRow1( 1 );
      a.setPartialCol2( 4 );
      // Transposing swaps rows and columns of the partial area, so column 2 of 4 becomes row 2 of
      // 4. The changed area then makes the rules differ.
      a.transposePartialArea();
      assertEquals( 4, a.getPartialRow2() );
      assertFalse( a.isSameAs( b ) );
      assertFalse( MS.createPositionalFieldTitleRule( aj, (short) 1, 0 )
            .isSameAs( MS.createPositionalFieldTitleRule( aj, (short) 1, 3 ) ) );
      assertFalse( MS.createEmptyAreaRule( aj, (short) 0 ).isSameAs( MS.createEmptyAreaRule( aj, (short) 1 ) ) );
   }

   @Test
   public void buildNameJoinsFiltersAndQuotesFieldName() {
      PivotTable aj = table( "1st" );
      // A cache-based rule on field 2; finishRead resolves index 2 to that cache field as the
      // extra field.
      MS r = MS.createRule( new RuleAtom( 1 ), null, 2, false, aj.cache );
      r.addFilter( filter( aj.cache, 0, 0 ) );
      r.addFilter( filter( aj.cache, 0, 1 ) );
      r.finishRead();
      assertSame( aj.cache.getField( 2 ), r.getExtraField() );
      // The name joins the filter item names with spaces and ends with the extra field name. The
      // name 1st is put in single quotes, while Sales is not.
      assertEquals( "A B '1st'", r.buildName( aj ).toString() );
      aj.cache.getField( 2 ).name = "Sales";
      assertEquals( "A B Sales", r.buildName( aj ).toString() );
      MS noFilters = MS.createRule( new RuleAtom( 1 ), null, 2, false, aj.cache );
      noFilters.finishRead();
      // Without filters, only the field name remains.
      assertEquals( "Sales", noFilters.buildName( aj ).toString() );
      MS title = MS.createFieldTitleRule( aj, aj.fields.get( 2 ) );
      title.addFilter( filter( aj, 0, 0 ) );
      // A field title rule is named only by its filter items, not by the field it titles.
      assertEquals( "A", title.buildName( aj ).toString() );
      // index 0 is no field
      MS none = MS.createRule( new RuleAtom( 1 ), null, 0, false, aj.cache );
      none.finishRead();
      assertNull( none.getExtraField() );
   }

   @Test
   public void appliesToCacheBasedRuleMatchesDataField() {
      PivotTable aj = table( "x" );
      PivotDataField sales = new PivotDataField();
      sales.source = aj.cache.getField( 1 );
      DataFieldEntry entry = new DataFieldEntry( sales );
      aj.dataFields.entries.add( entry );
      MS r = MS.createRule( new RuleAtom( 1 ), null, 1, false, aj.cache );
      r.finishRead();
      // both leaves -1: the single data field decides
      assertTrue( r.appliesTo( aj, -1, -1 ) );
      // Row axis position 1, marked -2, lines up with the data field entry in the line, while
      // position 0 holds item 0 of field 0.
      aj.rowAxis.fields = new int[] { 0, -2 };
      PivotDataField.AxisLine line = new PivotDataField.AxisLine();
      line.entries.add( 0 );
      line.entries.add( entry );
      aj.rowAxis.lines.add( line );
      assertTrue( r.appliesTo( aj, 0, -1 ) );
      sales.source = aj.cache.getField( 0 );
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
      PivotTable aj = table( "x" );
      // This factory takes one more flag, and the resulting rule reports isAnyMatch, which the
      // copy must keep.
      MS r = MS.createDataItemsRule( aj, false, true, false );
      ItemFilter f = filter( aj, 0, 0 );
      r.addFilter( f );
      // A default CopyContext gives the copy its own filter instances, which still compare equal
      // to the originals.
      MS copy = (MS) r.clone( new ZI.CopyContext() );
      assertNotSame( f, copy.getFilter( 0 ) );
      assertTrue( copy.isSameAs( r ) );
      assertTrue( copy.isAnyMatch() );

      // Saving with CopyContext(0, true, false) and restoring with (0, false, true) brings back
      // the original filter instance with its original items, undoing the later change to x.
      MS saved = (MS) r.clone( new ZI.CopyContext( 0, true, false ) );
      f.x = new int[] { 1 };
      MS restored = (MS) saved.clone( new ZI.CopyContext( 0, false, true ) );
      assertSame( f, restored.getFilter( 0 ) );
      assertArrayEquals( new int[] { 0 }, f.x );

      MS.Array rules = new MS.Array();
      // The array stores the given rules as the same instances.
      rules.setElements( new MS[] { r } );
      assertSame( r, rules.getElement( 0 ) );
   }
}
