package V;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Reads a pivot table part into an AJ: name, location, cache, fields, axes, data fields, and the
 * formats, each a rule (MS) with its filters (MB) and, for a dxfId, a format (NB).
 */
public class MJ {

   private final Q.SM reader;
   private final Q.VH sheet;
   private final WD caches;

   public MJ( Q.SM reader, Q.VH sheet, WD caches ) {
      this.reader = reader;
      this.sheet = sheet;
      this.caches = caches;
   }

   public void read( AJ aj, Element root ) throws ZI.WC {
      aj.name = WD.attr( root, "name" );
      String cacheId = WD.attr( root, "cacheId" );
      aj.cache = cacheId != null ? caches.get( Integer.parseInt( cacheId ) ) : null;
      aj.dataField.name = WD.attr( root, "dataCaption" );
      Element location = WD.child( root, "location" );
      if ( location != null ) {
         aj.location = new ZI.ES().getArea( WD.attr( location, "ref" ) );
      }
      for ( Element pf : WD.children( WD.child( root, "pivotFields" ), "pivotField" ) ) {
         FF field = new FF( aj.cache != null ? aj.cache.J( aj.fields.size() ) : null );
         field.name = WD.attr( pf, "name" );
         for ( Element it : WD.children( WD.child( pf, "items" ), "item" ) ) {
            field.items.add( new K_2( number( WD.attr( it, "x" ), -1 ) ) );
         }
         aj.fields.add( field );
      }
      aj.rowAxis.fields = fields( WD.child( root, "rowFields" ) );
      aj.colAxis.fields = fields( WD.child( root, "colFields" ) );
      for ( Element df : WD.children( WD.child( root, "dataFields" ), "dataField" ) ) {
         HD data = new HD();
         String name = WD.attr( df, "name" );
         data.name = name != null ? name : "";
         data.source = aj.cache != null ? aj.cache.J( number( WD.attr( df, "fld" ), -1 ) ) : null;
         aj.dataFields.entries.add( new HA( data ) );
      }
      lines( aj, WD.child( root, "rowItems" ), aj.rowAxis );
      lines( aj, WD.child( root, "colItems" ), aj.colAxis );
      for ( Element format : WD.children( WD.child( root, "formats" ), "format" ) ) {
         MS rule = rule( aj, WD.child( format, "pivotArea" ) );
         if ( rule == null ) {
            continue;
         }
         rule.C();
         aj.rules.add( rule );
         String dxfId = WD.attr( format, "dxfId" );
         if ( dxfId != null ) {
            NB nb = new NB( aj );
            nb.setDifferentialFormat( reader.getDxf( Integer.parseInt( dxfId ) ) );
            try {
               nb.setRule( rule );
            } catch ( DA e ) {
               continue;
            }
            rule.setData( nb );
            nb.C();
         }
      }
   }

   /**
    * A rule for one pivotArea. A button area without a field but with an axis becomes a
    * positional field title rule (with fieldPosition) or an empty area rule.
    */
   private static MS rule( AJ aj, Element area ) throws ZI.WC {
      if ( area == null ) {
         return null;
      }
      String t = WD.attr( area, "type" );
      int type = t == null ? 1 : java.util.Arrays.asList( "none", "normal", "data", "all", "origin", "button", "topEnd", "topRight" ).indexOf( t );
      type = type == 7 ? 6 : type < 0 ? 7 : type;
      String f = WD.attr( area, "field" );
      int field = f == null ? 255 : number( f, 255 ) == -2 ? 254 : number( f, 255 );
      String axis = WD.attr( area, "axis" );
      String position = WD.attr( area, "fieldPosition" );
      String offset = WD.attr( area, "offset" );
      MS rule;
      if ( type == 5 && f == null ) {
         if ( axis == null ) {
            return null;
         }
         short code = (short) java.util.Arrays.asList( "axisRow", "axisCol", "axisPage", "axisValues" ).indexOf( axis );
         rule = position != null ? MS.createPositionalFieldTitleRule( aj, code, number( position, 0 ) )
                                 : MS.createEmptyAreaRule( aj, code );
      } else {
         rule = MS.createRule( new BS( type ), aj, field, offset != null, null );
         if ( rule == null ) {
            return null;
         }
      }
      if ( WD.attr( area, "grandRow" ) != null ) {
         rule.setRowGrandTotal( bool( WD.attr( area, "grandRow" ) ) );
      }
      if ( WD.attr( area, "grandCol" ) != null ) {
         rule.setColumnGrandTotal( bool( WD.attr( area, "grandCol" ) ) );
      }
      if ( WD.attr( area, "dataOnly" ) != null ) {
         rule.setNoHeader( bool( WD.attr( area, "dataOnly" ) ) );
      }
      if ( WD.attr( area, "labelOnly" ) != null ) {
         rule.setNoData( bool( WD.attr( area, "labelOnly" ) ) );
      }
      if ( WD.attr( area, "outline" ) != null ) {
         rule.setIndentedHeading( bool( WD.attr( area, "outline" ) ) );
      }
      if ( offset != null ) {
         Q.SK part = new ZI.ES().getArea( offset );
         rule.setPartialRow1( part.getRow1() );
         rule.setPartialRow2( part.getRow2() );
         rule.setPartialCol1( part.getCol1() );
         rule.setPartialCol2( part.getCol2() );
      }
      for ( Element ref : WD.children( WD.child( area, "references" ), "reference" ) ) {
         MB filter = new MB( aj );
         filter.field = number( WD.attr( ref, "field" ), -1 );
         filter.selected = WD.attr( ref, "selected" ) == null || bool( WD.attr( ref, "selected" ) );
         filter.byPosition = WD.attr( ref, "byPosition" ) != null && bool( WD.attr( ref, "byPosition" ) );
         ArrayList<Element> xs = WD.children( ref, "x" );
         filter.x = new int[ xs.size() ];
         for ( int i = 0; i < xs.size(); i++ ) {
            filter.x[ i ] = number( WD.attr( xs.get( i ), "v" ), 0 );
         }
         rule.addFilter( filter );
      }
      return rule;
   }

   /**
    * The lines of an axis. A line repeats the first r entries of the line before it; the entry at
    * the data position is the HA of data field i.
    */
   private static void lines( AJ aj, Element items, ZS axis ) {
      HD.Record previous = null;
      for ( Element i : WD.children( items, "i" ) ) {
         HD.Record line = new HD.Record();
         int repeat = number( WD.attr( i, "r" ), 0 );
         for ( int k = 0; k < repeat && previous != null && k < previous.O(); k++ ) {
            line.entries.add( previous.J( k ) );
         }
         // the x of a grand-total line name no item
         boolean grand = "grand".equals( WD.attr( i, "t" ) );
         for ( Element x : WD.children( i, "x" ) ) {
            line.entries.add( grand ? -1 : number( WD.attr( x, "v" ), 0 ) );
         }
         int p = axis.O();
         int data = number( WD.attr( i, "i" ), 0 );
         if ( p >= 0 && p < line.O() && line.J( p ) instanceof Integer && data < aj.dataFields.O() ) {
            line.entries.set( p, aj.dataFields.J( data ) );
         }
         axis.lines.add( line );
         previous = line;
      }
   }

   private static int[] fields( Element list ) {
      ArrayList<Element> fs = WD.children( list, "field" );
      int[] out = new int[ fs.size() ];
      for ( int i = 0; i < out.length; i++ ) {
         out[ i ] = number( WD.attr( fs.get( i ), "x" ), 0 );
      }
      return out;
   }

   /**
    * Unsigned values such as 4294967294 (-2) keep their 32 bits.
    */
   private static int number( String s, int dflt ) {
      return s != null ? (int) Long.parseLong( s.trim() ) : dflt;
   }

   private static boolean bool( String s ) {
      return s.equals( "1" ) || s.equals( "true" );
   }
}
