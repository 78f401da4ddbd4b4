package V;

import java.util.ArrayList;

/**
 * A group item: it stands for the base items it holds.
 */
public class GroupItem extends CacheItem {

   private final ArrayList<CacheItem> members = new ArrayList<CacheItem>();

   GroupItem( Object value ) {
      super( value );
   }

   public int getMemberCount() {
      return members.size();
   }

   public CacheItem getMember( int j ) {
      return members.get( j );
   }

   public void addMember( CacheItem member ) {
      members.add( member );
   }
}
