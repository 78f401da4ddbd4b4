/*
 * Describes a pivot display rule: a fixed type code, partial/any-match/cache-based flags, an
 * optional extra field or area position, and a growable list of item filters. Static factories
 * build each kind of rule and set noHeader or noData to suit it, and createRule maps a read
 * RuleAtom type onto those factories. After reading, finishRead resolves the stored extra field
 * index and finishes every filter, and only then can appliesTo match cells against the filters and
 * the extra field. sharedNewInstance and sharedCopy duplicate a rule for copy and undo, and
 * isSameAs compares two rules field by field with filters matched regardless of order.
 */
package V;

import Q.CellArea;

import ZI.WeightTable;
import ZI.Copyable;
import ZI.TextBuffer;

/**
 *
 * Rule that defines how a field (or a part of it) translates to a (partial part of a)
 * row or column header on the pivot display.<br>
 * A rule holds a growable list of item filters which must all be matched.
 */

public class MS extends ZI.SharedCopyable {

   /**
    * Payload attached to a rule through setData; it must be Copyable because sharedCopy clones it
    * into the destination context.
    */
   interface Data extends Copyable {
   }

   /**
    * Type codes returned by getType(); appliesTo sends only TYPE_CALCULATED_ITEMS and
    * TYPE_DATA_AREA on to the filter checks and matches TYPE_PIVOT_RANGE without checking filters.
    */
   private static final short TYPE_CALCULATED_ITEMS     =  1;

   private static final short TYPE_DATA_AREA            =  2;

   private static final short TYPE_PIVOT_RANGE          =  3;

   private static final short TYPE_TOP_LEFT             =  4;

   private static final short TYPE_FIELD_TITLE          =  5;

   private static final short TYPE_BLANK_COLUMN_HEADER  =  6;

   /**
    * Area-based title types: TYPE_EXTRA_AREA_POS uses extraFieldArea and extraFieldPos,
    * TYPE_EXTRA_AREA only extraFieldArea, and isPositional treats TYPE_EXTRA_AREA_POS as
    * positional by itself.
    */
   private static final short TYPE_EXTRA_AREA_POS       = 16;
   private static final short TYPE_EXTRA_AREA           = 17;

   /**
    * Fixed at construction and passed on by sharedNewInstance; among the factories only the
    * four-argument createDataItemsRule can set it to true.
    */
   private final boolean anyMatch;

   /**
    * Only slots 0 to filterCount-1 of filters are live; the array starts with two slots and
    * doubles in growFilters, so later slots may be null.
    */
   private int filterCount = 0;
   private ItemFilter[] filters = new ItemFilter[2];
   /**
    * Filled during an undo save in sharedCopy with the source's filter objects and read back on
    * undo rollback.
    */
   private ItemFilter[] filtersBackup;
   private final boolean partial;
   private final short type;

   /**
    * Filled while reading and turned into extraField by finishRead() for cache-based rules. Zero or less
    * means no extra field.
    */
   transient int extraFieldIndex;
   private PivotField extraField;

   /**
    * Owner of the rule; finishRead casts it to PivotCache for cache-based rules, and isSameAs
    * compares it by identity.
    */
   private final PivotFieldContainer fieldContainer;

   /**
    * Starts as (-1, -1, -1, -1) and is changed only through the partial row and column setters,
    * transposePartialArea and sharedCopy.
    */
   private final CellArea partialArea;
   private int extraFieldPos;
   private short extraFieldArea;
   private Data data;

   private int index; // internal use only

   private boolean   noHeader;
   private boolean   noData;

   private boolean   copy;
   private boolean   rowGrandTotal;
   private boolean   columnGrandTotal;

   /**
    * Decides whether finishRead resolves extraFieldIndex and whether appliesTo and buildName use
    * extraField.
    */
   private boolean   cacheBased;

   private boolean   indentedHeading;

   /**
    * Same as the main constructor with anyMatch false.
    */
   private MS ( PivotFieldContainer inputCont, boolean m_bPartial, boolean m_bCacheBased, short nType ) {
      this ( inputCont, m_bPartial, false, m_bCacheBased, nType );
   }

   private MS ( PivotFieldContainer inputCont, boolean m_bPartial,boolean anyMatch, boolean m_bCacheBased, short nType ) {
      super();

      this.fieldContainer = inputCont;

      this.partial = m_bPartial;
      this.anyMatch = anyMatch;
      cacheBased = m_bCacheBased;
      type = nType;

      partialArea = new CellArea ( -1, -1, -1, -1 );
   }

   /**
    * Non-partial rule with anyMatch false.
    */
   private MS ( PivotFieldContainer inputCont, boolean m_bCacheBased, short nType ) {
      this ( inputCont, false, m_bCacheBased, nType );
   }

   // create a blank column header rule
   public static MS createBlankColumnHeaderRule ( PivotFieldContainer inputCont,
                                                  boolean m_bPartial )
   {

      // noData makes appliesTo return false for this rule on every cell.
      MS rule = new MS( inputCont, m_bPartial, false, TYPE_BLANK_COLUMN_HEADER );

      rule.setNoData( true );

      return( rule );
   }

   // a calculated items rule exists only for calculated items
   public static MS createCalculatedItemsRule ( PivotFieldContainer inputCont )
   {
      // Always non-partial and cache-based, so finishRead resolves its extra field index.
      MS rule = new MS( inputCont, false, true, TYPE_CALCULATED_ITEMS );
      rule.setNoHeader( true );

      return rule;
   }

   public static MS createDataItemsRule ( PivotFieldContainer inputCont,
                                          boolean m_bPartial,
                                          boolean m_bCacheBased )
   {
      // Uses the calculated-items type code with noHeader set and anyMatch false.
      MS rule = new MS( inputCont, m_bPartial, m_bCacheBased, TYPE_CALCULATED_ITEMS );
      rule.setNoHeader( true );
      return rule;

   }

   public static MS createDataItemsRule ( PivotFieldContainer inputCont,
                                          boolean m_bPartial,
                                          boolean anyMatch,
                                          boolean m_bCacheBased )
   {
      // Same type code as the three-argument overload, but sets noData instead of noHeader, so
      // appliesTo returns false for it.
      MS rule = new MS( inputCont, m_bPartial, anyMatch, m_bCacheBased, TYPE_CALCULATED_ITEMS );
      rule.setNoData( true );
      return rule;

   }

   public static MS createDataAreaRule ( PivotFieldContainer inputCont,
                                         boolean m_bPartial )
   {
      MS rule = new MS( inputCont, m_bPartial, false, TYPE_DATA_AREA );

      rule.setNoData( true );

      return rule;
   }

   public static MS createFieldTitleRule ( PivotFieldContainer inputCont, PivotTableField field )
   {
      // The extra field is given directly, not through extraFieldIndex, and the rule is not
      // cache-based, so finishRead leaves it as set.
      MS rule = new MS( inputCont, false, false, TYPE_FIELD_TITLE );

      rule.setExtraField( field );
      rule.setNoData( true );

      return rule;
   }

   public static MS createPositionalFieldTitleRule ( PivotFieldContainer inputCont,
                                                     short area,
                                                     int pos )
   {

      // Identifies the title by area and position instead of by field; isPositional returns true
      // for this type.
      MS rule = new MS( inputCont, false, false, TYPE_EXTRA_AREA_POS );

      rule.extraFieldArea = area;
      rule.extraFieldPos = pos;
      rule.setNoData( true );

      return rule;
   }


   public static MS createEmptyAreaRule ( PivotFieldContainer inputCont, short area ) {

      MS rule = new MS( inputCont, false, false, TYPE_EXTRA_AREA );

      rule.extraFieldArea = area;
      rule.setNoData( true );

      return rule;
   }

   public static MS createTopLeftRule ( PivotFieldContainer inputCont,
                                        boolean m_bPartial )
   {
      MS rule = new MS( inputCont, m_bPartial, false, TYPE_TOP_LEFT );
      rule.setNoData( true );

      return rule;
   }

   public static MS createPivotRangeRule ( PivotFieldContainer inputCont )
   {
      // Not partial, not cache-based and noData stays false, so appliesTo returns true for every
      // cell.
      return( new MS( inputCont, false, TYPE_PIVOT_RANGE ) );
   }

   /**
    * Returns true when the extra field is deleted or when any single filter reports isUnused,
    * scanning from the last filter and stopping at the first hit; with no filters and no deleted
    * extra field it returns false.
    */
   boolean allFiltersUnused () {

      boolean rc = extraField != null && extraField.isDeleted();

      for ( int i = filterCount; !rc && i-- > 0; ) {
         rc = filters [ i ].isUnused();
      }

      return rc;
   }

   /**
    * Keeps partial, anyMatch, cacheBased and type, and maps the container to its destination copy.
    * Everything else comes from sharedCopy.
    */
   public Copyable sharedNewInstance(ZI.CopyContext copyContext) {
      return new MS((PivotFieldContainer)fieldContainer.getDstCopy(copyContext),
                   partial, anyMatch,
                   cacheBased,
                   type);
   }

   /**
    * Copies every field not fixed by sharedNewInstance; the destination's partialArea already
    * exists and is overwritten in place.
    */
   public void sharedCopy(ZI.CopyableBase source, ZI.CopyContext dstContext)
   {
      MS org = (MS)source;
      this.partialArea.copy(org.partialArea);

      extraFieldPos = org.extraFieldPos;
      extraFieldArea = org.extraFieldArea;
      noHeader = org.noHeader;
      noData = org.noData;
      copy = org.copy;
      rowGrandTotal = org.rowGrandTotal;
      columnGrandTotal = org.columnGrandTotal;
      cacheBased = org.cacheBased;
      indentedHeading = org.indentedHeading;
      filterCount = org.filterCount;
      index = org.index;
      // The new array keeps the source's capacity, so later setFilter calls grow it at the same
      // counts.
      filters = new ItemFilter [org.filters.length];
      for (int i=0; i<filterCount; i++) {
         // On rollback the filter objects saved earlier are reused and take the source filter's
         // state through copy.
         if (dstContext.isUndoRollback()) {  // undo-restore case
            filters [i] = org.filtersBackup[i];

            filters [i].copy(org.filters[i], dstContext);
         } else {
            filters [i] = (ItemFilter) org.filters[i].clone( dstContext );
            // On undo save each filter is cloned, and the source's own filter objects are kept in
            // filtersBackup for a later rollback.
            if (dstContext.isUndoSave()) { // undo-store case
               filtersBackup = new ItemFilter[filterCount];
               System.arraycopy(org.filters, 0, filtersBackup, 0, filterCount);
            }
         }
      }

      this.data = org.data != null ? (Data)org.data.clone( dstContext ) :
                                     null ;

      super.sharedCopy(source, dstContext);

      // extraField is mapped to its copy in the destination context, not cloned, and this is done
      // after the superclass copy.
      this.extraField = org.extraField != null ?
                        (PivotField) org.extraField.getDstCopy( dstContext ) :
                        null ;

   }

   public boolean supersedes( MS overruledRule )
   {
       return false;
   }

   /**
    * Tells whether a field-item-pair is affected by this rule.
    *
    * @param pivot        the pivot view
    * @param rowLeaf      the row INDEX of the URecord
    * @param colLeaf      the col INDEX of the URecord
    */
   boolean appliesTo ( PivotTable pivot, int rowLeaf, int colLeaf ) {

      // Every factory except createCalculatedItemsRule, createPivotRangeRule and the
      // three-argument createDataItemsRule sets noData, so those rules stop here.
      if ( isNoData() ) {
         return false;
      }

      switch( getType() ) {
         case TYPE_CALCULATED_ITEMS:
         case TYPE_DATA_AREA:
            break;
         case TYPE_PIVOT_RANGE :
            return true;
         default :
            return false;
      }

      PivotAxis axis;

      // all filters have to apply
      for ( int i = 0    ; i < getFilterCount() ; i++ ) {
         if ( !getFilter( i ).appliesToLineItems( pivot, rowLeaf, colLeaf ) ) {
            return false;
         }
      }

      // Rules that are not cache-based, or have no extra field, match as soon as all filters pass.
      if ( !isCacheBased() || extraField == null ) {
         return( true );
      }

      int leaf = rowLeaf;
      DataFieldEntry fa;

      // Tries rowLeaf with pivot.getRowAxis() first and falls back to colLeaf with pivot.getColumnAxis(). If both fail,
      // a single entry in pivot.getDataFields() decides, and otherwise the rule matches.
      if ( leaf == -1 || !( axis = pivot.getRowAxis() ).hasDataField() ) {
         leaf = colLeaf;
         if ( leaf == -1 || !( axis = pivot.getColumnAxis() ).hasDataField() ) {
            // With exactly one data field, a cell on neither axis matches only if that data
            // field's source is extraField; with zero or several data fields it matches.
            if ( pivot.getDataFields().getEntryCount() == 1 ) {
               return ( extraField == pivot.getDataFields().getDataFieldEntry( 0 )
                             .getDataField().getSource());
            } else {
               return( true );
            }
         }
      }
      // The line at leaf holds a DataFieldEntry at the axis's data field position, and the rule
      // matches only when its source is extraField.
      fa = (DataFieldEntry) axis.getLine( leaf ).getEntry( axis.getDataFieldPosition() );

      return( extraField == fa.getDataField().getSource() );
   }


   public PivotField getField ( ) {
      switch( type ) {
         case TYPE_EXTRA_AREA :
         case TYPE_EXTRA_AREA_POS :
      }

      return null;
   }

   public PivotFieldContainer getFieldContainer() {
       return fieldContainer;
   }


   public PivotField getExtraField() {
       return extraField;
   }

   public short getExtraFieldArea() {
       return extraFieldArea;
   }

   public int getExtraFieldPos() {
       return extraFieldPos;
   }

   public short getType() {
          return type;
   }

   public boolean isCacheBased() {
       return cacheBased;
   }

   public boolean isColumnGrandTotal() {
       return columnGrandTotal;
   }

   public boolean isIndentedHeading() {
       return indentedHeading;
   }

   public boolean isNoHeader() {
      return noHeader;
   }

   public boolean isNoData() {
      return noData;
   }

   public boolean isRowGrandTotal() {
       return rowGrandTotal;
   }

   public void setColumnGrandTotal(boolean columnGrandTotal) {
      this.columnGrandTotal = columnGrandTotal;
   }

   public void setExtraField(PivotField extraField) {
      this.extraField = extraField;
   }

   /**
    * Only stores the index; finishRead turns it into extraField, and only for cache-based rules.
    */
   public void setExtraFieldIndex( int nIndex ) {
        this.extraFieldIndex = nIndex;
   }

   public void setIndentedHeading(boolean indentedHeading) {
      this.indentedHeading = indentedHeading;
   }

   public void setNoHeader(boolean noHeader) {
      this.noHeader = noHeader;
   }

   public void setNoData(boolean noData) {
      this.noData = noData;
   }

   public void setRowGrandTotal(boolean rowGrandTotal) {
      this.rowGrandTotal = rowGrandTotal;
   }

   /**
    * Return true if this is a positional field title rule or if
    * this rule contains a positional item filter.
    *
    * @return boolean
    */
   public boolean isPositional(){

       // A positional area type is enough. Otherwise any filter reporting isByPosition() makes the rule
       // positional.
       boolean bRetval ;

       switch (type) {
           case TYPE_EXTRA_AREA_POS:
               bRetval=true;
               break;
           default:
               // look for a positional filter
               bRetval=false;
               for (int i=this.getFilterCount(); !bRetval && i-->0;){
                   bRetval=getFilter(i).isByPosition();
               }
       }

       return bRetval;
   }

   boolean isAnyMatch() {
      return anyMatch;
   }

   public boolean isPartial() {
      return partial;
   }

   public void transposePartialArea(){
       partialArea.transpose();
   }

   public int getPartialRow1(){
       return partialArea.getRow1();
   }

   public int getPartialRow2(){
       return partialArea.getRow2();
   }

   public int getPartialCol1(){
       return partialArea.getCol1();
   }

   public int getPartialCol2(){
       return partialArea.getCol2();
   }

   public void setPartialRow1 (int val ) {
       partialArea.setRow1(val);
   }

   public void setPartialRow2 (int val ) {
       partialArea.setRow2(val);
   }

   public void setPartialCol1 (int val ) {
       partialArea.setCol1(val);
   }

   public void setPartialCol2 (int val ) {
       partialArea.setCol2(val);
   }


   /**
    * Reads the array directly, so callers must keep nFilter below getFilterCount().
    */
   public ItemFilter getFilter ( int nFilter ) {
      return filters [ nFilter ];
   }


   public int getFilterCount () {
      return ( filterCount );
   }

   /**
    * @param nFilter  index of filter to set
    * @param filter  filter to set
    */
   public void setFilter ( int nFilter, ItemFilter filter ) {
      // Replacing an existing slot leaves the count unchanged, while any index at or past
      // filterCount raises it by one, which lets addFilter append. Example: with two filters in a
      // two-slot array, a third call raises the count to 3 and doubles the array to four slots.
      if ( nFilter >= filterCount ) {
         filterCount++;
         if (filterCount > filters.length) {
            growFilters();
         }
      }
      filters [ nFilter ] = filter;
   }

   public void addFilter(ItemFilter filter) {
      setFilter(filterCount, filter);
   }

   /**
    * Doubles the capacity and keeps the existing entries in their slots; filters starts with two
    * slots, so the length never stays at zero.
    */
   protected void growFilters () {
       ItemFilter [ ] oldArray = this.filters;

       this.filters = new ItemFilter [ oldArray.length * 2 ];

       System.arraycopy( oldArray, 0, this.filters, 0, oldArray.length );
   }

   public void setData ( Data data ) {

      this.data = data;
   }

   public Data getData () {

      return( data );
   }

   /**
    * Runs after reading has set extraFieldIndex and the filters; non-cache-based rules keep
    * whatever extraField was set and skip the filters' finishRead.
    */
   protected void finishRead () {

      if ( isCacheBased() ) {
         // Zero or a negative index means no extra field, so cache field 0 can never become the
         // extra field here.
         extraField = ( extraFieldIndex <= 0 ) ?
               null :
               ( (PivotCache) fieldContainer ).getField( extraFieldIndex );

         for ( int i = filterCount     ; i-- > 0 ; ) {
            filters [ i ].finishRead();
         }
      }
   }

   /**
    * Scalar fields are compared by value and the container and extraField by identity, while
    * anyMatch and data are not compared; filters are matched regardless of order, each one here
    * needing some filter in other for which matches holds.
    */
   protected boolean isSameAs( MS other ) {

      if ( fieldContainer != other.fieldContainer ||
           partial != other.partial ||
           type != other.type ||
           extraFieldPos != other.extraFieldPos || extraFieldArea != other.extraFieldArea ||
           partialArea.compare( other.partialArea, (ZI.CopyContext) null ) != 0 ||
           extraField != other.extraField ||
           noHeader != other.noHeader ||
           noData != other.noData ||
           rowGrandTotal != other.rowGrandTotal ||
           columnGrandTotal != other.columnGrandTotal ||
           cacheBased != other.cacheBased ||
           indentedHeading != other.indentedHeading ||
           index != other.index ||
           filterCount != other.filterCount ) {
         return false;
      }

      int i;
      int j;
      int l = filterCount;
      int m = other.filterCount;

      for ( i = 0          ; i < l ; i++ ) {
         for ( j = 0          ; j < m ; j++ ) {
            if ( filters [ i ].matches( other.filters [ j ] ) ) {
               break;
            }
         }
         // j reaches m only when the inner loop ended without finding a matching filter.
         if ( j == m ) {
            return false;
         }
      }

      return true;
   }

   /**
    * One matching filter is enough here, unlike appliesTo; with no filters the result is false.
    */
   protected boolean anyFilterMatches( PivotField targetField,
                                       PivotItem targetItem ) {

      for (int i = 0; i < filterCount; i++) {
         if ( filters[ i ].anyMatch( targetField,
                                     targetItem ) ) {
            return true;
         }
      }

      return false;
   }

   /**
    * Stops at the first filter that fails, so i equals filterCount only when all passed; a rule
    * without filters always meets.
    */
   protected boolean allFiltersMeet( PivotAxis nt,
                                     PivotDataField.AxisLine item,
                                     int nDimension ) {

      int i = 0;

      for ( ;
            i < filterCount &&
            filters [ i ].meetsCriteria( nt, item, nDimension ) ;
            i++ ) {
      }

      return( i == filterCount );
   }

   protected void markFiltersUsed( ) {

      for ( int i = 0          ; i < filterCount ; i++ ) {
         filters [ i ].setItemsUsed();
      }
   }

   /**
    * Joins the filter names with single spaces, then for cache-based rules adds the extra field's
    * name from the pivot, wrapped in single quotes when needed.
    */
   protected TextBuffer buildName( PivotTable pivot ) {

      TextBuffer buff = new TextBuffer();

      for ( int i = 0          ; i < filterCount ; i++ ) {

         if ( i > 0 ) {
            buff.append( ' ' );
         }

         buff.append( filters [ i ].getName( pivot ) );
      }

      if ( extraField != null ) {

         // The separator is added only when filter names precede the field name (cache-based rules).
         if ( buff.m_nLength > 0 && isCacheBased() ) {
            buff.append( ' ' );
         }

         WeightTable wt = pivot.getGroup().getWeightTable();
         PivotField ef = extraField;
         boolean bNeedsquotes = false;
         char chUsed = '\'';
         // Non-cache-based rules add nothing for extraField.
         if ( isCacheBased() ) {

            // The pivot field is looked up by the cache field's legacy new index, so extraField
            // must be a PivotCacheField here.
            TextBuffer nameC =
               pivot.getField(
                     ( (PivotCacheField) ef ).getLegacyNewIndex() ).getName();

            // Quotes are needed when the weight table says so or when the name's first character
            // does not weigh as a letter.
            bNeedsquotes = wt.needsQuotes( nameC ) ||
                           ! wt.isLetter( wt.getParseWeight( nameC.charAt( 0 ) ) );

            if ( bNeedsquotes ) {
               buff.append( chUsed );
            }

            buff.concat3dPart( wt,
                               nameC,
                               bNeedsquotes );

            if ( bNeedsquotes ) {
               buff.append( chUsed );
            }
         }
      }

      return( buff );
   }

   int getIndex () {
      return index;
   }

   void setIndex ( int nIndex ) {

      index = nIndex;
   }

   /**
    * Atom types 0 and 6 build a blank column header rule, 1 a data items or calculated items rule,
    * 2 a data area rule, 3 a pivot range rule, 4 a top-left rule and 5 a field title rule; any
    * other type returns null.
    */
   public static MS createRule ( RuleAtom ruleAtom,
                                PivotTable pivot,
                                int fieldIndex,
                                boolean bPartial,
                                PivotCache cache )
   {

      MS rule = null;

      int nRuleType = ruleAtom.getType();

      // type 6 is treated like type 0 (blank column header)
      if ( nRuleType == 6 ) {
         nRuleType = 0;
      }

      // Case labels are one above the atom type, so case 1 handles type 0.
      switch( nRuleType + 1 ) {
         case 1 :
            rule = createBlankColumnHeaderRule( pivot, bPartial );
            break;
         case 2 :
            // With an IField container the rule becomes a calculated items rule, and nCacheVersion
            // is kept as its extra field index for finishRead(). Such rules must not be partial.
            if ( cache == null ) {

               rule = createDataItemsRule( pivot, bPartial, false );
            } else
            {
               if ( bPartial ) {
                   throw new AssertionError();
               }
               // fieldIndex is stored, not resolved; finishRead turns it into extraField because
               // this rule is cache-based.
               rule = createCalculatedItemsRule( cache );
               rule.setExtraFieldIndex( fieldIndex );
            }
            break;
         case 3 :
            rule = createDataAreaRule( pivot, bPartial );
            break;
         case 4 :
            rule = createPivotRangeRule( pivot );
            break;
         case 5 :
            rule = createTopLeftRule( pivot, bPartial );
            break;
         case 6 :
            // 255 is rejected. 254 selects pivot.getDataField(), and any other value is an index into
            // pivot.getField().
            if (fieldIndex == 255)
                throw new AssertionError();
            rule =
               createFieldTitleRule( pivot,
                                     (PivotTableField)
                                        ( fieldIndex != 254 ?
                                             pivot.getField( fieldIndex ) :
                                             pivot.getDataField() ) );
            break;
      }

      return( rule );
   }


   /**
    * Loaded lazily by the first Array constructed and reused afterwards.
    */
   static Class msClass;
   /**
    * Object array of rules that keeps a typed view of its backing array, so getElement returns MS
    * without a cast.
    */
   static class Array extends ZI.ObjectArray{
      private MS [] elements;

      public Array() {
         super(msClass != null ? msClass : (msClass=ZI.CellRefParser.classForName("V.MS")));
      }

      /**
       * The cast fails unless the array passed in is an MS[].
       */
      protected void setElements( Object[] elements ) {
         super.setElements( elements );
         this.elements = (MS [] )elements;
      }

      public Copyable newInstance( ZI.CopyContext dstContext ) {
         return new MS.Array();
      }

      protected MS getElement( int nIndex ) {
         return elements[ nIndex ];
      }
   }
}
