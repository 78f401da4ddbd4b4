package V;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The pivot caches of a book being read, by cache id, and the reader of a cache definition part.
 */
public class PivotCacheReader {

   private final HashMap<Integer, PivotCache> caches = new HashMap<Integer, PivotCache>();

   /**
    * A cache reads only its own parts, so the reader and the book are not kept.
    */
   public PivotCacheReader( Q.XlsxReaderBase reader, Q.Workbook book ) {
   }

   public void add( int cacheId, PivotCache cache ) {
      caches.put( cacheId, cache );
   }

   public void removeCache( int cacheId ) {
      caches.remove( cacheId );
   }

   PivotCache get( int cacheId ) {
      return caches.get( cacheId );
   }

   /**
    * Fills the cache from its definition part: fields, shared items, groupings and, when the
    * records part is there, the records. Returns null when the part cannot be read.
    */
   public Object read( PivotCache cache, Element root, SI.Relationships rels, SI.ZipPackage pkg, String partPath ) {
      try {
         ArrayList<Element> defs = children( child( root, "cacheFields" ), "cacheField" );
         for ( Element def : defs ) {
            PivotCacheField field = new PivotCacheField( cache, attr( def, "name" ), cache.fields.size() );
            cache.fields.add( field );
            for ( Element it : children( child( def, "sharedItems" ), null ) ) {
               field.addItem( item( it, field.items.size() ) );
            }
         }
         String id = attr( root, "id" );
         String target = id != null && rels != null ? rels.getTarget( id ) : null;
         java.io.InputStream in = target != null ? pkg.GetPart( "/" + Q.PartPaths.CombinePath( partPath.substring( 0, partPath.lastIndexOf( '/' ) ), target ) ) : null;
         if ( in != null ) {
            records( cache, defs, SI.DomHelper.parseXML( in ).getDocumentElement() );
         }
         // groups after the records: a field without shared items gets its items from them
         for ( int i = 0; i < defs.size(); i++ ) {
            Element group = child( defs.get( i ), "fieldGroup" );
            if ( group != null ) {
               group( cache, cache.getField( i ), group );
            }
         }
         for ( FieldGrouping g : cache.groupings ) {
            ( (ItemGrouping) g ).finishRead();
         }
         return cache;
      } catch ( Exception e ) {
         return null;
      }
   }

   private static CacheItem item( Element it, int index ) {
      String tag = it.getLocalName();
      String v = attr( it, "v" );
      CacheItem item = tag.equals( "m" ) ? new MissingItem()
            : new CacheItem( tag.equals( "n" ) ? (Object) Double.valueOf( v )
                      : tag.equals( "b" ) ? (Object) Boolean.valueOf( v.equals( "1" ) || v.equals( "true" ) ) : v );
      item.index = index;
      item.uninitialized = false;
      return item;
   }

   /**
    * A field grouping: the group items become the derived tree (a new one when the field groups
    * itself), a base item maps to a group through discretePr or rangePr.
    */
   private void group( PivotCache cache, PivotCacheField field, Element group ) {
      String b = attr( group, "base" );
      PivotCacheField base = b != null ? cache.getField( Integer.parseInt( b ) ) : field;
      ArrayList<Element> groupItems = children( child( group, "groupItems" ), null );
      if ( groupItems.isEmpty() ) {
         return;
      }
      int[] map = new int[ base.getItemCount() ];
      Element discrete = child( group, "discretePr" );
      Element range = child( group, "rangePr" );
      if ( discrete != null ) {
         ArrayList<Element> xs = children( discrete, "x" );
         for ( int i = 0; i < map.length && i < xs.size(); i++ ) {
            map[ i ] = Integer.parseInt( attr( xs.get( i ), "v" ) );
         }
      } else if ( range != null ) {
         for ( int i = 0; i < map.length; i++ ) {
            map[ i ] = rangeGroup( range, base.getItem( i ), groupItems.size() );
         }
      }
      PivotCacheField derived = base == field ? new PivotCacheField( cache, field.name, field.index ) : field;
      for ( int j = 0; j < groupItems.size(); j++ ) {
         CacheItem g = item( groupItems.get( j ), j );
         CacheItem member = null;
         int count = 0;
         for ( int i = 0; i < map.length; i++ ) {
            if ( map[ i ] == j ) {
               member = base.getItem( i );
               count++;
            }
         }
         CacheItem d = count == 1 && member.text().equals( g.text() ) ? new CacheItem( member.value ) : new GroupItem( g.value );
         d.index = j;
         d.uninitialized = false;
         derived.addItem( d );
      }
      ItemGrouping na = new ItemGrouping( derived, base );
      derived.setGrouping( na );
      String par = attr( group, "par" );
      na.parent = par != null ? Integer.parseInt( par ) : 0;
      na.setIndexMap( map );
      cache.groupings.add( na );
   }

   /**
    * Group of a base value under rangePr: 0 below the start, the last group above the end.
    */
   private static int rangeGroup( Element range, CacheItem item, int groups ) {
      String by = attr( range, "groupBy" );
      if ( by == null || by.equals( "range" ) ) {
         if ( !( item.value instanceof Double ) ) {
            return 0;
         }
         double v = (Double) item.value;
         double start = number( attr( range, "startNum" ), 0 );
         double end = number( attr( range, "endNum" ), v );
         double interval = number( attr( range, "groupInterval" ), 1 );
         return v < start ? 0 : v > end ? groups - 1 : Math.min( groups - 2, 1 + (int) ( ( v - start ) / interval ) );
      }
      String date = item.value instanceof String ? (String) item.value : null;
      if ( date == null || date.length() < 7 ) {
         return 0;
      }
      LocalDateTime d = LocalDateTime.parse( date );
      String start = attr( range, "startDate" );
      String end = attr( range, "endDate" );
      if ( start != null && d.isBefore( LocalDateTime.parse( start ) ) ) {
         return 0;
      }
      if ( end != null && d.isAfter( LocalDateTime.parse( end ) ) ) {
         return groups - 1;
      }
      switch ( by ) {
         case "months":
            return d.getMonthValue();
         case "quarters":
            return ( d.getMonthValue() + 2 ) / 3;
         case "days":
            // day items run "1-Jan" to "31-Dec" in a leap year, so 29-Feb always has one
            return LocalDate.of( 2000, d.getMonth(), d.getDayOfMonth() ).getDayOfYear();
         case "hours":
            return d.getHour() + 1;
         case "minutes":
            return d.getMinute() + 1;
         case "seconds":
            return d.getSecond() + 1;
         case "years":
            int first = start != null ? LocalDateTime.parse( start ).getYear() : 0;
            return Math.min( groups - 1, Math.max( 0, d.getYear() - first + 1 ) );
      }
      return 0;
   }

   /**
    * Each record names, per database field, a shared item (x) or holds a value, which is looked up
    * in the field's items and added when new.
    */
   private static void records( PivotCache cache, ArrayList<Element> defs, Element root ) {
      ArrayList<Element> rs = children( root, "r" );
      for ( PivotCacheField f : cache.fields ) {
         f.records = new int[ rs.size() ];
      }
      for ( int r = 0; r < rs.size(); r++ ) {
         ArrayList<Element> values = children( rs.get( r ), null );
         int k = 0;
         for ( int i = 0; i < defs.size() && k < values.size(); i++ ) {
            if ( "0".equals( attr( defs.get( i ), "databaseField" ) ) ) {
               continue;
            }
            PivotCacheField f = cache.fields.get( i );
            Element v = values.get( k++ );
            if ( v.getLocalName().equals( "x" ) ) {
               f.records[ r ] = Integer.parseInt( attr( v, "v" ) );
            } else {
               CacheItem it = item( v, f.getItemCount() );
               CacheItem known = f.getItem( it );
               if ( known == null ) {
                  f.addItem( it );
                  known = it;
               }
               f.records[ r ] = known.index;
            }
         }
      }
      cache.recordCount = rs.size();
   }

   private static double number( String s, double dflt ) {
      return s != null ? Double.parseDouble( s ) : dflt;
   }

   /**
    * The attribute with this local name (any prefix), or null.
    */
   static String attr( Element e, String local ) {
      for ( int i = 0; i < e.getAttributes().getLength(); i++ ) {
         Node a = e.getAttributes().item( i );
         if ( local.equals( a.getLocalName() ) ) {
            return a.getNodeValue();
         }
      }
      return null;
   }

   static Element child( Element e, String local ) {
      ArrayList<Element> l = children( e, local );
      return l.isEmpty() ? null : l.get( 0 );
   }

   /**
    * Child elements with this local name (all of them for null); none for a null parent.
    */
   static ArrayList<Element> children( Element e, String local ) {
      ArrayList<Element> out = new ArrayList<Element>();
      for ( Node n = e != null ? e.getFirstChild() : null; n != null; n = n.getNextSibling() ) {
         if ( n instanceof Element && ( local == null || local.equals( n.getLocalName() ) ) ) {
            out.add( (Element) n );
         }
      }
      return out;
   }
}
