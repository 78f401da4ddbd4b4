package V;

import java.util.ArrayList;

/**
 * A group item: it stands for the base items it holds.
 */
public class CZ extends ZC {

   private final ArrayList<ZC> members = new ArrayList<ZC>();

   CZ( Object value ) {
      super( value );
   }

   public int I() {
      return members.size();
   }

   public ZC I( int j ) {
      return members.get( j );
   }

   public void I( ZC member ) {
      members.add( member );
   }
}
