/*
 * Reads pivot caches and tables from in-memory xlsx packages and checks the resulting model.
 * Helpers write relationship parts and zip archives. readBook runs the workbook reader over a full
 * package with one cache and one table, then fetches that table by reflection from the sheet's
 * private pivot list. Other tests pass a cache definition straight to PivotCacheReader to check
 * how range groupings assign values to groups for numbers, months, days and time units.
 */
package V;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class PivotTableReaderTest {

   static final String NS = " xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
         + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
   static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

   /**
    * Takes id, type suffix and target in groups of three, and appends each type suffix to the
    * relationship namespace.
    */
   static String rels( String... idTypeTarget ) {
      StringBuilder s = new StringBuilder( "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" );
      for ( int i = 0; i < idTypeTarget.length; i += 3 ) {
         s.append( "<Relationship Id=\"" + idTypeTarget[ i ] + "\" Type=\"" + REL + idTypeTarget[ i + 1 ]
               + "\" Target=\"" + idTypeTarget[ i + 2 ] + "\"/>" );
      }
      return s.append( "</Relationships>" ).toString();
   }

   /**
    * Takes entry names and UTF-8 contents in pairs and returns the archive bytes. Closing the
    * stream finishes the archive before the bytes are taken.
    */
   static byte[] zip( String... nameContent ) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ZipOutputStream z = new ZipOutputStream( out );
      for ( int i = 0; i < nameContent.length; i += 2 ) {
         z.putNextEntry( new ZipEntry( nameContent[ i ] ) );
         z.write( nameContent[ i + 1 ].getBytes( "UTF-8" ) );
      }
      z.close();
      return out.toByteArray();
   }

   /**
    * A book with one cache (Item a-d, Sales, Item2 grouping a and b as Group1, Band grouping Sales; four records
    * c, a, d, b) and one pivot table on Sheet1 with two formats.
    */
   static PivotTable readBook() throws Exception {
      // Item2 groups Item through the discrete map 0, 0, 1, 2, so a and b fall into Group1. Band
      // groups Sales in ranges of 10 from 0 to 30. The records give Item as c, a, d, b and Sales
      // as 10, 20, 30, 20.
      byte[] data = zip(
            "xl/workbook.xml", "<workbook" + NS + "><sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets>"
                  + "<pivotCaches><pivotCache cacheId=\"5\" r:id=\"rId2\"/></pivotCaches></workbook>",
            "xl/_rels/workbook.xml.rels", rels( "rId1", "worksheet", "worksheets/sheet1.xml",
                  "rId2", "pivotCacheDefinition", "pivotCache/pivotCacheDefinition1.xml" ),
            "xl/styles.xml", "<styleSheet" + NS + "><dxfs count=\"2\"><dxf><font><b/></font></dxf>"
                  + "<dxf><border><left style=\"thin\"/></border></dxf></dxfs></styleSheet>",
            "xl/worksheets/sheet1.xml", "<worksheet" + NS + "><sheetData/></worksheet>",
            "xl/worksheets/_rels/sheet1.xml.rels", rels( "rId1", "pivotTable", "../pivotTables/pivotTable1.xml" ),
            "xl/pivotCache/pivotCacheDefinition1.xml", "<pivotCacheDefinition" + NS + " r:id=\"rId1\"><cacheFields>"
                  + "<cacheField name=\"Item\"><sharedItems><s v=\"a\"/><s v=\"b\"/><s v=\"c\"/><s v=\"d\"/></sharedItems></cacheField>"
                  + "<cacheField name=\"Sales\"><sharedItems/></cacheField>"
                  + "<cacheField name=\"Item2\" databaseField=\"0\"><fieldGroup base=\"0\"><discretePr><x v=\"0\"/><x v=\"0\"/>"
                  + "<x v=\"1\"/><x v=\"2\"/></discretePr><groupItems><s v=\"Group1\"/><s v=\"c\"/><s v=\"d\"/></groupItems>"
                  + "</fieldGroup></cacheField><cacheField name=\"Band\" databaseField=\"0\"><fieldGroup base=\"1\"><rangePr startNum=\"0\""
                  + " endNum=\"30\" groupInterval=\"10\"/><groupItems><s v=\"&lt;0\"/><s v=\"0-9\"/><s v=\"10-19\"/><s v=\"20-30\"/>"
                  + "<s v=\"&gt;30\"/></groupItems></fieldGroup></cacheField></cacheFields></pivotCacheDefinition>",
            "xl/pivotCache/_rels/pivotCacheDefinition1.xml.rels", rels( "rId1", "pivotCacheRecords", "pivotCacheRecords1.xml" ),
            "xl/pivotCache/pivotCacheRecords1.xml", "<pivotCacheRecords" + NS + "><r><x v=\"2\"/><n v=\"10\"/></r>"
                  + "<r><x v=\"0\"/><n v=\"20\"/></r><r><x v=\"3\"/><n v=\"30\"/></r><r><x v=\"1\"/><n v=\"20\"/></r></pivotCacheRecords>",
            "xl/pivotTables/pivotTable1.xml", "<pivotTableDefinition" + NS + " name=\"PivotTable1\" cacheId=\"5\" dataCaption=\"Values\">"
                  + "<location ref=\"D3:E7\"/><pivotFields><pivotField><items><item x=\"0\"/><item x=\"1\"/><item x=\"2\"/><item x=\"3\"/>"
                  + "<item t=\"default\"/></items></pivotField><pivotField dataField=\"1\"/><pivotField axis=\"axisRow\"><items>"
                  + "<item x=\"0\"/><item x=\"1\"/><item x=\"2\"/><item t=\"default\"/></items></pivotField></pivotFields>"
                  + "<rowFields><field x=\"2\"/></rowFields><rowItems><i><x/></i><i><x v=\"1\"/></i><i><x v=\"2\"/></i>"
                  + "<i t=\"default\"><x/></i><i t=\"grand\"><x/></i></rowItems><dataFields><dataField name=\"Sum of Sales\" fld=\"1\"/></dataFields>"
                  + "<formats><format dxfId=\"0\"><pivotArea type=\"all\" dataOnly=\"0\" outline=\"0\"/></format>"
                  + "<format dxfId=\"1\"><pivotArea outline=\"0\" fieldPosition=\"0\"><references><reference field=\"2\">"
                  + "<x v=\"0\"/></reference></references></pivotArea></format></formats></pivotTableDefinition>" );
      // The reader fills the given workbook. The sheet keeps its tables in the private field
      // m_pivots, which is opened with setAccessible.
      Q.Workbook book = new Q.Workbook();
      new Q.XlsxReader( Q.XlsxFiles.pkg( data ), new Q.ReaderContext( book ) ).Construct();
      java.lang.reflect.Field pivots = Q.Worksheet.class.getDeclaredField( "m_pivots" );
      pivots.setAccessible( true );
      return (PivotTable) ( (java.util.List) pivots.get( book.getSheet( 0 ) ) ).get( 0 );
   }

   @Test
   public void readsCacheAndGrouping() throws Exception {
      PivotTable aj = readBook();
      PivotCache cache = aj.cache;
      assertEquals( "PivotTable1", aj.name );
      // The location D3:E7 is stored zero based, so column D is 3 and row 7 is 6.
      assertEquals( 3, aj.location.getCol1() );
      assertEquals( 6, aj.location.getRow2() );
      assertEquals( 4, cache.getRecordCount() );
      assertEquals( 4, cache.fields.size() );
      // values met in the records become items: 10, 20, 30 (20 twice)
      assertEquals( 3, cache.getField( 1 ).getItemCount() );
      // Record 2 holds 30, the third distinct value met.
      assertEquals( "30", cache.getField( 1 ).getRecordItem( 2 ).getValueAsCharBuffer( null ).toString() );
      // and are grouped by range like shared items
      assertArrayEquals( new int[] { 2, 3, 3 }, ( (ItemGrouping) cache.getField( 3 ).getGrouping() ).getIndexMap() );

      PivotCacheField item2 = cache.getField( 2 );
      assertTrue( item2.getGrouping() instanceof ItemGrouping );
      assertSame( cache.getField( 0 ), item2.getGrouping().getBaseField() );
      // The group members are the base field's own item instances.
      GroupItem group = (GroupItem) item2.getItem( 0 );
      assertEquals( 2, group.getMemberCount() );
      assertSame( cache.getField( 0 ).getItem( 0 ), group.getMember( 0 ) );
      assertSame( cache.getField( 0 ).getItem( 1 ), group.getMember( 1 ) );
      assertFalse( item2.getItem( 1 ) instanceof GroupItem );
      // order of first appearance over the records c, a, d, b
      assertEquals( java.util.Arrays.asList( item2.getItem( 1 ), group, item2.getItem( 2 ) ), item2.order );
   }

   @Test
   public void readsFormatsIntoRulesAndFormats() throws Exception {
      PivotTable aj = readBook();
      // Each format element becomes one rule, in document order.
      assertEquals( 2, aj.rules.getSize() );
      MS all = aj.rules.getElement( 0 );
      MS items = aj.rules.getElement( 1 );

      assertEquals( 3, all.getType() );
      assertFalse( all.isNoHeader() );
      assertTrue( all.appliesTo( aj, 3, -1 ) );
      PivotRuleFormat allFormat = (PivotRuleFormat) all.getData();
      assertSame( all, allFormat.getRule() );
      // The first dxf sets only a bold font, so the format has something defined but no borders.
      assertTrue( allFormat.m_defined != 0 && !allFormat.isBorderDefined() );

      // The reference to field 2, item 0, becomes one filter, and the rule is named after that
      // item, Group1.
      assertEquals( 1, items.getType() );
      assertEquals( 1, items.getFilterCount() );
      assertEquals( "Group1", items.buildName( aj ).toString() );
      // the filter keeps the first row line (Group1) and drops the second (c)
      assertTrue( items.appliesTo( aj, 0, -1 ) );
      assertFalse( items.appliesTo( aj, 1, -1 ) );
      // a subtotal line keeps its item; a grand-total line holds none
      assertTrue( items.appliesTo( aj, 3, -1 ) );
      assertFalse( items.appliesTo( aj, 4, -1 ) );
      // The second dxf sets a left border, which marks the border as defined.
      assertTrue( ( (PivotRuleFormat) items.getData() ).isBorderDefined() );
   }

   @Test
   public void rangeGroupsByNumberAndMonth() throws Exception {
      // The number field uses start 0, end 30 and interval 10, with one group below the start and
      // one above the end. The date field groups by month between its own underflow and overflow
      // groups.
      String def = "<pivotCacheDefinition" + NS + "><cacheFields>"
            + "<cacheField name=\"N\"><sharedItems><n v=\"5\"/><n v=\"15\"/><n v=\"120\"/><n v=\"-1\"/></sharedItems>"
            + "<fieldGroup><rangePr startNum=\"0\" endNum=\"30\" groupInterval=\"10\"/><groupItems><s v=\"&lt;0\"/>"
            + "<s v=\"0-9\"/><s v=\"10-19\"/><s v=\"20-30\"/><s v=\"&gt;30\"/></groupItems></fieldGroup></cacheField>"
            + "<cacheField name=\"D\"><sharedItems><d v=\"2020-03-02T00:00:00\"/><d v=\"2020-12-31T00:00:00\"/></sharedItems>"
            + "<fieldGroup><rangePr groupBy=\"months\"/><groupItems><s v=\"&lt;\"/><s v=\"Jan\"/><s v=\"Feb\"/><s v=\"Mar\"/>"
            + "<s v=\"Apr\"/><s v=\"May\"/><s v=\"Jun\"/><s v=\"Jul\"/><s v=\"Aug\"/><s v=\"Sep\"/><s v=\"Oct\"/>"
            + "<s v=\"Nov\"/><s v=\"Dec\"/><s v=\"&gt;\"/></groupItems></fieldGroup></cacheField></cacheFields></pivotCacheDefinition>";
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      assertSame( cache, new PivotCacheReader( null, null ).read( cache,
            SI.DomHelper.parseXML( new ByteArrayInputStream( def.getBytes( "UTF-8" ) ) ).getDocumentElement(), null, null, "/xl/pivotCache/d.xml" ) );
      ItemGrouping numbers = (ItemGrouping) cache.groupings.get( 0 );
      assertSame( cache.getField( 0 ), numbers.getBaseField() );
      // The values 5, 15, 120 and -1 map to 1, 2, 4 and 0: 120 is past the end and -1 is below the
      // start.
      assertArrayEquals( new int[] { 1, 2, 4, 0 }, numbers.getIndexMap() );
      // The 0-9 group holds only the value 5.
      assertEquals( 1, ( (GroupItem) numbers.getDerivedField().getItem( 1 ) ).getMemberCount() );
      // Months map to their own number because group 0 is the underflow group: March goes to 3 and
      // December to 12.
      assertArrayEquals( new int[] { 3, 12 }, ( (ItemGrouping) cache.groupings.get( 1 ) ).getIndexMap() );
   }

   /**
    * Builds a date field with the given shared dates, a rangePr element and the given number of
    * placeholder group names.
    */
   static String dateField( String rangePr, int groups, String... dates ) {
      StringBuilder s = new StringBuilder( "<cacheField name=\"D\"><sharedItems>" );
      for ( String d : dates ) {
         s.append( "<d v=\"" + d + "\"/>" );
      }
      s.append( "</sharedItems><fieldGroup>" + rangePr + "<groupItems>" );
      for ( int i = 0; i < groups; i++ ) {
         s.append( "<s v=\"g" + i + "\"/>" );
      }
      return s.append( "</groupItems></fieldGroup></cacheField>" ).toString();
   }

   @Test
   public void rangeGroupsDatesByDayAndTimeWithinStartAndEnd() throws Exception {
      String[] dates = { "2024-01-15T00:00:00", "2024-03-01T00:00:00", "2024-07-04T00:00:00", "2024-12-31T00:00:00", "2023-11-20T00:00:00" };
      String[] times = { "2024-01-15T13:45:30", "2024-01-15T00:00:00" };
      String def = "<pivotCacheDefinition" + NS + "><cacheFields>"
            + dateField( "<rangePr groupBy=\"days\" startDate=\"2023-01-01T00:00:00\" endDate=\"2024-12-31T00:00:00\"/>", 368, dates )
            + dateField( "<rangePr groupBy=\"months\" startDate=\"2024-02-01T00:00:00\" endDate=\"2024-12-01T00:00:00\"/>", 14, dates )
            + dateField( "<rangePr groupBy=\"hours\"/>", 26, times ) + dateField( "<rangePr groupBy=\"minutes\"/>", 62, times )
            + dateField( "<rangePr groupBy=\"seconds\"/>", 62, times ) + "</cacheFields></pivotCacheDefinition>";
      PivotCache cache = new PivotCache( new Q.Workbook(), 0 );
      new PivotCacheReader( null, null ).read( cache, SI.DomHelper.parseXML( new ByteArrayInputStream( def.getBytes( "UTF-8" ) ) ).getDocumentElement(),
            null, null, "/xl/pivotCache/d.xml" );
      // Each row follows the field order, which is also the order of the cache's groupings.
      int[][] expected = { { 15, 61, 186, 366, 325 }, { 0, 3, 7, 13, 0 }, { 14, 1 }, { 46, 1 }, { 31, 1 } };
      for ( int i = 0; i < expected.length; i++ ) {
         assertArrayEquals( expected[ i ], ( (ItemGrouping) cache.groupings.get( i ) ).getIndexMap() );
      }
   }
}
