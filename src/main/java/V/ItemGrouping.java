package V;

import X.PivotResources;

import ZI.ScalarValue;
import ZI.Copyable;
import ZI.TextBuffer;

/**
 * Pairs a derived tree getDerivedField() with a base tree getBaseField(). indexMap maps each base item's legacy index to a
 * derived item position.
 */
public class ItemGrouping extends FieldGrouping {

   /**
    * Rebuilt by resetEntries2 with one slot per base item, getBaseField().getLegacyIndexCount(). It is not persisted, so
    * finishRead needs it set first.
    */
   private transient int [] indexMap;

   ItemGrouping ( PivotCacheField derivedTree, PivotCacheField baseTree ) {
      super( derivedTree, baseTree );
   }

   public Copyable sharedNewInstance(ZI.CopyContext copyContext) {
      return new ItemGrouping((PivotCacheField) getDerivedField().getDstCopy( copyContext),
                             (PivotCacheField) getBaseField().getDstCopy( copyContext) );
   }

   public void sharedCopy(ZI.CopyableBase source, ZI.CopyContext dstContext)
   {
      // Cloned so the copy does not share the map with its source.
      indexMap = ZI.ArrayUtil.clone( ( (ItemGrouping) source ).indexMap );
      super.sharedCopy(source, dstContext);
   }

   protected CacheItem getBaseItem( int nIndex ) {

      return getBaseField().getItem( nIndex );
   }

   protected CacheItem getBaseRecord( int nIndex ) {

      return getBaseField().getRecordItem( nIndex );
   }

   protected int getNumBaseItems() {

      return getBaseField().getItemCount();
   }

   protected CacheItem getDerivedItem ( int p ) {
      return getDerivedField().getItem(p);
   }

   protected CacheItem getDerivedRecord ( int p ) {
      return getDerivedField().getRecordItem(p);
   }

   protected int getNumDerivedItems() {
      return getDerivedField().getItemCount();
   }

   protected void setIndexMap ( int[] indexMap ) {
      this.indexMap = indexMap;
   }

   protected int[] getIndexMap () {
      return indexMap;
   }

   /**
    * Always null for this class.
    */
   protected CacheItem findDerivedItem( ScalarValue oiv, ZI.WorkbookGroup ctx) {
      return null;
   }

   /**
    * Requires indexMap to cover every base item. It sets up the item set, links base items into
    * their group items, then orders derived items by base record order.
    */
   protected void finishRead () {

      PivotCacheField derivedTree                   = getDerivedField();

      int parentFieldIndex  = this.getParentIndex();

      // Initialize the derived item set:
      if (parentFieldIndex > 0) {
         PivotCacheField parentField = (derivedTree.getCache()).getField(parentFieldIndex);
         setFirst(parentField);
         setLast(parentField);
         parentField.getGrouping().setLower(derivedTree);
      }

      // For each base item

      int baseTreeNumItems = this.getBaseField().getLegacyIndexCount();
      // Every base item is routed through indexMap. Only group items (GroupItem) receive the base item.
      for ( int i = 0  ; i < baseTreeNumItems; i++ ) {

         CacheItem item = derivedTree.getItem( indexMap[
               i] );

         if (item instanceof GroupItem) {
            CacheItem baseItem =
               getBaseField().getItem( i );

            ( (GroupItem) item ).addMember(
                  baseItem );
         }

      }


      // Established a dependable order of the items.
      int recordCount = derivedTree.getCache().getRecordCount();
      // Reads getBaseField().getRecordItem(i) for each derived index, so the base tree needs at least that many records.
      for( int i=0        ; i<recordCount ; i++ ) {

         derivedTree.addToOrder(
               derivedTree.getItem( indexMap[
                     getBaseField().getRecordItem( i ).
                           getLegacyNewIndex() ] ) );

      }
   }

   /**
    * Creates an item name from the localized name format that no
    * derived item uses yet.
    *
    * @return TextBuffer
    */
   protected TextBuffer createUniqueName () {

      // Tries 1, 2, 3 and so on until no derived item other than MissingItem has an equal name. If the
      // names for 1 and 2 are taken, the name for 3 is returned.
      PivotCacheField DERIVED =
         getDerivedField();
      String LOCALIZED_HIDDEN_FORMAT =
         PivotResources.getResources(DERIVED.getCache().getGroup()).getString(1073741867);
      TextBuffer temp =
         new TextBuffer( LOCALIZED_HIDDEN_FORMAT );

      ZI.StringComparator sc =
         ZI.I18n.getStringComparator(
               getDerivedField().getCache().getGroup());

      TextBuffer nameBuffer = null;
      int nThisName = 1;
      boolean bInc = true;
      final int itemCount = DERIVED.getItemCount();
      while( bInc ) {

         nameBuffer = new TextBuffer(
                                                PivotResources.formatString(
                                                          temp.toString(),
                                                          Integer.toString(
                                                                   nThisName ) ) );
         bInc = false;
         for (int i = 0; i < itemCount; i++) {

            CacheItem item = DERIVED.getItem( i );
            if (!(item instanceof MissingItem)) {

               TextBuffer itemName = item.getValueAsCharBuffer( getDerivedField().getCache().getGroup() );

               if ( sc.compare( nameBuffer.m_chars,
                                nameBuffer.m_nLength,
                                itemName.m_chars,
                                itemName.m_nLength,
                                true ) == 0 ) {
                  // Restarts the scan from the first item, because the new number may collide with
                  // an item already passed.
                  nThisName++;
                  bInc = true;
                  break;
               }
            }
         }
      }

      return( nameBuffer );

   }


   protected void resetEntries( boolean fromUndo )
   {
      PivotCacheField derivedTree = getDerivedField();
      PivotCacheField baseTree    = getBaseField();

      int nItems = getNumBaseItems();

      for ( int i = 0; i<nItems; i++ )
      {
         CacheItem baseitem = baseTree.D( i );

         // Only base items flagged uninitialized are appended. The others are assumed present
         // already.
         if(baseitem.isUninitializedIndexFlag())
         {
            // append uninitialized base items to the derived tree
            derivedTree.addItem( baseitem );
         }
      }
   }

   protected void resetEntries2( boolean fromUndo )
   {
      // Group items map every member base item to the group's position, and other items map their
      // own base item. A base item not reached keeps 0.
      indexMap = new int [ getBaseField().getLegacyIndexCount() ];
      PivotCacheField derivedTree = getDerivedField();
      PivotCacheField baseTree    = getBaseField();

      int nItems = derivedTree.b();
      for ( int i = 0; i<nItems ;i++ )
      {
         CacheItem item = derivedTree.J(i);

         if (item instanceof GroupItem) {
            GroupItem otherItem =   (GroupItem)item;

            int n = otherItem.getMemberCount();
            for ( int j=0; j<n; j++ ) {
               CacheItem baseitem = otherItem.getMember( j );
               indexMap[baseTree.getItem( baseitem ).
                        getLegacyNewIndex()] = i;
            }
         } else {
            indexMap[  baseTree.getItem(item).getLegacyNewIndex() ] = i;
         }
      }

      derivedTree.clearOrder();

      int nNumItems = derivedTree.getCache().getRecordCount();
      for (int i=0; i<nNumItems; i++ ) {

         CacheItem baseItem = baseTree.getRecordItem( i );

         // Same ordering pass as in finishRead, driven by base record order.
         derivedTree.addToOrder( derivedTree.getItem( indexMap[ baseItem.getLegacyNewIndex() ] ) );

      }

   }

   protected void ungroup () {

      PivotCacheField derivedItemSet =  getFirst();

      PivotCacheField first = derivedItemSet ;

      FieldGrouping fld =  first.getGrouping();

      PivotCacheField last = getLast();

      fld.setLast( last );
      fld.setFirst( last );

      if ( last != null ) {
         last.getGrouping().setLower( derivedItemSet  );
      } else {
         // With no getLast() and the item set being the base tree itself, the link to this field is
         // cleared.
         if ( derivedItemSet == getBaseField() )  {
            derivedItemSet.setGrouping( (FieldGrouping) null );
         }
      }

      ( getDerivedField()).getCache().removeGrouping( getDerivedField() );
   }
}
