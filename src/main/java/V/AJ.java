package V;

import java.util.ArrayList;

/**
 * A pivot table on a sheet: its cache, fields, axes, data fields and format rules.
 */
public class AJ extends ZI.HJ implements E_2 {

   private final Q.VH sheet;
   String name;
   YZ cache;
   Q.SK location;
   final ArrayList<FF> fields = new ArrayList<FF>();
   /**
    * The data ("values") pseudo-field.
    */
   final FF dataField = new FF( null );
   final ZS rowAxis = new ZS();
   final ZS colAxis = new ZS();
   final HD.Record dataFields = new HD.Record();
   final MS.Array rules = new MS.Array();
   final ArrayList<Q.AK> areas = new ArrayList<Q.AK>();

   public AJ( Q.VH sheet ) {
      this.sheet = sheet;
   }

   public Q.VH getSheet() {
      return sheet;
   }

   public ZS e() {
      return rowAxis;
   }

   public ZS g() {
      return colAxis;
   }

   public HD.Record k() {
      return dataFields;
   }

   public ZI.DC D() {
      return cache != null ? cache.L() : sheet.getBook().getGroup();
   }

   public A_2 S( int i ) {
      return fields.get( i );
   }

   public FF o() {
      return dataField;
   }

   /**
    * Takes an area a format applies to.
    */
   public void I( Q.AK area ) {
      areas.add( area );
   }
}
