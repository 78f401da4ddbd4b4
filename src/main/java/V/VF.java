package V;

/**
 * The pivot table a chart takes its data from.
 */
public class VF {

   private final String name;

   public VF( String name ) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
