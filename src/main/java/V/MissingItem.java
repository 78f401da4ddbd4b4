package V;

/**
 * The missing (blank) item of a cache field. Unique names ignore it.
 */
public class MissingItem extends CacheItem {

   MissingItem() {
      super( null );
   }
}
