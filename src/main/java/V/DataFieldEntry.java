package V;

/**
 * The entry of the data pseudo-field in an axis line: it stands for one data field.
 */
public class DataFieldEntry {

   private final PivotDataField field;

   DataFieldEntry( PivotDataField field ) {
      this.field = field;
   }

   public PivotDataField getDataField() {
      return field;
   }
}
