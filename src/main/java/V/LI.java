package V;

/**
 * The missing (blank) item of a cache field. Unique names ignore it.
 */
public class LI extends ZC {

   LI() {
      super( null );
   }
}
