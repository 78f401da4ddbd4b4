/*
 * Holds one pivot table's state in package-visible fields that PivotTableReader fills directly:
 * cache, location, view fields, axes, the data-field line, format rules and the areas formats
 * apply to.
 */
package V;

import java.util.ArrayList;

/**
 * A pivot table on a sheet: its cache, fields, axes, data fields and format rules.
 */
public class PivotTable extends ZI.SharedCopyable implements PivotFieldContainer {

   private final Q.Worksheet sheet;
   String name;
   PivotCache cache;
   Q.CellArea location;
   final ArrayList<PivotTableField> fields = new ArrayList<PivotTableField>();
   /**
    * The data ("values") pseudo-field.
    */
   final PivotTableField dataField = new PivotTableField( null );
   final PivotAxis rowAxis = new PivotAxis();
   final PivotAxis colAxis = new PivotAxis();
   /**
    * Every data field of the table as one line of DataFieldEntry objects; axis lines point back
    * into it by index.
    */
   final PivotDataField.AxisLine dataFields = new PivotDataField.AxisLine();
   final MS.Array rules = new MS.Array();
   /**
    * Filled by PivotRuleFormat.applyToRanges when a format is not in copy mode.
    */
   final ArrayList<Q.RangeArea> areas = new ArrayList<Q.RangeArea>();

   public PivotTable( Q.Worksheet sheet ) {
      this.sheet = sheet;
   }

   public Q.Worksheet getSheet() {
      return sheet;
   }

   public PivotAxis getRowAxis() {
      return rowAxis;
   }

   public PivotAxis getColumnAxis() {
      return colAxis;
   }

   public PivotDataField.AxisLine getDataFields() {
      return dataFields;
   }

   public ZI.WorkbookGroup getGroup() {
      // Without a cache, the group comes from the sheet's book.
      return cache != null ? cache.getGroup() : sheet.getBook().getGroup();
   }

   public PivotField getField( int i ) {
      return fields.get( i );
   }

   public PivotTableField getDataField() {
      return dataField;
   }

   /**
    * Takes an area a format applies to.
    */
   public void addArea( Q.RangeArea area ) {
      areas.add( area );
   }
}
