package V;

/**
 * The entry of the data pseudo-field in an axis line: it stands for one data field.
 */
public class HA {

   private final HD field;

   HA( HD field ) {
      this.field = field;
   }

   public HD R() {
      return field;
   }
}
