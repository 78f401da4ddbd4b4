package V;

/**
 * The pivot table a chart takes its data from.
 */
public class PivotSource {

   private String name;

   public String getName() {
      return name;
   }
}
