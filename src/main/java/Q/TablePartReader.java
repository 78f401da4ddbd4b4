/*
 * Loads one table definition part into a SheetTable on a worksheet, either by streaming it through
 * an XmlPartReader keyed by the two enums below (ParseTablePart) or by parsing it as a DOM
 * document taken from the package (ParseTableParts). Both paths evaluate the ref attribute through
 * the book's calc engine to get the table area, create the table through the sheet's list objects,
 * then copy the id, display name and totals-row settings. Column attributes are matched by
 * position to entries of the new table's column list. Style info sets stripes and, for built-in
 * names only, the table style. The autoFilter element is stored as text in AutoFilterStream rather
 * than interpreted.
 */
package Q;

import DI.XmlPartReader;

import enums.BuiltInTableStyle;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TablePartReader {
    /**
     * The streaming reader reports child elements as these constants, so the switch in
     * ParseTablePart can dispatch on them.
     */
    public enum Element4Table
    {
    	table,
    	autoFilter,
    	tableColumns,
    	tableColumn,
    	calculatedColumnFormula,
    	tableStyleInfo,
    }
    /**
     * Attribute constants the streaming reader reports; the same constant (name, id) is handled
     * differently depending on whether the table, a column or the style info is current.
     */
    public enum Attribute4Table
    {
    	id,
    	count,
    	name,
    	displayName,
    	ref,
    	totalsRowCount,
    	totalsRowShown,
    	insertRowShift,
    	showFirstColumn,
    	showLastColumn,
    	showRowStripes,
    	showColumnStripes,
    	totalsRowLabel,
    	totalsRowFunction,
    }
    /**
     * Evaluates the ref text, such as "A1:C10", on the sheet at row 0, column 0. Throws ZI.LibraryException when
     * the engine returns nothing or the result is not a range.
     */
    private RangeRef parseRangeRef(Worksheet sheet, String strRef) throws ZI.LibraryException  {
 	   Workbook book=sheet.getBook();
 	   // The calc engine is asked for the value of the reference text at cell (0, 0); only a range
 	   // result is usable, so two separate null checks follow.
 	   CalcResult value=book.m_cache.getCalcEngine().evaluate(strRef, sheet, 0,0 , false, book.getGroup().getBasicLocaleInfo( 536870912));
 	   if(value==null)throw new ZI.LibraryException("null");
 	   RangeRef arearef=value.getRangeRef();
 	   if(arearef==null)throw new ZI.LibraryException("null");
 	   return arearef;
    }
    /**
     * Attributes are all read first because Create needs both the name and the area; only after
     * the table exists are the child elements walked and applied to it.
     */
    public void ParseTablePart(InputStream tablexml, Workbook book, Worksheet sheet,Hashtable relshash) throws DI.XmlReadException, ZI.LibraryException  {
 	   try{
 		  book.getCalcEngine();
 		  DI.XmlPartReaderFactory dompkg=new DI.XmlPartReaderFactory();
 		 DI.XmlNamespaces relnamespaceregistry=new DI.XmlNamespaces(
 				 "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
 		 relnamespaceregistry.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
 		  XmlPartReader reader= dompkg.createXMLReader(relnamespaceregistry, Element4Table.class,Attribute4Table.class, tablexml,book.m_readerHint);
 		 /*
 		  * attributes
 		  */
 		  String tablename=null;
 		       SheetTable list =null;
 		 		       int id=-1;
 		 		       String displayname=null;
 		 		       int totalsRowCount = 0;
 		 		       boolean totalsRowShown = false;
 		 		       boolean insertRowShift = false;
 		 		       RangeRef arearef=null;
 		       // Missing attributes keep their defaults: null name and area, id -1, totals count
 		       // 0, both flags false.
 		       for(Attribute4Table attribute:(Iterable<Attribute4Table>) reader.attributes()) { 
 		       switch(attribute) {
 		       case name:{
 		    	   tablename=reader.getText();
 		    	   break;
 		       }
 		       case ref:{
 		    	   arearef = parseRangeRef(sheet, reader.getText());
 		    	   break;
 		       }
 		       case id:{
 		    	   id=reader.getInt();
 		    	   break;
 		       }
 		       case displayName:{
 		    	   displayname=reader.getText();
 		    	   break;
 		       }
 		       case totalsRowCount:{
 		    	  totalsRowCount = reader.getInt();
 		    	   break;
 		       }
 		       case totalsRowShown:{
 		    	  totalsRowShown = reader.getBoolean();
 		    	   break;
 		       }
 		       case insertRowShift:{
 		    	  insertRowShift = reader.getBoolean();
 		    	   break;
 		       }
 		       default:
 		       }
 		       }
 		        // arearef stays null when the part has no ref attribute, and Create receives it as
 		        // is.
 		        list = sheet.getListObjects().Create(tablename, arearef);
 		        list.setIndex(id);
 		        list.setDisplayName(displayname);
 		        list.setTotalRowCount(totalsRowCount);
 		       // A shown totals row overrides an explicit count: totalsRowCount="1" with
 		       // totalsRowShown="1" ends with count 0, since the reset comes after the earlier
 		       // set.
 		       if(totalsRowShown){
 		    	   list.setTotalRowShown(totalsRowShown);
 		    	   list.setTotalRowCount(0);
 		       }
 		       // The table keeps this flag as an int: true becomes 1, false 0.
 		       list.setInsertRowShift(insertRowShift?1:0);
 		       	   for(Element4Table element:(Iterable<Element4Table>) reader.childElements()) { 
 		       	   switch(element) {
 		       	   case table:{
 		       		   break;
 		       	   }
 		       	   case autoFilter:{
 		       		   // The filter is kept as the element's text for later use; its criteria are
 		       		   // not read here.
 		       		   list.AutoFilterStream=reader.getElementText(null, null);
 		       		   break;
 		       	   }
 		       	   case tableColumns:{
 		       		  
 		       		   // Counts column slots; it advances only when an id attribute is met, so the
 		       		   // n-th id-bearing tableColumn fills the n-th entry of the column list.
 		       		   int columnindex=0;
 		       		   ArrayList columns = list.getColumns();
 		       		   // Only tableColumn children are visited; each one's attributes and its
 		       		   // calculatedColumnFormula child apply to the column picked by its id.
 		       		   for(Element4Table tableColumnElement:(Iterable<Element4Table>) reader.childElements(Element4Table.tableColumn)){
 		       			   TableColumn tablecolumn=null;
 		       			   for(Attribute4Table attribute:(Iterable<Attribute4Table>) reader.attributes()) { 
 		    		 		       switch(attribute) {
 		    		 		       case name:{
 		    		 		    	  tablecolumn.setName(reader.getText());
 		    		 		    	   break;
 		    		 		       }
 		    		 		       case id:{
 		    		 		    	  int columnid = reader.getInt();
 		    		 		    	  // The column comes from the table's existing list by
 		    		 		    	  // position, not by the id value; the id is then stored on
 		    		 		    	  // it.
 		    		 		    	  tablecolumn = (TableColumn) columns.get(columnindex++);
 		    		 		    	  tablecolumn.setId(columnid);
 		    		 		    	   break;
 		    		 		       }
 		    		 		       case totalsRowLabel:{
 		    		 		    	  tablecolumn.setTotalRowLabel(reader.getText());
 		    		 		    	   break;
 		    		 		       }
 		    		 		       case totalsRowFunction:{
 		    		 		    	  tablecolumn.setTotalcalculation(reader.getText());
 		    		 		    	   break;
 		    		 		       }
 		    		 		       default:
 		    		 		       }
 		    		 		       }
 		       			   // The formula text is stored as written, without being parsed here.
 		       			   for(Element4Table element1:(Iterable<Element4Table>) reader.childElements(Element4Table.calculatedColumnFormula)){
 		       				  String formula=reader.getText();
 		       				  tablecolumn.setCalculatedFormula(formula);
 		       			   }
 		       		   }
 		       		   break;
 		       	   }
 		       	   case tableStyleInfo:{
 		       		 for(Attribute4Table attribute:(Iterable<Attribute4Table>) reader.attributes()) { 
 		 		       switch(attribute) {
 		 		       case name:{
 		 		    	  // Only a built-in style name matches a BuiltInTableStyle constant; a custom style name leaves
 		 		    	  // the built-in style unset.
 		 		    	  try { list.setTableBuiltInStyles(BuiltInTableStyle.valueOf(reader.getText())); } catch(IllegalArgumentException e) { }
 		 		    	   break;
 		 		       }
 		 		       case showRowStripes:{
 		 		    	  list.setRowStripes(reader.getBoolean());
 		 		    	   break;
 		 		       }
 		 		      case showColumnStripes:{
  		 		    	  list.setColumnStripes(reader.getBoolean());
  		 		    	   break;
  		 		       }
 		 		       default:
 		 		       }
 		 		       }
 		       		   break;
 		       	   }
 		       	   default:
 		       	   }
 		       	   }

 	 }
 	 catch(Throwable e){
 		 throw e;
 	 }
    }
      /**
       * This is the DOM parse of one table part, named relative to xl/worksheets/. Any Exception
       * is rethrown to the caller, as in the streaming parse.
       */
      public void ParseTableParts(SI.ZipPackage pkgreader,ReaderContext context, String tablePartPath) throws Exception
      {
		
  		Worksheet sheet = context.sheetImpl();
  	   Workbook book=context.bookImpl();
  	   
  	  // The part name is resolved against the worksheets folder: "../tables/table1.xml" becomes
  	  // "xl/worksheets//../tables/table1.xml", the empty and ".." segments drop out, giving
  	  // "xl/tables/table1.xml".
  	  String tablePartName=PartPaths.CombinePath("xl/worksheets/", tablePartPath);
		Hashtable hash;
		  Element d;
		try {
			String relname = PartPaths.GetCorrespondingRelations(tablePartName);
			// CombinePath returns names without a leading '/', so one is added for the package
			// lookup; a missing or unreadable rels part yields an empty table.
			hash = RelationshipsReader.ReadDrawingRels(pkgreader,
					 "/" + relname);
			
		InputStream stream = pkgreader.GetPart("/" + tablePartName);
		// Everything below reads attributes and children of the root table element.
		d = SI.DomHelper.parseXML(stream).getDocumentElement();
		
    	  String tablename=null;
		if (SI.DomHelper.hasAttribute(d, "name"))
			tablename= SI.DomHelper.getAttribute(d, "name");
   RangeRef arearef=null;
   if(SI.DomHelper.hasAttribute(d,"ref"))
   {
	   arearef = parseRangeRef(sheet, SI.DomHelper.getAttribute(d, "ref"));
   }

   SheetTable list = sheet.getListObjects().Create(tablename, arearef);
    // The name is also recorded in the book's list of table names, which the streaming path does
    // not do.
    book.getTableNamesList().add(tablename);
             int id=-1;
     if(SI.DomHelper.hasAttribute(d,"id"))
     {
    	 id = SI.DomHelper.getAttributeAsInt(d, "id");
    	list.setIndex(id);
     }
     if(SI.DomHelper.hasAttribute(d,"displayName"))
     {
       list.setDisplayName(SI.DomHelper.getAttribute(d, "displayName"));
     }
  if(SI.DomHelper.hasAttribute(d,"totalsRowCount"))
  {
 	 list.setTotalRowCount(SI.DomHelper.getAttributeAsInt(d, "totalsRowCount"));
  }
  // As in the streaming parse, a present totalsRowShown attribute resets the totals row count to 0
  // after any value set above.
  if(SI.DomHelper.hasAttribute(d,"totalsRowShown"))
  {
 	list.setTotalRowShown(SI.DomHelper
				.getAttributeAsBoolean(d, "totalsRowShown"));
 	list.setTotalRowCount(0);
  }
  if(SI.DomHelper.hasAttribute(d,"insertRowShift"))
  {
 	 // insertRowShift is a boolean, mapped to 1 or 0 as in the streaming parse.
 	 list.setInsertRowShift(SI.DomHelper.getAttributeAsBoolean(d, "insertRowShift")?1:0);
  }

  	 
  	 // Only the first child with each tag name is used for the autoFilter, tableColumns and
  	 // tableStyleInfo elements.
  	 Element autoFilterStream=SI.DomHelper.getChildNodeByTagName(d, "autoFilter");
	 if(autoFilterStream!=null)
	 {
		 serializeAutoFilter(list,autoFilterStream,hash); 
    }
  	 Element tableColumns=SI.DomHelper.getChildNodeByTagName(d, "tableColumns");
  	  if(tableColumns!=null)
  	  {
  		 parseTableColumns(list,tableColumns,hash); 
  	  }
  	  Element tableSytleInfo=SI.DomHelper.getChildNodeByTagName(d, "tableStyleInfo");
  	  if(tableSytleInfo!=null)
  	  {
  		 parseTableStyleInfo(list,tableSytleInfo,hash);
  	   
      }
		} catch (Exception e) {
			throw e;
		}
    
      }
    
    /**
     * Each attribute is applied only when present, so absent ones leave the table's current
     * settings.
     */
    private void parseTableStyleInfo(SheetTable list,Element table,Hashtable hash)
    {
    	
    	 if(SI.DomHelper.hasAttribute(table,"name"))
         {

    // valueOf accepts only exact BuiltInTableStyle constant names; any other style name is ignored
    // and leaves the built-in style unset.
    try { list.setTableBuiltInStyles(BuiltInTableStyle.valueOf(SI.DomHelper.getAttribute(table, "name"))); } catch(IllegalArgumentException e) { }
  }
    	 if(SI.DomHelper.hasAttribute(table,"showRowStripes"))
         {
    list.setRowStripes(SI.DomHelper.getAttributeAsBoolean(table, "showRowStripes"));
         }
    	 if(SI.DomHelper.hasAttribute(table,"showColumnStripes"))
         {
    list.setColumnStripes(SI.DomHelper.getAttributeAsBoolean(table, "showColumnStripes"));
   }
    	
    }
    /**
     * The i-th tableColumn element maps to the i-th entry of the table's column list, chosen when
     * its id attribute is present.
     */
    private void parseTableColumns(SheetTable list,Element table,Hashtable hash)
    {
    	ArrayList columns = list.getColumns();
    	NodeList nlist=SI.DomHelper.getChildNodesByTagName(table, "tableColumn");
    	 for(int i=0;i<nlist.getLength();i++)
    	 {
    		 Element c=(Element) nlist.item(i);
    		 TableColumn tablecolumn=null;
    		 if(SI.DomHelper.hasAttribute(c,"id"))
    		 {
    			int id = SI.DomHelper.getAttributeAsInt(c, "id");
    			 tablecolumn = (TableColumn) columns.get(i);
    			 tablecolumn.setId(id);
    			 
    		 }
    		 
    		 if(SI.DomHelper.hasAttribute(c,"name"))
    		 {
    			 tablecolumn.setName(SI.DomHelper.getAttribute(c, "name"));
    		 }
    		 if(SI.DomHelper.hasAttribute(c,"totalsRowLabel"))
    		 {
    			 tablecolumn.setTotalRowLabel(SI.DomHelper.getAttribute(c, "totalsRowLabel"));
    		 }
    		 if(SI.DomHelper.hasAttribute(c,"totalsRowFunction"))
    		 {
    			 tablecolumn.setTotalcalculation(SI.DomHelper.getAttribute(c, "totalsRowFunction"));
    		 }
    		 // Only the first calculatedColumnFormula child is read; its text becomes the column's
    		 // calculated formula.
    		 Element calculatedColumnFormula=SI.DomHelper.getChildNodeByTagName(c, "calculatedColumnFormula");
    		 if(calculatedColumnFormula!=null)
    		 {
    			String formula = SI.DomHelper.getValue(calculatedColumnFormula);
    		tablecolumn.setCalculatedFormula(formula);
    		 }
    	 }
    }
    /**
     * The autoFilter element is serialized back to XML text and stored in AutoFilterStream instead
     * of being interpreted.
     */
    private void serializeAutoFilter(SheetTable list,Element autofilter,Hashtable hash)
    {
   	 StringWriter writer=new StringWriter();
 		try {
 			// A transformer without a stylesheet copies the DOM subtree unchanged into the writer.
 			Transformer transformer = TransformerFactory.newInstance()
 					.newTransformer();
 		
 			transformer.transform(new DOMSource(autofilter),
 					new StreamResult(writer));
 		} catch (TransformerException e) {

 		}
 		// The writer is read only after the transform, so it holds the whole serialized element.
 		String filterstream=writer.toString();
 		// drop the XML declaration
 		filterstream=filterstream.substring(filterstream.indexOf("?>")+2);
 		// The stored text is the autoFilter markup as it appeared under the table element.
 		list.AutoFilterStream=filterstream;
    }
	}
