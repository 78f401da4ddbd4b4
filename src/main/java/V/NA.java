package V;

import X.I_2;

import ZI.KS;
import ZI.RB;
import ZI.R_2;

/**
 * Pairs a derived tree D() with a base tree F(). indexMap maps each base item's legacy index to a
 * derived item position.
 */
public class NA extends UC {

   /**
    * Rebuilt by resetEntries2 with one slot per base item, F().c(). It is not persisted, so
    * finishRead needs it set first.
    */
   private transient int [] indexMap;

   NA ( ZZ derivedTree, ZZ baseTree ) {
      super( derivedTree, baseTree );
   }

   public RB sharedNewInstance(ZI.SI_2 copyContext) {
      return new NA((ZZ) D().getDstCopy( copyContext),
                             (ZZ) F().getDstCopy( copyContext) );
   }

   public void sharedCopy(ZI.X_2 source, ZI.SI_2 dstContext)
   {
      // Cloned so the copy does not share the map with its source.
      indexMap = ZI.GC.clone( ( (NA) source ).indexMap );
      super.sharedCopy(source, dstContext);
   }

   protected ZC getBaseItem( int nIndex ) {

      return F().C( nIndex );
   }

   protected ZC getBaseRecord( int nIndex ) {

      return F().B( nIndex );
   }

   protected int getNumBaseItems() {

      return F().z();
   }

   protected ZC getDerivedItem ( int p ) {
      return D().C(p);
   }

   protected ZC getDerivedRecord ( int p ) {
      return D().B(p);
   }

   protected int getNumDerivedItems() {
      return D().z();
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
   protected ZC findDerivedItem( KS oiv, ZI.DC ctx) {
      return null;
   }

   /**
    * Requires indexMap to cover every base item. It sets up the item set, links base items into
    * their group items, then orders derived items by base record order.
    */
   protected void finishRead () {

      ZZ derivedTree                   = D();

      int nNumGroupedDerivedItems  = this.S();

      // Initialize the derived item set:
      if (nNumGroupedDerivedItems > 0) {
         ZZ itemSet = (derivedTree.Q()).J(nNumGroupedDerivedItems);
         I(itemSet);
         C(itemSet);
         itemSet.W().Z(derivedTree);
      }

      // For each base item

      int baseTreeNumItems = this.F().c();
      // Every base item is routed through indexMap. Only group items (CZ) receive the base item.
      for ( int i = 0  ; i < baseTreeNumItems; i++ ) {

         ZC item = derivedTree.C( indexMap[
               i] );

         if (item instanceof CZ) {
            ZC baseItem =
               F().C( i );

            ( (CZ) item ).I(
                  baseItem );
         }

      }


      // Established a dependable order of the items.
      int derivedTreeNumItems = derivedTree.Q().M();
      // Reads F().B(i) for each derived index, so the base tree needs at least that many records.
      for( int i=0        ; i<derivedTreeNumItems ; i++ ) {

         derivedTree.Z(
               derivedTree.C( indexMap[
                     F().B( i ).
                           getLegacyNewIndex() ] ) );

      }
   }

   /**
    * Creates an item name from the localized name format that no
    * derived item uses yet.
    *
    * @return R_2
    */
   protected R_2 createUniqueName () {

      // Tries 1, 2, 3 and so on until no derived item other than LI has an equal name. If the
      // names for 1 and 2 are taken, the name for 3 is returned.
      ZZ DERIVED =
         D();
      String LOCALIZED_HIDDEN_FORMAT =
         I_2.getResources(DERIVED.Q().L()).getString(1073741867);
      R_2 temp =
         new R_2( LOCALIZED_HIDDEN_FORMAT );

      ZI.VJ sc =
         ZI.EB.getStringComparator(
               D().Q().L());

      R_2 nameBuffer = null;
      int nThisName = 1;
      boolean bInc = true;
      final int itemCount = DERIVED.z();
      while( bInc ) {

         nameBuffer = new R_2(
                                                I_2.formatString(
                                                          temp.toString(),
                                                          Integer.toString(
                                                                   nThisName ) ) );
         bInc = false;
         for (int i = 0; i < itemCount; i++) {

            ZC BI = DERIVED.C( i );
            if (!(BI instanceof LI)) {

               R_2 itemName = BI.getValueAsCharBuffer( D().Q().L() );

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
      ZZ derivedTree = D();
      ZZ baseTree    = F();

      int nItems = getNumBaseItems();

      for ( int i = 0; i<nItems; i++ )
      {
         ZC baseitem = baseTree.D( i );

         // Only base items flagged uninitialized are appended. The others are assumed present
         // already.
         if(baseitem.isUninitializedIndexFlag())
         {
            // append uninitialized base items to the derived tree
            derivedTree.I( baseitem );
         }
      }
   }

   protected void resetEntries2( boolean fromUndo )
   {
      // Group items map every member base item to the group's position, and other items map their
      // own base item. A base item not reached keeps 0.
      indexMap = new int [ F().c() ];
      ZZ derivedTree = D();
      ZZ baseTree    = F();

      int nItems = derivedTree.b();
      for ( int i = 0; i<nItems ;i++ )
      {
         ZC item = derivedTree.J(i);

         if (item instanceof CZ) {
            CZ otherItem =   (CZ)item;

            int n = otherItem.I();
            for ( int j=0; j<n; j++ ) {
               ZC baseitem = otherItem.I( j );
               indexMap[baseTree.C( baseitem ).
                        getLegacyNewIndex()] = i;
            }
         } else {
            indexMap[  baseTree.C(item).getLegacyNewIndex() ] = i;
         }
      }

      derivedTree.Y();

      int nNumItems = derivedTree.Q().M();
      for (int i=0; i<nNumItems; i++ ) {

         ZC baseItem = baseTree.B( i );

         // Same ordering pass as in finishRead, driven by base record order.
         derivedTree.Z( derivedTree.C( indexMap[ baseItem.getLegacyNewIndex() ] ) );

      }

   }

   protected void ungroup () {

      ZZ derivedItemSet =  E();

      ZZ first = derivedItemSet ;

      UC fld =  first.W();

      ZZ last = G();

      fld.C( last );
      fld.I( last );

      if ( last != null ) {
         last.W().Z( derivedItemSet  );
      } else {
         // With no G() and the item set being the base tree itself, the link to this field is
         // cleared.
         if ( derivedItemSet == F() )  {
            derivedItemSet.I( (UC) null );
         }
      }

      ( D()).Q().I( D() );
   }
}
