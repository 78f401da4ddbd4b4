/*
 * Fills a PivotTable from a pivot table part's root element by writing its package fields
 * directly. read takes the header attributes first, then the view fields, the axis field lists and
 * the data fields. Next come the row and column item lines, which need the data fields already in
 * place, and last the formats. Each format becomes a rule through rule(); a format whose rule
 * cannot be built is skipped, and a rule with a dxfId also gets a PivotRuleFormat attached as its
 * data. Attribute numbers go through number(), so an absent attribute takes a caller-given
 * default.
 */
package V;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Reads a pivot table part into a PivotTable: name, location, cache, fields, axes, data fields, and the
 * formats, each a rule (MS) with its filters (ItemFilter) and, for a dxfId, a format (PivotRuleFormat).
 */
public class PivotTableReader {

   private final Q.XlsxReaderBase reader;
   private final Q.Worksheet sheet;
   private final PivotCacheReader caches;

   public PivotTableReader( Q.XlsxReaderBase reader, Q.Worksheet sheet, PivotCacheReader caches ) {
      this.reader = reader;
      this.sheet = sheet;
      this.caches = caches;
   }

   public void read( PivotTable aj, Element root ) throws ZI.CorruptFileException {
      aj.name = PivotCacheReader.attr( root, "name" );
      String cacheId = PivotCacheReader.attr( root, "cacheId" );
      // A cacheId picks the cache from the cache reader; without it cache stays null and every
      // cache-field lookup below is skipped.
      aj.cache = cacheId != null ? caches.get( Integer.parseInt( cacheId ) ) : null;
      aj.dataField.name = PivotCacheReader.attr( root, "dataCaption" );
      Element location = PivotCacheReader.child( root, "location" );
      if ( location != null ) {
         // A location without ref makes getArea throw CorruptFileException.
         aj.location = new ZI.CellRefParser().getArea( PivotCacheReader.attr( location, "ref" ) );
      }
      for ( Element pf : PivotCacheReader.children( PivotCacheReader.child( root, "pivotFields" ), "pivotField" ) ) {
         // View field i is paired with cache field i, because fields.size() is read before the
         // field is added.
         PivotTableField field = new PivotTableField( aj.cache != null ? aj.cache.getField( aj.fields.size() ) : null );
         field.name = PivotCacheReader.attr( pf, "name" );
         for ( Element it : PivotCacheReader.children( PivotCacheReader.child( pf, "items" ), "item" ) ) {
            // An item without x gets -1, the value used for subtotal and other non-data items.
            field.items.add( new PivotItem( number( PivotCacheReader.attr( it, "x" ), -1 ) ) );
         }
         aj.fields.add( field );
      }
      aj.rowAxis.fields = fields( PivotCacheReader.child( root, "rowFields" ) );
      aj.colAxis.fields = fields( PivotCacheReader.child( root, "colFields" ) );
      for ( Element df : PivotCacheReader.children( PivotCacheReader.child( root, "dataFields" ), "dataField" ) ) {
         PivotDataField data = new PivotDataField();
         String name = PivotCacheReader.attr( df, "name" );
         data.name = name != null ? name : "";
         data.source = aj.cache != null ? aj.cache.getField( number( PivotCacheReader.attr( df, "fld" ), -1 ) ) : null;
         // Data fields must be read before lines(), which looks them up by index in this line.
         aj.dataFields.entries.add( new DataFieldEntry( data ) );
      }
      lines( aj, PivotCacheReader.child( root, "rowItems" ), aj.rowAxis );
      lines( aj, PivotCacheReader.child( root, "colItems" ), aj.colAxis );
      for ( Element format : PivotCacheReader.children( PivotCacheReader.child( root, "formats" ), "format" ) ) {
         MS rule = rule( aj, PivotCacheReader.child( format, "pivotArea" ) );
         if ( rule == null ) {
            continue;
         }
         rule.finishRead();
         // The rule stays in rules even if attaching its format below fails.
         aj.rules.add( rule );
         String dxfId = PivotCacheReader.attr( format, "dxfId" );
         if ( dxfId != null ) {
            PivotRuleFormat nb = new PivotRuleFormat( aj );
            nb.setDifferentialFormat( reader.getDxf( Integer.parseInt( dxfId ) ) );
            try {
               nb.setRule( rule );
            } catch ( PivotFormatException e ) {
               continue;
            }
            rule.setData( nb );
            nb.markValueFormatUsed();
         }
      }
   }

   /**
    * A rule for one pivotArea. A button area without a field but with an axis becomes a
    * positional field title rule (with fieldPosition) or an empty area rule.
    */
   private static MS rule( PivotTable aj, Element area ) throws ZI.CorruptFileException {
      if ( area == null ) {
         return null;
      }
      String t = PivotCacheReader.attr( area, "type" );
      // No type means normal (1); otherwise it is the index in this list, none 0 through topRight
      // 7, with -1 for unknown text.
      int type = t == null ? 1 : java.util.Arrays.asList( "none", "normal", "data", "all", "origin", "button", "topEnd", "topRight" ).indexOf( t );
      // topRight is folded onto topEnd (6) and unknown text becomes 7, so "topRight" gives 6 and
      // "foo" gives 7.
      type = type == 7 ? 6 : type < 0 ? 7 : type;
      String f = PivotCacheReader.attr( area, "field" );
      // An absent field becomes 255; "4294967294" reads as -2 and becomes 254; anything else is
      // its own number.
      int field = f == null ? 255 : number( f, 255 ) == -2 ? 254 : number( f, 255 );
      String axis = PivotCacheReader.attr( area, "axis" );
      String position = PivotCacheReader.attr( area, "fieldPosition" );
      String offset = PivotCacheReader.attr( area, "offset" );
      MS rule;
      // A button area naming no field is built from its axis instead; without an axis the format
      // is skipped.
      if ( type == 5 && f == null ) {
         if ( axis == null ) {
            return null;
         }
         // axisRow 0, axisCol 1, axisPage 2, axisValues 3; unknown text gives -1.
         short code = (short) java.util.Arrays.asList( "axisRow", "axisCol", "axisPage", "axisValues" ).indexOf( axis );
         rule = position != null ? MS.createPositionalFieldTitleRule( aj, code, number( position, 0 ) )
                                 : MS.createEmptyAreaRule( aj, code );
      } else {
         // Only whether an offset exists is passed here; its bounds are set below. A null result
         // skips the format.
         rule = MS.createRule( new RuleAtom( type ), aj, field, offset != null, null );
         if ( rule == null ) {
            return null;
         }
      }
      // Each flag is set only when its attribute is present, so otherwise the rule's own default
      // holds.
      if ( PivotCacheReader.attr( area, "grandRow" ) != null ) {
         rule.setRowGrandTotal( bool( PivotCacheReader.attr( area, "grandRow" ) ) );
      }
      if ( PivotCacheReader.attr( area, "grandCol" ) != null ) {
         rule.setColumnGrandTotal( bool( PivotCacheReader.attr( area, "grandCol" ) ) );
      }
      if ( PivotCacheReader.attr( area, "dataOnly" ) != null ) {
         rule.setNoHeader( bool( PivotCacheReader.attr( area, "dataOnly" ) ) );
      }
      if ( PivotCacheReader.attr( area, "labelOnly" ) != null ) {
         rule.setNoData( bool( PivotCacheReader.attr( area, "labelOnly" ) ) );
      }
      if ( PivotCacheReader.attr( area, "outline" ) != null ) {
         rule.setIndentedHeading( bool( PivotCacheReader.attr( area, "outline" ) ) );
      }
      // The offset is parsed as an A1 area: "B1:C2" gives partial rows 0 to 1 and columns 1 to 2.
      if ( offset != null ) {
         Q.CellArea part = new ZI.CellRefParser().getArea( offset );
         rule.setPartialRow1( part.getRow1() );
         rule.setPartialRow2( part.getRow2() );
         rule.setPartialCol1( part.getCol1() );
         rule.setPartialCol2( part.getCol2() );
      }
      for ( Element ref : PivotCacheReader.children( PivotCacheReader.child( area, "references" ), "reference" ) ) {
         ItemFilter filter = new ItemFilter( aj );
         filter.field = number( PivotCacheReader.attr( ref, "field" ), -1 );
         // selected defaults to true and byPosition to false when the attribute is missing.
         filter.selected = PivotCacheReader.attr( ref, "selected" ) == null || bool( PivotCacheReader.attr( ref, "selected" ) );
         filter.byPosition = PivotCacheReader.attr( ref, "byPosition" ) != null && bool( PivotCacheReader.attr( ref, "byPosition" ) );
         ArrayList<Element> xs = PivotCacheReader.children( ref, "x" );
         filter.x = new int[ xs.size() ];
         for ( int i = 0; i < xs.size(); i++ ) {
            filter.x[ i ] = number( PivotCacheReader.attr( xs.get( i ), "v" ), 0 );
         }
         rule.addFilter( filter );
      }
      return rule;
   }

   /**
    * The lines of an axis. A line repeats the first r entries of the line before it; the entry at
    * the data position is the DataFieldEntry of data field i.
    */
   private static void lines( PivotTable aj, Element items, PivotAxis axis ) {
      PivotDataField.AxisLine previous = null;
      for ( Element i : PivotCacheReader.children( items, "i" ) ) {
         PivotDataField.AxisLine line = new PivotDataField.AxisLine();
         int repeat = number( PivotCacheReader.attr( i, "r" ), 0 );
         // Copies up to r entries of the previous line, never more than it has; the first line
         // copies none.
         for ( int k = 0; k < repeat && previous != null && k < previous.getEntryCount(); k++ ) {
            line.entries.add( previous.getEntry( k ) );
         }
         // the x of a grand-total line name no item
         boolean grand = "grand".equals( PivotCacheReader.attr( i, "t" ) );
         for ( Element x : PivotCacheReader.children( i, "x" ) ) {
            // Boxed as Integer, which the data-position check below relies on.
            line.entries.add( grand ? -1 : number( PivotCacheReader.attr( x, "v" ), 0 ) );
         }
         int p = axis.getDataFieldPosition();
         int data = number( PivotCacheReader.attr( i, "i" ), 0 );
         // Only an Integer slot is replaced, so a DataFieldEntry carried over by the repeat is
         // kept, and an i at or beyond the data-field count is ignored. Example with two data
         // fields: previous [3, DFE0, 5], r=1, x 7 and 4, i=1, data position 1 gives [3, 7, 4],
         // then [3, DFE1, 4].
         if ( p >= 0 && p < line.getEntryCount() && line.getEntry( p ) instanceof Integer && data < aj.dataFields.getEntryCount() ) {
            line.entries.set( p, aj.dataFields.getEntry( data ) );
         }
         axis.lines.add( line );
         previous = line;
      }
   }

   /**
    * Field indices of a rowFields or colFields list in document order; a missing x reads as 0.
    */
   private static int[] fields( Element list ) {
      ArrayList<Element> fs = PivotCacheReader.children( list, "field" );
      int[] out = new int[ fs.size() ];
      for ( int i = 0; i < out.length; i++ ) {
         out[ i ] = number( PivotCacheReader.attr( fs.get( i ), "x" ), 0 );
      }
      return out;
   }

   /**
    * Unsigned values such as 4294967294 (-2) keep their 32 bits.
    */
   private static int number( String s, int dflt ) {
      // The text is trimmed and parsed as a long, then narrowed to int; a missing value gives
      // dflt.
      return s != null ? (int) Long.parseLong( s.trim() ) : dflt;
   }

   private static boolean bool( String s ) {
      // Case-sensitive: only "1" and "true" are true, so "TRUE" or "0" read false.
      return s.equals( "1" ) || s.equals( "true" );
   }
}
