/*
 * Reads an .xlsx package into the in-memory workbook held by m_context. Construct runs the steps
 * in a fixed order: theme, styles.xml, shared strings, workbook.xml with every sheet part, then
 * document properties. Most parts are walked with an XmlPartReader built from one of the nested
 * element/attribute enum pairs, and each handler switches on the enum constant and passes the
 * reader to the next handler for its children. Fonts, fills, borders, cell formats, differential
 * formats and shared strings are kept in lists whose positions equal the ids that sheet XML refers
 * to, so they must be loaded before any sheet is read. Per-sheet state lives in fields such as
 * arrayFormulasByColumn and in the context, which readWorkbookAndSheets switches to each sheet
 * before it is read.
 */
package Q;

import DI.XmlReadException;
import DI.XmlPartReader;
import DI.XmlPartReaderFactory;
import DI.XmlNamespaces;
import N.TextRuns;
import N.ColorRef;
import N.FontFormat;
import P.CustomPropertyType;
import P.CustomDocumentProperty;
import SI.Relationships;
import SI.Relationship;
import V.PivotTable;
import V.PivotTableReader;
import V.PivotCacheReader;
import V.PivotCache;
import ZI.CF;
import ZI.WorkbookGroup;
import ZI.StringParser;
import ZI.BasicLocaleInfo;
import ZI.ValueFormat;
import ZI.LibraryException;
import ZI.TextBuffer;
import ZI.CorruptFileException;
import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Implements the engine for importing .xlsx documents.
 */
public class XlsxReader extends XlsxReaderBase {
	/**
	 * Theme colours loaded by loadTheme. readColor resolves theme attributes through it and
	 * getTheme hands it out. It starts as an empty ThemeColors, so a package whose theme part is
	 * missing or unreadable keeps that default.
	 */
	private ThemeColors workbookTheme = new ThemeColors();
	/**
	 * Attribute names of workbook.xml that readWorkbookPart and its helpers switch on.
	 * readWorkbookPart reads each sheet's relationship id through r_id, using the r prefix it
	 * registers on the reader.
	 */
	public enum Attribute4Workbook {
		appName,
		lastEdited,
		lowestEdited,
		rupBuild,
		codeName,
		name,
		sheetId,
		state,
		r_id,
		activeTab,
		firstSheet,
		minimized,
		showSheetTabs,
		tabRatio,
		windowHeight,
		windowWidth,
		xWindow,
		yWindow,
		lockStructure,
		lockWindows,
		workbookPassword,
		localSheetId,
		hidden,
		function,
		functionGroupId,
		vbProcedure,
		cacheId,
		calcId,
		calcMode,
		refMode,
		calcOnSave
	};

	/**
	 * Element names of workbook.xml. readWorkbookPart dispatches on the top-level ones, and the
	 * sheets, definedNames, externalReferences and pivotCaches handlers iterate their child
	 * constants (sheet, definedName, externalReference, pivotCache).
	 */
	public enum Element4Workbook {
		workbook,
		fileVersion,
		workbookPr,
		bookViews,
		workbookView,
		sheets,
		sheet,
		workbookProtection,
		definedNames,
		definedName,
		calcPr,
		externalReferences,
		externalReference,

		pivotCaches,
		pivotCache
	};

	/**
	 * Attributes of a Relationship element in a .rels part; readRelations keeps Id as the key and
	 * Target and Type as the value.
	 */
	public enum Attribute4Relations {
		Type,
		Id,
		Target
	};

	/**
	 * The only element readRelations acts on; any other constant falls to its default branch.
	 */
	public enum Element4Relations {
		Relationship
	};

    /**
     * Attribute names of styles.xml, shared by readNumFmts, readBorders, readGradientFill, readXf,
     * readAlignment and readDxf. The same constant serves different elements: style is read on
     * border sides, and type is read on gradientFill.
     */
    public enum Attribute4Style {numFmtId,
        formatCode,
        count,
        diagonalDown,
        diagonalUp,
        outline,
        style,
        patternType,
        val,
        applyAlignment,
        applyBorder,
        applyFill,
        applyFont,
        applyNumberFormat,
        applyProtection,
        borderId,
        fillId,
        fontId,
        pivotButton,
        quotePrefix,
        xfId,
        name,
        builtinId,
        iLevel,
        hidden,
        /* style cellStyleElement */
        customBuiltin,
        /* style alignment */
        horizontal,
        indent,
        justifyLastLine,
        readingOrder,
        relativeIndent,
        shrinkToFit,
        textRotation,
        vertical,
        wrapText,
        /* style protection */
        locked,
        /* style color */
        rgb,
        /* style conditional Format */
        type,
        /* style border*/
        top,
        bottom,
        left,
        right,
        /* style gradientFill*/
        degree
    };

    /**
     * Element names of styles.xml. readStyles dispatches the section elements, and the section
     * readers iterate the child constants such as xf, font, fill, border and dxf.
     */
    public enum Element4Style {styleSheet,
        numFmts,
        numFmt,
        borders,
        border,
        bottom,
        diagonal,
        left,
        right,
        top,
        color,
        fills,
        fill,
        patternFill,
        bgColor,
        fgColor,
        fonts,
        font,
        b,
        charset,
        condense,
        extend,
        family,
        name,
        i,
        outline,
        scheme,
        shadow,
        strike,
        sz,
        u,
        vertAlign,
        cellStyleXfs,
        xf,
        alignment,
        protection,
        cellStyles,
        cellStyle,
        cellXfs,
        colors,
        indexedColors,
        rgbColor,
        dxfs,
        dxf,
        extLst,
        rFont,
        gradientFill,
        stop
    };

    /**
     * Element names of docProps/core.xml and docProps/custom.xml. loadCoreProperties switches on
     * the cp_, dc_ and dcterms_ constants, and ParseCustomProperty switches on the vt_ constants
     * that carry a custom property's typed value.
     */
    public static enum Element4DocProperties {

        cp_category, 
        dcterms_created,
        dc_creator,
        dc_description,
        cp_keywords,
        cp_lastModifiedBy,
        cp_lastPrinted,
        dcterms_modified,
        dc_subject,
        dc_title,
        Properties,
        property,
        vt_lpwstr,
        vt_filetime,
        vt_r8,
        vt_i4,
        vt_int,
        vt_bool,

    }

    /**
     * The only attribute read from custom properties: the property name that is passed to
     * CustomDocumentProperties.Add.
     */
    public static enum Attribute4DocProperties {

        name
    }

    /**
     * Element names for sheet parts. The same enum is used for sharedStrings.xml and external link
     * parts, and for the font and colour sub-readers opened while reading styles, so readFont and
     * readColor serve both styles and sheets.
     */
    public static enum Element4Sheet {

        worksheet, chartsheet, dimension, sheetViews, sheetView, sheetFormatPr, sheetData, row, c, f, is, v, pageMargins,
        drawing,
        conditionalFormatting,        
        cfRule, 
        formula, 

        cols, col, 
        hyperlinks, hyperlink,
        pane, selection,
        autoFilter, filterColumn, customFilters, customFilter, 
        filters, filter, top10,
        pageSetup, sheetPr, pageSetUpPr, outlinePr, rowBreaks, colBreaks, brk,
        headerFooter, oddFooter, oddHeader,
        printOptions,
        mergeCells, mergeCell,
        sheetProtection,
        tabColor,
        r, rPr, t, color, b, i, u, strike, shadow, sz, name,
        charset, rFont, si, colorScale,
        dataBar, iconSet, cfvo, 
        dataValidations, dataValidation, formula1, formula2,
 
        legacyDrawing,
        legacyDrawingHF,
        controls, control,
        externalBook, sheetNames, sheetName, sheetDataSet,
        definedNames,
        definedName,
        mc_AlternateContent, 
        vertAlign,
        family,
        scheme,
        outline,
        tableParts,
        tablePart
    }

    /**
     * Attribute names for sheet parts and the sub-readers above. Many are shared by several
     * elements: r is a row number on row and a cell reference on c, and val is read on font
     * children, filters and cfvo.
     */
    public static enum Attribute4Sheet {

        ref, tabSelected, workbookViewId, defaultRowHeight, defaultColWidth,
        r, spans, t, left, right, top, bottom, header, footer,
        aca, bx, ca, del1, del2, dt2D, dtr, r1, r2, si,
        r_id, sqref, dxfId, operator, type, priority, stopIfTrue, bestFit, collapsed,
        customWidth, customHeight, hidden, max, min, outlineLevel, style, width,
        tooltip, location,
        showFormulas, showGridLines, showZeros, showRowColHeaders, showOutlineSymbols,
        zoomScale, topLeftCell, rightToLeft,
        defaultGridColor, activePane, state, xSplit, ySplit,
        activeCell, activeCellId, pane, ht, s, customFormat,
        colId, blank, val, and, filterVal,
        percent, blackAndWhite, copies, firstPageNumber, fitToHeight,
        fitToWidth, orientation, pageOrder, paperSize, scale,
        codeName, enableFormatConditionsCalculation, filterMode, published,
        syncHorizontal, syncRef, syncVertical, transitionEntry, transitionEvaluation,
        autoPageBreaks, fitToPage, applyStyles, summaryBelow, summaryRight,
        count, manualBreakCount,
        id, display, 
        gridLines, gridLinesSet, headings, horizontalCentered, verticalCentered,
        password, 
        autoFilter, deleteColumns, deleteRows, formatCells, formatColumns,
        formatRows, insertColumns, insertHyperlinks, insertRows, objects, pivotTables,
        scenarios, selectLockedCells, selectUnlockedCells, sheet, sort, zoomToFit,
        windowProtection,
        indexed, rgb, theme, tint,
        minLength, maxLength, showValue, iconSet, reverse,
        disablePrompts, xWindow, yWindow, allowBlank, error, errorStyle,
        errorTitle, prompt, promptTitle, showDropDown, showErrorMessage, showInputMessage,
        name, shapeId, text,
        view,
        zoomScalePageLayoutView,
        auto
    }

	/**
	 * Pairs an array formula with the area it covers. readCellFormula stores one instance in every
	 * column slot of arrayFormulasByColumn that the area spans, and readSheetData calls contains()
	 * to decide whether a cell without its own f element belongs to it.
	 */
	private static final class ArrayFormulaInfo extends CellArea {
		final Z.CellFormula formula;

		ArrayFormulaInfo(Z.CellFormula formulaInfo, CellArea tc) {
			super(tc);
			this.formula = formulaInfo;
		}
	}

	/**
	 * Shared strings in sharedStrings.xml order, so a cell of type s whose v is 3 takes the fourth
	 * entry. Entries are plain TextBuffer objects or RichTextBuffer objects when the string has
	 * runs.
	 */
	private ArrayList sharedStrings;
	/**
	 * FontFormat objects in styles.xml order. The fontId of an xf is an index into this list,
	 * which fontList also refers to.
	 */
	private ArrayList fonts;
	/**
	 * FillPatternData objects appended by readFills and looked up by the fillId of an xf; fillList
	 * refers to the same list.
	 */
	private ArrayList fills;
	/**
	 * BordersData objects appended by readBorders and looked up by the borderId of an xf;
	 * borderList refers to the same list.
	 */
	private ArrayList borders;
    /**
     * Holds the CellFormat formats, looked up by the style index of a col element. Index 0 is used when a
     * col has no style attribute.
     */
	private ArrayList toBorderStyle;
    /**
     * Differential formats in dxf order, appended by GradientVariant.
     */
    // differential formats, looked up by dxfId
	private ArrayList dxfs;
	/**
	 * Format codes from the numFmts section, keyed by the numFmtId text such as "164". readXf
	 * parses a new value format when an xf's numFmtId is found here. numFmtMap refers to the same
	 * map.
	 */
	private HashMap numFmtCodes;
	// value formats of differential formats, keyed by format id
	private HashMap dxfValueFormats;
	/**
	 * Active sheet index taken from the last workbookView read by readBookViews.
	 * readWorkbookAndSheets switches the context to it after all sheets are read.
	 */
	private int activeTab;
	/**
	 * DOM of the theme part, built by loadTheme and set back to null by readSheet when each sheet
	 * finishes.
	 */
	private Document themeDocument = null;
	/**
	 * Per-column lookup of the array formula whose area covers that column. It is reset to an
	 * empty array at the start of each sheet and grown on demand by readSheetData and
	 * readCellFormula.
	 */
	private ArrayFormulaInfo[] arrayFormulasByColumn;
	/**
	 * Created anew by readWorkbookPart for each workbook part. readPivotTables passes it to every
	 * PivotTableReader so pivot tables can find the caches registered by readPivotCaches.
	 */
	private PivotCacheReader pivotCacheReader;
	/**
	 * borderList, xfList, fillList and fontList are set by the constructor to the same list
	 * objects as borders, toBorderStyle, fills and fonts, so an entry added through one name is
	 * seen through the other.
	 */
	private ArrayList borderList;
	private ArrayList xfList;
	private ArrayList fillList;
	private ArrayList fontList;
    /**
     * Same map object as numFmtCodes; readNumFmts writes through this name and readXf reads
     * through the other.
     */
    private HashMap numFmtMap;
    /**
     * Same PivotCacheReader as pivotCacheReader; readPivotCaches registers and removes caches
     * through this name.
     */
    private PivotCacheReader pivotCaches;

	/**
	 * Creates empty style and string lists, then points the second set of field names at the same
	 * objects, so readers that fill a list under one name and lookups that use the other stay in
	 * step.
	 */
	public XlsxReader(SI.ZipPackage workbookData, ReaderContext readerContext) {
		super(workbookData, readerContext);
		sharedStrings = new ArrayList();
		fonts = new ArrayList();
		fills = new ArrayList();
		borders = new ArrayList();
		toBorderStyle = new ArrayList();
		dxfs = new ArrayList();

		numFmtCodes = new HashMap();
		dxfValueFormats = new HashMap();
		borderList = borders;
		xfList = toBorderStyle;
		fillList = fills;
		fontList = fonts;
		numFmtMap = numFmtCodes;
	}

	@Override
	public DifferentialFormat getDxf(int dxfId) {
		// The dxfId is a position in dxfs, which readDxfs fills in dxf order; an id past the end
		// throws IndexOutOfBoundsException.
		return (DifferentialFormat) dxfs.get(dxfId);
	}

	@Override
	public ZI.ValueFormat getDxfValueFormat(int valueFormatId) {
		// Value formats parsed for differential formats are looked up first. Without a cached
		// entry, an id other than -1 falls back to the book's value format with that id, and -1
		// yields null.
		ZI.ValueFormat vf = (ZI.ValueFormat) dxfValueFormats.get(valueFormatId);
		Workbook book = m_context.bookImpl();
		if (vf != null) {
			return vf;
		}

		if (valueFormatId != -1) {
			return book.getValueFormat(valueFormatId);
		}

		return null;
	}

	/**
	 * Like the one-argument form, but when a format code is given for an uncached id it parses the
	 * code into a new ValueFormat, registers it through book.newValueFormat and caches it by id.
	 * Example: the first dxf with numFmtId 164 and code "0.0%" parses and caches that format; a
	 * later dxf with id 164 gets the cached object whatever its code says. With a null code it
	 * goes straight to book.getValueFormat, even for -1.
	 */
	public ZI.ValueFormat getDxfValueFormat(int valueFormatId, String formatCode) {
		ZI.ValueFormat vf = (ZI.ValueFormat) dxfValueFormats.get(valueFormatId);
		Workbook book = m_context.bookImpl();
		if (vf != null) {
			return vf;
		}

		if (valueFormatId != -1 && formatCode != null) {
			vf = new ZI.ValueFormat();
			ZI.BasicLocaleInfo culture = book.getGroup().getBasicLocaleInfo(
					1073741825);
			ZI.StringParser temp = new ZI.StringParser(
					book.getGroup(), new ZI.TextBuffer(formatCode));
			// The code is parsed with the book's WorkbookGroup and a StringParser over a
			// TextBuffer of the code, the same way readNumFmts parses numFmts entries.
			vf.parse(book.getGroup(),temp, null, culture);
			vf = book.newValueFormat(vf);
			dxfValueFormats.put(Integer.valueOf(valueFormatId), vf);
			return vf;
		}

		return book.getValueFormat(valueFormatId);
	}

	@Override
	public void Construct() {
		// The steps run in this order. The first exception skips all later steps, including wb.Z,
		// and reaches the caller.
		try {
			// The theme comes first because readColor, called while reading fonts, fills and
			// borders, resolves theme colour numbers through workbookTheme.
			this.loadTheme();

			// Styles must precede the sheets: the s attribute of rows, cells and cols indexes the
			// xf list, and each cfRule dxfId indexes dxfs.
			this.readStyles();

			// Shared strings must exist before the sheets, since a cell of type s takes its text
			// from this list by position.
			this.readSharedStrings();

			this.readWorkbookAndSheets();

			this.loadDocumentProperties();
			Workbook wb = m_context.bookImpl();
			// onPackageRead runs only after all earlier steps have returned normally.
			wb.onPackageRead();
		} catch (Exception e) {
			// Any exception from the steps, checked or not, is rethrown as an
			// IllegalStateException with the original as its cause.
			throw new IllegalStateException(e);
		}

	}
	
	
	// loads the theme part and keeps its XML text on the book
	private void loadTheme() {
		try {
			// The theme part is opened twice: once here to build the DOM, and again below as a
			// stream for workbookTheme.readTheme.
			this.themeDocument = SI.DomHelper.parseXML(m_package.GetPart("/xl/theme/theme1.xml"));


			Element theme = this.themeDocument.getDocumentElement();
			InputStream strm = m_package.GetPart("/xl/theme/theme1.xml");
			// A null stream skips both the colour reading and the stored theme text; themeDocument
			// may still have been set above.
			if (strm != null) {
				this.workbookTheme.readTheme(strm);
				StringWriter sw = new StringWriter();

				try {
					// newTransformer() with no stylesheet gives an identity transform, so the DOM
					// root is written back out unchanged as XML text and stored on the book
					// through setThemeContent.
					TransformerFactory tFactory = TransformerFactory
							.newInstance();
					javax.xml.transform.Transformer transformer = tFactory
							.newTransformer();
					DOMSource source = new DOMSource(theme);
					StreamResult result = new StreamResult(sw);
					transformer.transform(source, result);
					String Xml = sw.toString();
					Workbook wb = m_context.bookImpl();
					wb.setThemeContent(Xml);
				} catch (Exception e) {
					// A failure while serializing only prints a trace; the colours already read by
					// readTheme are kept.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a missing or malformed theme part, is ignored, leaving
			// workbookTheme and the book's theme text as they were.
			;
		}

	}

	@Override
	public ThemeColors getTheme() {
		return this.workbookTheme;
	}

	/**
	 * Maps a border style name case-insensitively to its number; null and "none" give 0. Example:
	 * "mediumDashDot" is lowered to "mediumdashdot" and gives 10. A name missing from the table
	 * makes map.get return null, and Integer.parseInt then throws NumberFormatException.
	 */
	private static int toBorderStyle(String style) {
		if(style == null || style.equalsIgnoreCase("none")) {
			return 0;
		}
		else
		{ 
		HashMap map=new HashMap();
		map.put("none", "0");
		map.put("thin","1");
		map.put("medium","2");
		map.put("dashed","3");
		map.put("dotted","4");
		map.put("thick","5");
		map.put("double","6");
		map.put("hair","7");
		map.put("mediumdashed","8");
		map.put("dashdot","9");
		map.put("mediumdashdot","10");
		map.put("dashdotdot","11");
		map.put("mediumdashdotdot","12");
		map.put("slantdashdot","13");
		return Integer.parseInt((String) map.get(style.toLowerCase()));

		}
		
	}

	private void readWorkbookAndSheets() throws ZI.LibraryException,
			IOException, DI.XmlReadException, SAXException,
			ParserConfigurationException {
		// Relationships are read first because readWorkbookPart resolves each sheet's r:id, and
		// the external link and pivot cache ids, through this table.
		Hashtable relations = this.readWorkbookRelations();
		String[] names = this.readWorkbookPart(relations);

		for (int i = 0; i < names.length; ++i) {
			// The context is switched to sheet i before its part is read; every sheet-level
			// handler fetches its sheet from m_context, so this decides which sheet receives the
			// data.
			m_context.setSheet(i);
			readSheet(names[i]);
		}

		// Once all sheets are read, the context moves to the active tab from the last
		// workbookView, and then the view information is saved.
		m_context.setSheet(activeTab);
		m_context.saveViewInfo();
	}

	// reads the workbook relations and picks up the VBA project, if any
	private Hashtable readWorkbookRelations() {
		Workbook book = m_context.bookImpl();
		// Cleared first, so the book carries no macro item unless a vbaProject relationship is
		// found below.
		book.setMacroZipItem(null);

		try {
			Hashtable relations = this.readRelations(
					"/xl/_rels/workbook.xml.rels").getRelations();
			java.util.Enumeration keys = relations.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				SI.Relationship relation = (SI.Relationship) relations.get(key);
				if (relation.getType()
						.equalsIgnoreCase(
								"http://schemas.microsoft.com/office/2006/relationships/vbaProject")) {
					String item = relation.getTarget();
					// A relative target such as "vbaProject.bin" becomes "/xl/vbaProject.bin"; a
					// target that already starts with "/xl/" is used as it is.
					if (!item.startsWith("/xl/")) {
						item = "/xl/" + item;
					}

					ZipEntry zi = m_package.GetZipEntry(item);
					
						InputStream is =m_package.GetPart(item);
						// The buffer is sized by available(), and the loop keeps reading into it,
						// advancing pos, until read returns 0 or -1.
						int length = is.available();
						byte[] data = new byte[length];
						int pos = 0;

						for (int bytesRead = 0; (bytesRead = is
								.read(data, pos, length - pos)) > 0; pos += bytesRead) {
							;
						}
							// The macro bytes are stored under the zip entry's name, so the name
							// and content stay together on the book.
							book.setMacroZipItem(new XlsxReaderBase.ZipArchiveItem(zi
									.getName(), data));
				}
			}

			return relations;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps the sheet state attribute case-insensitively: "hidden" gives 1 and "veryHidden" gives
	 * 2, while "visible", null or any other word gives 0.
	 */
	private int toSheetState(String s) {
		if(s!=null){
		if (s.equalsIgnoreCase("visible")) {
			return 0;
		} else if (s.equalsIgnoreCase("hidden")) {
			return 1;
		} else if (s.equalsIgnoreCase("veryHidden")) {
			return 2;
		}
		else
			return 0;
		}
		return 0;
	}

	/**
	 * Returns the relationships of a .rels part keyed by Id, each holding its Target and Type. A
	 * missing part gives an empty set, and any parse error is swallowed, keeping the entries added
	 * before it.
	 */
	private SI.Relationships readRelations(String name) {
		SI.Relationships relations = new SI.Relationships();
		Workbook book = m_context.bookImpl();

		try {
			InputStream stream = m_package.GetPart(name);
			if (stream == null) {
				return relations;
			}

			DI.XmlPartReaderFactory factory = new DI.XmlPartReaderFactory();
			DI.XmlNamespaces xmlns = new DI.XmlNamespaces(
					"http://schemas.openxmlformats.org/package/2006/relationships");
			XmlPartReader xmlReader = factory.createXMLReader(xmlns,
					Element4Relations.class,
					Attribute4Relations.class, stream, book.m_readerHint);
			java.util.Iterator elements = xmlReader.childElements().iterator();

			while (elements.hasNext()) {
				Element4Relations element = (Element4Relations) elements.next();
				switch (element) {
				case Relationship:
					String type = null;
					String id = null;
					String target = null;
					java.util.Iterator attributes = xmlReader.attributes().iterator();

					// Attributes may come in any order; each is stored into its variable, and one
					// that is missing stays null.
					while (attributes.hasNext()) {
						Attribute4Relations attr = (Attribute4Relations) attributes
								.next();
						switch (attr) {
						case Type:
							type = xmlReader.getText();
							break;
						case Id:
							id = xmlReader.getText();
							break;
						case Target:
							target = xmlReader.getText();
							break;
						default:
							break;
						}
					}

					// The relationship is added after all its attributes are read, so every
					// Relationship element adds one entry, even when some of its attributes are
					// null.
					relations.Add(id, new SI.Relationship(target, type));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			;
		}

		return relations;
	}

	// reads workbook.xml and returns the part paths of the sheets
	private String[] readWorkbookPart(Hashtable rlsRelations) {
		rlsRelations.size();
		ArrayList sheetUris = new ArrayList();
		Workbook book = m_context.bookImpl();
		// The active tab, the pivot cache reader and the external-link files are reset before parsing, so values from an earlier workbook
		// cannot leak into this one.
		this.activeTab = 0;
		// A new PivotCacheReader is made for this workbook part, and pivotCaches is pointed at the
		// same object so both names see the caches registered later.
		this.pivotCacheReader = new PivotCacheReader(this, book);
		this.pivotCaches = this.pivotCacheReader;
		this.m_externalLinkFiles = null;

		try {
			InputStream workbook = m_package.GetPart("/xl/workbook.xml");

			DI.XmlPartReaderFactory factory = new DI.XmlPartReaderFactory();
			DI.XmlNamespaces xmlns;
			// The default namespace is the SpreadsheetML main namespace, with r for relationship
			// ids and mc for markup compatibility, matching the sheet and styles readers.
			xmlns = new DI.XmlNamespaces(
					"http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			xmlns.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			
			xmlns.add("mc","http://schemas.openxmlformats.org/markup-compatibility/2006");
				
			XmlPartReader reader = factory.createXMLReader(xmlns,
					Element4Workbook.class,
					Attribute4Workbook.class, workbook, book.m_readerHint);
			java.util.Iterator elements = reader.childElements().iterator();

			while (elements.hasNext()) {
				Element4Workbook attr = (Element4Workbook) elements.next();
				switch (attr) {
				case fileVersion:
					this.readFileVersion(reader, book);
					break;
				case workbookPr:
					this.readWorkbookPr(reader, book);
					break;
				case bookViews:
					this.readBookViews(reader, book);
					break;
				case sheets:
					// sheetIndex counts only the sheets that are created in the book, which
					// happens when the sheet's relationship has a type.
					int sheetIndex = 0;
					java.util.Iterator sheets = reader.childElements(
							Element4Workbook.sheet).iterator();

					while (sheets.hasNext()) {
						Element4Workbook element1 = (Element4Workbook) sheets
								.next();
						String sheetName = null;
						String sheetStateStr = null;
						String sheetIdStr = null;
						String relId = null;
						java.util.Iterator attributes = reader.attributes().iterator();

						while (attributes.hasNext()) {
							Attribute4Workbook attr1 = (Attribute4Workbook) attributes
									.next();
							switch (attr1) {
							case name:
								sheetName = reader.getText();
								break;
							case sheetId:
								sheetIdStr = reader.getText();
								break;
							case state:
								sheetStateStr = reader.getText();
								break;
							case r_id:
								relId = reader.getText();
								break;
							default:
								break;
							}
						}

						int sheetId = Integer.parseInt(sheetIdStr) - 1;
						int sheetState = this.toSheetState(sheetStateStr);
						// The sheet's r:id is looked up in the workbook relationships, and the
						// part path becomes "/" followed by CombinePath("xl/", target);
						// readWorkbookAndSheets later reads the sheets from these paths in
						// document order.
						SI.Relationship relation = (SI.Relationship) rlsRelations.get(relId);
						sheetUris.add("/" + this.CombinePath("xl/",
								relation.getTarget()));
						String relType = relation.getType();
						if (relType != null) {
							Worksheet hint = book
									.initSheet(sheetIndex++, null);

							Worksheet vsh=hint;
							vsh.setName(
									sheetName, false, false);

							vsh.setHiddenState((short) sheetState,
									null);
							if (relType
									.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet")) {
								vsh.initChartSheet();
							}
						}
					}
					break;
				// The protection, defined names, external references, pivot caches and calcPr
				// sections each have their own reader; workbook.xml lists sheets before
				// externalReferences and definedNames, so names that use localSheetId find their
				// sheets already created.
				case workbookProtection:
					this.readWorkbookProtection(reader, book);
					break;
				case definedNames:
					this.readWorkbookDefinedNames(reader, book);
					break;
				case externalReferences:
					this.readExternalReferences(reader, book,
							rlsRelations);
					break;
				case pivotCaches:
					this.readPivotCaches(reader, book,
							rlsRelations);
					break;
				case calcPr:
					this.readCalcPr(reader, book);
					break;
				default:
					break;
				}
			}

			// The book is told once the whole workbook part has been read; the sheet paths are
			// returned in the order of the sheet elements.
			book.onWorkbookPartRead();
			return (String[]) sheetUris.toArray(new String[sheetUris.size()]);
		} catch (Exception e) {
			// Any failure prints a trace and returns null instead of the path array.
			e.printStackTrace();
			return null;
		}
	}

	private void readCalcPr(XmlPartReader reader, Workbook book)
			throws DI.XmlReadException, ZI.LibraryException,
			FileNotFoundException {
		// Scans the calcPr attributes for calcOnSave only: the inner loop skips every other
		// attribute, and the method returns when the attributes run out.
		java.util.Iterator attributes = reader.attributes().iterator();

		while (true) {
			Attribute4Workbook a;
			do {
				if (!attributes.hasNext()) {
					return;
				}

				a = (Attribute4Workbook) attributes.next();
			} while (a != Attribute4Workbook.calcOnSave);

			book.m_calcOnSave = reader.getBoolean();
		}
	}

	private void readFileVersion(XmlPartReader reader, Workbook book)
			throws DI.XmlReadException, ZI.LibraryException,
			FileNotFoundException {
		// rupBuild, lowestEdited, lastEdited and codeName are copied as text into the FileVersion
		// object returned by getFileVersion, so they land on the book through that object.
		Workbook.FileVersion fileVersion = book
				.getFileVersion();
		java.util.Iterator attributes = reader.attributes().iterator();

		while (attributes.hasNext()) {
			Attribute4Workbook a = (Attribute4Workbook) attributes.next();
			switch (a) {
			case rupBuild:
				fileVersion.BuildVersion = reader.getText();
				break;
			case lowestEdited:
				fileVersion.LowestEdited = reader.getText();
				break;
			case lastEdited:
				fileVersion.LastEdited = reader.getText();
				break;
			case codeName:
				fileVersion.CodeName = reader.getText();
				break;
			default:
				break;
			}
		}

	}

	private void readWorkbookPr(XmlPartReader reader, Workbook book)
			throws DI.XmlReadException, ZI.LibraryException,
			FileNotFoundException {
		// Only codeName is taken from workbookPr and passed to setCodeName; the loop works the
		// same way as in readCalcPr.
		java.util.Iterator attributes = reader.attributes().iterator();

		while (true) {
			Attribute4Workbook a;
			do {
				if (!attributes.hasNext()) {
					return;
				}

				a = (Attribute4Workbook) attributes.next();
			} while (a != Attribute4Workbook.codeName);

			book.setCodeName(reader.getText());
		}
	}

	private void readBookViews(XmlPartReader reader, Workbook book)
			throws DI.XmlReadException, ZI.LibraryException,
			FileNotFoundException {
		// Each workbookView starts from defaults (tab ratio 600, a 100 by 100 window at 0,0, sheet
		// tabs shown) that its attributes override. activeTab is reset for every view, so the last
		// view decides which sheet readWorkbookAndSheets activates.
		java.util.Iterator views = reader.childElements(
				Element4Workbook.workbookView)
				.iterator();

		while (views.hasNext()) {
			this.activeTab = 0;
			int firstSheet = 0;
			boolean minimized = false;
			boolean showSheetTabs = true;
			int tabRatio = 600;
			int startPos = 0;
			int windowHeight = 100;
			int windowWidth = 100;
			int xWindow = 0;
			int yWindow = 0;

			java.util.Iterator attributes;
			Element4Workbook element = (Element4Workbook) views.next();
			attributes = reader.attributes().iterator();

			while (attributes.hasNext()) {
				Attribute4Workbook a = (Attribute4Workbook) attributes.next();
				switch (a) {
				case activeTab:
					this.activeTab = reader.getInt();
					break;
				case firstSheet:
					firstSheet = reader.getInt();
					break;
				case minimized:
					minimized = reader.getBoolean();
					break;
				case showSheetTabs:
					showSheetTabs = reader.getBoolean();
					break;
				case tabRatio:
					tabRatio = reader.getInt();
					break;
				case windowHeight:
					windowHeight = reader.getInt();
					break;
				case windowWidth:
					windowWidth = reader.getInt();
					break;
				case xWindow:
					xWindow = reader.getInt();
					break;
				case yWindow:
					yWindow = reader.getInt();
					break;
				default:
					break;
				}
			}

			// The window is passed as a rectangle: xWindow 120, yWindow 45, windowWidth 28800 and
			// windowHeight 12000 give 120, 45, 28920, 12045. tabRatio is in thousandths, so 600
			// becomes 0.6, and showSheetTabs goes in as 1 or 0.
			m_context.getBookViewInfo().init(xWindow, yWindow, xWindow + windowWidth,
					yWindow + windowHeight, this.activeTab, firstSheet,
					(double) tabRatio / 1000.0D, false,
					minimized, (short) (showSheetTabs ? 1 : 0));
		}
	}

	private void readWorkbookProtection(XmlPartReader reader, Workbook book)
			throws DI.XmlReadException, ZI.LibraryException,
			FileNotFoundException {
		boolean lockStructure = false;
		boolean lockWindows = false;
		int password = 0;
		java.util.Iterator attributes = reader.attributes().iterator();

		while (attributes.hasNext()) {
			Attribute4Workbook a = (Attribute4Workbook) attributes.next();
			switch (a) {
			case yWindow:
			default:
				break;
			case lockStructure:
				lockStructure = reader.getBoolean();
				break;
			case lockWindows:
				lockWindows = reader.getBoolean();
				break;
			case workbookPassword:
				// workbookPassword is hexadecimal text; it is parsed as a long and narrowed to
				// int.
				password = (int) Long
						.parseLong(reader.getText(), 16);
			}
		}

		// Book protection is set only when structure or windows are locked. lockStructure gives
		// the top bit (Integer.MIN_VALUE) and lockWindows gives bit 30 (1073741824), so both
		// together give 0xC0000000.
		if (lockStructure || lockWindows) {
			int extensions4Book = lockStructure ? Integer.MIN_VALUE : 0;
			extensions4Book |= lockWindows ? 1073741824 : 0;
			book.setProtection(true, null,
					extensions4Book);
		}
	}

	private void readWorkbookDefinedNames(final XmlPartReader wr, final Workbook wb) throws XmlReadException, ZI.LibraryException, FileNotFoundException {
        for (final Element4Workbook value : (Iterable<Element4Workbook>) wr.childElements(Element4Workbook.definedName)) {
            String nameNode = null;
            int sheetIndex = -1;
            // The DefinedName is created at the end of the book's list before its formula is
            // known, and it is removed again below if parsing fails.
            final DefinedName name = wb.makeDefinedName(wb.getDefinedNameCount());
            for (final Attribute4Workbook tag2 : (Iterable<Attribute4Workbook>) wr.attributes()) {
                switch (tag2) {
                    case name: {
                        nameNode = wr.getText();
                        // Built-in names lose their "_xlnm." prefix: "_xlnm.Print_Area" is stored
                        // as "Print_Area".
                        if (nameNode.startsWith("_xlnm.")) {
                            nameNode = nameNode.substring(6);
                            break;
                        }
                        break;
                    }
                    case localSheetId: {
                        // localSheetId is a 0-based sheet index; a name without it keeps -1 and
                        // stays workbook-wide.
                        sheetIndex = wr.getInt();
                        break;
                    }
                    case hidden: {
                        name.setHidden(wr.getBoolean());
                        break;
                    }
                    case function: {
                        name.setFunction(wr.getBoolean());
                        break;
                    }
                    case functionGroupId: {
                        name.setFunctionGroup(wr.getInt());
                        break;
                    }
                    case vbProcedure: {
                        name.setProc(wr.getBoolean());
                        break;
                    }
                }
            }
            // The element text is the formula, converted by toParserFormula. A null result, or one
            // containing "#REF", is replaced by "#REF!", so a broken reference still parses as an
            // error constant.
            String s5 = this.toParserFormula(wr.getText());
            try {
                if (s5 == null || s5.indexOf("#REF") != -1) {
                    s5 = "#REF!";
                }
                if (nameNode.equalsIgnoreCase("BoundsCheck.IPM.RAWR.LOAD.ON")) {
                    int n = 0;
                    ++n;
                }
                Worksheet sheet = null;
                if (sheetIndex != -1) {
                    sheet = wb.getSheet(sheetIndex);
                }
                ZI.StringParser parser = null;
                try {
                    parser = wb.getGroup().getStringParser(s5);
                    // The formula is parsed with no sheet at origin 0,0. The name and its sheet
                    // are set only after parsing succeeds.
                    name.setFormula(wb.getCalcEngine().parse(parser, wb, null, 0, 0, 4198400, null, wb.getGroup().getBasicLocaleInfo(536870912)));
                    name.setName(nameNode);
                    name.m_sheet = sheet;
                }
                catch (FormulaException xs) {
                    // A formula that does not parse prints the name and its text, and the name is
                    // removed from the book's m_names list.
                    System.out.println("name:" + nameNode + " nameFormula:" + s5);
                    wb.m_names.remove(name);
                }
            }
            catch (ZI.LibraryException of) {
                // A LibraryException prints a trace and also removes the name, so no half-read
                // name stays in the book.
                of.printStackTrace();
                wb.m_names.remove(name);
            }
        }
	}
	
	private void readExternalReferences(final XmlPartReader wr, final Workbook wb, final Hashtable rs) throws XmlReadException, ZI.LibraryException, IOException {
		// The table is created on first use; readWorkbookPart sets it to null before each workbook
		// part.
		if (this.m_externalLinkFiles == null) {
			this.m_externalLinkFiles = new Hashtable();
        }
		// Links are numbered from 1 in document order, so the first externalReference is stored
		// under "1", the second under "2", and so on.
		int n = 1;
		for (final Element4Workbook value : (Iterable<Element4Workbook>) wr.childElements(Element4Workbook.externalReference)) {
			for (final Attribute4Workbook tag2 : (Iterable<Attribute4Workbook>) wr.attributes()) {
				switch (tag2) {
					case r_id: {
						String target = ((Relationship)rs.get(wr.getText())).getTarget();
						if (!target.startsWith("/xl/")) {
							target = "/xl/" + target;
						}
						// 47 is the code of '/'. Example: target
						// "/xl/externalLinks/externalLink1.xml" gives the relations path
						// "/xl/externalLinks/_rels/externalLink1.xml.rels".
						final int lastIndex = target.lastIndexOf(47);
						final String substring = target.substring(0, lastIndex);
	                    final String substring2 = substring + "/_rels/" + target.substring(lastIndex + 1) + ".rels";
	                    // readExternalLink registers the external book with the calc engine and
	                    // returns its file name, which is stored under the link number.
	                    final String link = this.readExternalLink(target, this.readRelations(substring2));
	                    this.m_externalLinkFiles.put(String.valueOf(n++), link);
						break;
					}
				}
			}
		}
	}

	private void readPivotCaches(
		final XmlPartReader wr,
		final Workbook wb,
		final Hashtable rs) throws Exception {
		final ArrayList<String> list = new ArrayList<String>();
		final ArrayList<Integer> list2 = new java.util.ArrayList<Integer>();
        // Works in two passes: the first registers a book cache for every pivotCache element and
        // records its r:id by the cache's book index; the second reads each cache part.
        for (final Element4Workbook value : (Iterable<Element4Workbook>) wr.childElements(Element4Workbook.pivotCache)) 
        {
            int cacheId = -1;
            String r_id = null;
            for (final Attribute4Workbook tag2 : (Iterable<Attribute4Workbook>) wr.attributes()) 
            {
                switch (tag2) 
                {
                    case r_id: 
                    {
                        r_id = wr.getText();
                        break;
                    }
                    case cacheId: 
                    {
                        cacheId = wr.getInt();
                        break;
                    }
                }
            }
            // Both cacheId and r:id are required; without them CorruptFileException is thrown, and
            // readWorkbookPart catches it and returns null.
            if (cacheId < 0 || r_id == null)
            	throw new CorruptFileException();
            PivotCache obj = wb.makePivotCache();
            pivotCaches.add(cacheId, obj);
            list2.add(cacheId);
            int n2 = obj.getIndex();
            // The list is padded with nulls up to the cache's index so that set() can place the
            // r:id there. Example: index 2 on an empty list adds three nulls first.
            while (list.size() <= n2) {
                list.add(null);
            }
            list.set(n2, r_id);
        }
        for (int index = 0; index < list.size(); ++index) {
            final PivotCache pivotCache = wb.getPivotCache(index);
            // The cache part path is resolved from the relationship target, its relations are
            // read, and the part is parsed into a DOM and handed to pivotCaches.read together with
            // the package and the part path.
            final String target2 = ((Relationship)rs.get(list.get(index))).getTarget();
            final String combinePath = this.CombinePath("xl/", target2);
            final String correspondingRelations = GetCorrespondingRelations(combinePath);
            final Relationships c_2 = this.readRelations("/" + correspondingRelations);
            final Element documentElement = SI.DomHelper.parseXML(this.m_package.GetPart("/" + combinePath)).getDocumentElement();
            // When the reader returns null, the cache is removed from the book and from the reader
            // under its cacheId.
            if (this.pivotCaches.read(pivotCache, documentElement, c_2, this.m_package, "/" + combinePath) == null) {
                wb.removePivotCache(pivotCache);
                this.pivotCaches.removeCache(list2.get(index));
            }
        }
	}

	/**
	 * Dispatches the styles.xml sections in document order to readers that append to the list
	 * fields. cellXfs resolves fontId, fillId and borderId against lists filled by the sections
	 * read before it. A missing part leaves the lists empty, so cells later fall back to the
	 * book's default format.
	 */
	private void readStyles() {
        try {
            final Workbook wb = m_context.bookImpl();
            final InputStream part = this.m_package.GetPart("/xl/styles.xml");
            if (part == null) {
                return;
            }
            final DI.XmlPartReaderFactory f_2 = new DI.XmlPartReaderFactory();
            final DI.XmlNamespaces ni_2 = new DI.XmlNamespaces("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            ni_2.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            ni_2.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            final XmlPartReader v = f_2.createXMLReader(ni_2, Element4Style.class, Attribute4Style.class, part, wb.m_readerHint);
            for (final Element4Style tag : (Iterable<Element4Style>) v.childElements())
            {
                    switch (tag)
                    {
                        case numFmts: 
                        readNumFmts(v);
                        break;
                      
                        case fonts: 
                        readFonts(v);
                        break;
                       
                        case fills: 
                        readFills(v);
                        break;
                       
                        case borders: 
                        readBorders(v);
                        break;
                       
                        case colors: 
                        readIndexedColors(v);
                        break;
                       
                        case cellXfs: 
                        readCellXfs(v);
                        break;
                       
                        case dxfs:
                        readDxfs(v);
                        break;
                    }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Overwrites palette entries from index 0 upward with the rgbColor values in order. An
	 * rgbColor without an rgb attribute is skipped and does not use up an index.
	 */
	private void readIndexedColors(final XmlPartReader wr) throws XmlReadException, CorruptFileException {
		int n2 = 0;
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.indexedColors)) {
            final Element4Style tag = value;
            if (((Enum)tag).equals(Element4Style.indexedColors)) {
                for (final Element4Style value2 : (Iterable<Element4Style>) wr.childElements(Element4Style.rgbColor)) {
                    final Element4Style tag2 = value2;
                    if (!((Enum)tag2).equals(Element4Style.rgbColor)) {
                        throw new AssertionError();
                    }
                    final String attribute = SI.DomHelper.getAttribute(wr, Attribute4Style.rgb);
                    if (attribute == null) {
                        continue;
                    }
                    // The 8-digit hex text is parsed as a long and narrowed to int, so "FF0000FF"
                    // becomes -16776961, with the alpha byte in the top bits.
                    m_context.getBook().getPalette().setRGB(n2++, (int)Long.parseLong(attribute, 16));
                }
            }
            else {
                throw new AssertionError();
            }
        }
	}

	private void readNumFmts(final XmlPartReader wr) throws XmlReadException {
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.numFmt)) {
            final Element4Style tag = value;
            if (((Enum)tag).equals(Element4Style.numFmt)) {
                String attribute = null;
                // A numFmt without formatCode gets "@".
                String text = "@";
                for (final Attribute4Style tag2 : (Iterable<Attribute4Style>) wr.attributes()) {
                    switch (tag2) {
                        case numFmtId: {
                            attribute = wr.getText();
                            break;
                        }
                        case formatCode: {
                            text = wr.getText();
                            break;
                        }
                    }
                }
                // The code is stored under the id text, even when that text is not numeric.
                this.numFmtMap.put(attribute, text);
                int int1 = -1;
                try {
                    // A non-numeric id leaves int1 at -1, so no value format is built for it.
                    int1 = Integer.parseInt(attribute);
                }
                catch (NumberFormatException obj2) {}
                // Example: numFmt id 164 first creates every missing format slot from 0 to 164,
                // then parses the code into slot 164.
                if (int1 != -1) {
                    final Workbook wb2 = m_context.bookImpl();
                    // Make sure every format slot up to this id exists before parsing into it
                    for (int i = 0; i <= int1; ++i) {
                        if (wb2.getValueFormat(i) == null) {
                            wb2.makeValueFormat(i, i, false);
                        }
                    }
                    final ValueFormat valueFormat = wb2.getValueFormat(int1);
                    final BasicLocaleInfo basicLocaleInfo = wb2.getGroup().getBasicLocaleInfo(1073741825);
                    final StringParser ds = new StringParser(wb2.getGroup(), new TextBuffer(text));
                    valueFormat.parse(wb2.getGroup(), ds, null, basicLocaleInfo);
                }
            }
            else {
                throw new AssertionError();
            }
        }
	}

	private void readFonts(final XmlPartReader wr) throws XmlReadException, ZI.LibraryException {
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.font)) {
            // Each font starts as Arial. It is read through a sub-reader with the sheet enums so
            // that readFont can be shared with rich-text runs.
            final FontFormat font = new FontFormat((WorkbookGroup)null);
            font.m_name = "Arial";
            this.readFont(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class), font);
            this.fontList.add(font);
        }
        // The first font becomes the context's default font; its height is in twentieths of a
        // point, so sz 11 gives 220.
        if (this.fontList.size() >= 1) {
            final FontFormat font2 = (FontFormat)this.fontList.get(0);
            this.m_context.setDefaultFont(font2.m_name, font2.m_nHeight);
        }
	}

	private void readFills(final XmlPartReader wr) throws XmlReadException {
        // One FillPatternData is appended per child element of each fill, so fill ids match list
        // positions when each fill has exactly one patternFill or gradientFill child.
        for (final Element4Style element4Style : (Iterable<Element4Style>) wr.childElements(Element4Style.fill)) {
            for (final Element4Style value2 : (Iterable<Element4Style>) wr.childElements()) {
                final XlsxReaderBase.FillPatternData fillPatternData = new XlsxReaderBase.FillPatternData();
                final Element4Style tag = value2;
                switch (tag) {
                    case patternFill: {
                        final String attribute = SI.DomHelper.getAttribute(wr, Attribute4Style.patternType);
                        // patternType goes through StringToFillPattern; fgColor and bgColor are
                        // read with readColor from sub-readers.
                        fillPatternData.m_pattern = this.StringToFillPattern(attribute);
                        for (final Element4Style value3 : (Iterable<Element4Style>) wr.childElements()) {
                            final Element4Style tag2 = value3;
                            switch (tag2) {
                                case fgColor: {
                                    fillPatternData.m_fgColor = this.readColor(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class));
                                    break;
                                }
                                case bgColor: {
                                    fillPatternData.m_bgColor = this.readColor(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class));
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case gradientFill: {
                        this.readGradientFill(wr, fillPatternData);
                        break;
                    }
                }
                this.fillList.add(fillPatternData);
            }
        }
	}

	/**
	 * Reads the gradient type, the path rectangle (left, right, top, bottom) and the degree,
	 * collects the colour of each stop, then picks a gradient style and variant from them.
	 */
	private void readGradientFill(final XmlPartReader wr, final XlsxReaderBase.FillPatternData out) throws XmlReadException
	{
        String attribute = null;
        double double1 = 0.0;
        double double2 = 0.0;
        double double3 = 0.0;
        double double4 = 0.0;
        double double5 = 0.0;
		for (final Attribute4Style tag : (Iterable<Attribute4Style>) wr.attributes()) {
			final Attribute4Style tag2 = tag;
			switch (tag2) {
	            case type: {
	                attribute = wr.getText();
	                break;
	            }
	            case left: {
	                double1 = wr.getDouble();
	                break;
	            }
	            case right: {
	                double2 = wr.getDouble();
	                break;
	            }
	            case top: {
	                double3 = wr.getDouble();
	                break;
	            }
	            case bottom: {
	                double4 = wr.getDouble();
	                break;
	            }
	            case degree: {
	                double5 = wr.getDouble();
	                break;
	            }
			}
		}
		ArrayList<ColorRef> list = new ArrayList<ColorRef>();
		for (final Element4Style tag3 : (Iterable<Element4Style>) wr.childElements(Element4Style.stop)) {
            for (final Element4Style tag5 : (Iterable<Element4Style>) wr.childElements(Element4Style.color)) {
                final ColorRef color = this.readColor(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class));
                list.add(color);
            }
        }
		// For path gradients: all four edges 0.5 gives From_Center variant 1; all four 1 gives
		// From_Corner variant 4; top and bottom 1 give variant 3; left and right 1 give variant 2;
		// all four 0 give variant 1. Other edge values leave style and variant unchanged.
		if (attribute != null && attribute.equalsIgnoreCase("path")) {
			if (double1 == 0.5 && double2 == 0.5 && double3 == 0.5 && double4 == 0.5) {
				out.GradientStyle = StringToExcelGradientStyle("From_Center");
				out.GradientVariant = 1;
			}
			else if (double1 == 1 && double2 == 1 && double3 == 1 && double4 == 1) {
				out.GradientStyle = StringToExcelGradientStyle("From_Corner");
				out.GradientVariant = 4;
			}
			else if (double3 == 1 && double4 == 1) {
				out.GradientStyle = StringToExcelGradientStyle("From_Corner");
				out.GradientVariant = 3;
			}
			else if (double1 == 1 && double2 == 1) {
				out.GradientStyle = StringToExcelGradientStyle("From_Corner");
				out.GradientVariant = 2;
			}
			else if (double1 == 0 && double2 == 0 && double3 == 0 && double4 == 0) {
				out.GradientStyle = StringToExcelGradientStyle("From_Corner");
				out.GradientVariant = 1;
			}
		}
		else if (list.size() == 3){
			out.GradientVariant = 3;
			if(double5 == 90)
				out.GradientStyle = StringToExcelGradientStyle("Horizontal");
			if(double5 == 135)
				out.GradientStyle = StringToExcelGradientStyle("Diagonl_Down");
			if(double5 == 0)
				out.GradientStyle = StringToExcelGradientStyle("Vertical");
			if(double5 == 45)
				out.GradientStyle = StringToExcelGradientStyle("Diagonl_Up");
		}
		else {
			// Any other stop count goes to SetGradientStyleVariant with the degree.
			SetGradientStyleVariant(out, double5);
		}
		// The first two stop colours become foreground and background. With fewer than two stops
		// list.get throws IndexOutOfBoundsException, which readStyles catches.
		out.m_fgColor = list.get(0);
		out.m_bgColor = list.get(1);
		// The pattern is set to 51 for every gradient fill.
		out.m_pattern = 51;
	}

	private void readBorders(final XmlPartReader wr) throws XmlReadException {
		// Each border collects its diagonal flags, then reads its sides into BordersData slots: 0
		// top, 1 bottom, 2 left, 3 right, and 4 for the diagonal.
		for (final Element4Style element4Style : (Iterable<Element4Style>) wr.childElements(Element4Style.border)) {
            final BordersData bordersData = new BordersData();
            boolean bDiagonalUp = false;
            boolean bDiagonalDown = false;
            // b stays true only when neither diagonalUp nor diagonalDown appears; if just one of
            // them appears, the other stays false.
            boolean b = true;
            for (final Attribute4Style tag : (Iterable<Attribute4Style>) wr.attributes()) {
                final Attribute4Style tag2 = tag;
                switch (tag2) {
                    case diagonalUp: {
                        bDiagonalUp = wr.getBoolean();
                        b = false;
                        break;
                    }
                    case diagonalDown: {
                        bDiagonalDown = wr.getBoolean();
                        b = false;
                        break;
                    }
                }
            }
            // Without explicit diagonal flags both diagonal directions apply
            if (b) {
                bDiagonalDown = (bDiagonalUp = true);
            }
            for (final Element4Style value2 : (Iterable<Element4Style>) wr.childElements()) {
                final Element4Style tag3 = value2;
                switch (tag3) {
                    case top: {
                        this.readBorderSide(wr, bordersData, 0);
                        break;
                    }
                    case bottom: {
                        this.readBorderSide(wr, bordersData, 1);
                        break;
                    }
                    case left: {
                        this.readBorderSide(wr, bordersData, 2);
                        break;
                    }
                    case right: {
                        this.readBorderSide(wr, bordersData, 3);
                        break;
                    }
                    case diagonal: {
                        this.readDiagonalBorder(wr, bordersData, bDiagonalUp, bDiagonalDown);
                        break;
                    }
                }
            }
            this.borderList.add(bordersData);
        }
	}

	/**
	 * A missing or "none" style leaves the slot as BordersData had it, and readXf later copies
	 * only slots with a non-zero style.
	 */
	private void readBorderSide(final XmlPartReader wr, final BordersData out, final int nSide) throws XmlReadException {
        final String attribute = SI.DomHelper.getAttribute(wr, Attribute4Style.style);
        if (attribute != null && !attribute.equalsIgnoreCase("none")) {
            out.BorderStyle[nSide] = toBorderStyle(attribute);
        }
        // The colour is read whenever a color child is present, even when the side has no style.
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.color)) {
            final XmlPartReader subReader = wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
            out.BorderColorIndex[nSide] = this.readColor(subReader);
        }
	}

	/**
	 * Works like readBorderSide on slot 4, and also stores the diagonal direction flags taken from
	 * the border element.
	 */
	private void readDiagonalBorder(final XmlPartReader wr, final BordersData out, final boolean m_bDiagonalUp, final boolean m_bDiagonalDown) throws XmlReadException
	{
        final String attribute = SI.DomHelper.getAttribute(wr, Attribute4Style.style);
        if (attribute != null && !attribute.equalsIgnoreCase("none")) {
            out.BorderStyle[4] = toBorderStyle(attribute);
        }
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.color)) {
            final XmlPartReader subReader = wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
            out.BorderColorIndex[4] = this.readColor(subReader);
        }
        out.m_bDiagonalUp = m_bDiagonalUp;
        out.m_bDiagonalDown = m_bDiagonalDown;
    }

	private void readCellXfs(final XmlPartReader wr) throws ZI.LibraryException, XmlReadException {
        final Workbook wb2 = m_context.bookImpl();
        // Each xf starts with vertical alignment 2 (Bottom in readAlignment's mapping), the book's
        // font 0, value format 0 and validation rule 0, then readXf overrides them. Formats are
        // appended in order, so a cell with s="5" uses the sixth.
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.xf)) {
            final CellFormat fs = new CellFormat();
            fs.m_eVAlignment = 2;
            fs.setFont(wb2.getFont(0));
            fs.setValueFormat(wb2.getValueFormat(0));
            fs.setValidationRule(wb2.getValidationRule(0));
            this.readXf(wr, fs);
            this.xfList.add(fs);
        }
	}

    private CellFormat readXf(XmlPartReader reader, CellFormat fmt) throws ZI.LibraryException, DI.XmlReadException
    {
      //<cellXfs count="346">
      //<xf numFmtId="172" fontId="15" fillId="0" borderId="5" xfId="0" quotePrefix="1" applyNumberFormat="1" applyFont="1" applyFill="1" applyBorder="1" applyAlignment="1" applyProtection="0">
      //<alignment horizontal="general" vertical="distributed" textRotation="0" readingOrder="0" indent="2" shrinkToFit="0" wrapText="0"/>
      //</xf>
      //<xf numFmtId="0" fontId="15" fillId="33" borderId="0" xfId="0" quotePrefix="1" applyNumberFormat="1" applyFont="1" applyFill="1" applyBorder="1" applyAlignment="0" applyProtection="1">
      //<protection locked="0"/>
      // </xf>

        Workbook bookImpl = m_context.bookImpl();

        String numFmtId    = null;
        String fontId      = null;
        String fillId      = null;
        String borderId    = null;
        String applyAlig   = null;
        String quotePrefix = null;
        String applyBord   = null;

        int         indFontId;
        int         idx;

        for (Attribute4Style s : (Iterable<Attribute4Style>) reader.attributes())
        {
             switch (s)
             {
                  case numFmtId: numFmtId = reader.getText(); break;
                  case fontId: fontId = reader.getText();   break;
                  case fillId: fillId = reader.getText();   break;
                  case borderId: borderId = reader.getText(); break;
                  case xfId: applyBord = reader.getText(); break;
                  case quotePrefix: quotePrefix = reader.getText(); break;
                  case applyNumberFormat: applyBord = reader.getText(); break;
                  case applyFont: applyBord = reader.getText(); break;
                  case applyFill: applyBord = reader.getText(); break;
                  case applyBorder: reader.getBoolean(); break;
                  case applyAlignment: applyAlig = reader.getText(); break;
                  default: break;
              }
        }

        // numFmtId "0" or a missing id keeps value format 0 set by readCellXfs. An id found in
        // numFmtCodes is parsed anew and registered through newValueFormat; any other id is taken
        // from the book's built-in formats.
        if (numFmtId != null && !numFmtId.equalsIgnoreCase("0") )
        {
            fmt.m_bUseFormat = true;

            String strFormat = (String) numFmtCodes.get(numFmtId);
            if (strFormat != null)
            {
                ZI.ValueFormat customFormat = new ZI.ValueFormat(0, false);
                ZI.BasicLocaleInfo localeInfo = bookImpl.getGroup().getBasicLocaleInfo(0x40000001);
                ZI.StringParser ds = new ZI.StringParser(bookImpl.getGroup(), new ZI.TextBuffer(strFormat));
                customFormat.parse(bookImpl.getGroup(), ds, null, localeInfo);
                fmt.setValueFormat(bookImpl.newValueFormat(customFormat));
            }
            else
            {
                indFontId = Integer.parseInt(numFmtId);
                fmt.setValueFormat(bookImpl.getValueFormat(indFontId));
            }
        }

        // fontId indexes the fonts list, and newFont makes a book font from that entry. A font
        // whose colour index is 4 gets ColorRef(0) instead.
        if (fontId != null)
        {
            fmt.m_bUseFont = true;
            indFontId = Integer.parseInt(fontId);
            N.FontFormat font = (N.FontFormat) fonts.get(indFontId);

            N.FontFormat newFont = bookImpl.newFont(font);

            fmt.setFont(newFont);
            if (newFont.getColor().getIndex() == 4)
                fmt.m_font.setColor(new ColorRef(0));// need special check
        }

        // fillId indexes the fills list; the gradient style and variant are copied along with the
        // pattern and its two colours.
        if (fillId != null)
        {
            idx = Integer.parseInt(fillId);
            XlsxReaderBase.FillPatternData data = (XlsxReaderBase.FillPatternData) fills.get(idx);

            fmt.gradientStyle = data.GradientStyle;
            fmt.gradientVar = data.GradientVariant;
            fmt.setPattern(data.m_pattern, data.m_fgColor, data.m_bgColor);
            fmt.m_bUsePattern = true;
        }

        // borderId indexes the borders list. Only sides whose style is non-zero are copied with
        // their colour, and the diagonal direction flags are copied only when the diagonal has a
        // style.
        if (borderId != null)
        {
            fmt.m_bUseBorder = true;

            m_context.bookImpl().getPalette();
            idx = Integer.parseInt(borderId);
            XlsxReaderBase.BordersData data = (XlsxReaderBase.BordersData) borders.get(idx);
            if (data.BorderStyle[0] != 0)
            {
                fmt.m_border.m_nTopStyle = (byte) data.BorderStyle[0];
                fmt.m_border.m_nTopColor = data.BorderColorIndex[0];
            }

            if (data.BorderStyle[1] != 0)
            {
                fmt.m_border.m_nBottomStyle = (byte) data.BorderStyle[1];
                fmt.m_border.m_nBottomColor = data.BorderColorIndex[1];
            }

            if (data.BorderStyle[2] != 0)
            {
                fmt.m_border.m_nLeftStyle = (byte) data.BorderStyle[2];
                fmt.m_border.m_nLeftColor = data.BorderColorIndex[2];
            }

            if (data.BorderStyle[3] != 0)
            {
                fmt.m_border.m_nRightStyle = (byte) data.BorderStyle[3];
                fmt.m_border.m_nRightColor = data.BorderColorIndex[3];
            }

            if (data.BorderStyle[4] != 0)
            {
                fmt.m_border.m_nDiagonalStyle = (byte) data.BorderStyle[4];
                fmt.m_border.m_nDiagonalColor = data.BorderColorIndex[4];
                fmt.m_border.m_bDiagonalUp = data.m_bDiagonalUp;
                fmt.m_border.m_bDiagonalDown = data.m_bDiagonalDown;
            }
        }

        for (Element4Style s : (Iterable<Element4Style>) reader.childElements())
        {
            switch (s)
            {
                case alignment:
                    readAlignment(reader, fmt);
                    break;
                // A protection child sets the use flag, and then its locked and hidden attributes
                // are copied.
                case protection:
                    fmt.m_bUseLockedAndHidden = true;
                    for (Attribute4Style attr : (Iterable<Attribute4Style>) reader.attributes())
                        switch (attr)
                        {
                            case locked:
                                boolean flag = reader.getBoolean();
                                fmt.m_bLocked = flag;
                                break;
                            case hidden:
                                boolean flag1 = reader.getBoolean();
                                fmt.m_bHidden = flag1;
                                break;
                            default:
                                break;
                        }
                    break;
                default:
                    break;
            }
        }
        if (quotePrefix != null)
        {
            // Only the exact text "1" (any case) sets the apostrophe prefix; any other value
            // leaves it unchanged.
            if (quotePrefix.equalsIgnoreCase("1"))
                fmt.IsFirstSymbolApostrophe = true;
        }
        return fmt;
    }

    /**
     * Maps vertical words Top, Center, Bottom, justify and distributed to 0–4, and horizontal
     * words General, Left, Center, Right, Fill, Justify, Across or centerContinuous, and
     * distributed to 0–7, ignoring case. An unknown word leaves the current value.
     */
    private void readAlignment(XmlPartReader reader, CellFormat fmt) throws ZI.LibraryException, DI.XmlReadException {
        fmt.m_bUseAlignmentAndWrap = true;
        String horAlig = null;
        String vertAlig = null;
        String wrapText = null;
        String ind = null;
        String rot = null;
        String r_order = null;
        String shrink = null;
        for (Attribute4Style attr : (Iterable<Attribute4Style>) reader.attributes()) {
            switch (attr) {
                case vertical:
                    vertAlig = reader.getText();
                    break;
                case horizontal:
                    horAlig = reader.getText();
                    break;
                case indent:
                    ind = reader.getText();
                    break;
                case wrapText:
                    wrapText = reader.getText();
                    break;
                case textRotation:
                    rot = reader.getText();
                    break;
                case readingOrder:
                    r_order = reader.getText();
                    break;
                case shrinkToFit:
                    shrink = reader.getText();
                    break;
                default:
                    break;
            }
        }
        if (vertAlig != null) {
            if (vertAlig.equalsIgnoreCase("Top"))
                fmt.m_eVAlignment = 0;
            else if (vertAlig.equalsIgnoreCase("Center"))
                fmt.m_eVAlignment = 1;
            else if (vertAlig.equalsIgnoreCase("Bottom"))
                fmt.m_eVAlignment = 2;
            else if (vertAlig.equalsIgnoreCase("justify"))
                fmt.m_eVAlignment = 3;
            else if (vertAlig.equalsIgnoreCase("distributed"))
                fmt.m_eVAlignment = 4;
        }
        if (horAlig != null) {
            if (horAlig.equalsIgnoreCase("General"))
                fmt.setHorizontalAlignment((short) 0);
            else if (horAlig.equalsIgnoreCase("Left"))
                fmt.setHorizontalAlignment((short) 1);
            else if (horAlig.equalsIgnoreCase("Center"))
                fmt.setHorizontalAlignment((short) 2);
            else if (horAlig.equalsIgnoreCase("Right"))
                fmt.setHorizontalAlignment((short) 3);
            else if (horAlig.equalsIgnoreCase("Fill"))
                fmt.setHorizontalAlignment((short) 4);
            else if (horAlig.equalsIgnoreCase("Justify"))
                fmt.setHorizontalAlignment((short) 5);
            else if (horAlig.equalsIgnoreCase("Across")
                    || horAlig.equalsIgnoreCase("centerContinuous"))
                fmt.setHorizontalAlignment((short) 6);
            else if (horAlig.equalsIgnoreCase("distributed"))
                fmt.setHorizontalAlignment((short) 7);
        }
        // wrapText is a boolean: "1" or "true" turns wrapping on, "0" or "false" leaves it off.
        if (wrapText != null)
        {
            fmt.m_bWrap = wrapText.equals("1") || wrapText.equalsIgnoreCase("true");
        }
        if (rot != null)
        {
            // textRotation goes through toTextRotation: "45" stays 45, "135" becomes -45 and "255"
            // becomes 91.
            int degree = Integer.parseInt(rot);
            degree = toTextRotation(degree);
            fmt.m_eOrientation = (short) degree;
        }
        // indent and readingOrder are parsed as integers and set only when present.
        if (ind != null)
            fmt.setIndent(Integer.parseInt(ind));
        if (r_order != null)
            fmt.m_eReadingOrder = (short) Integer.parseInt(r_order);
    };

    /**
     * Reads a dxfs element. Each dxf child becomes a new DifferentialFormat bound to the current sheet and is
     * appended in document order, so a dxf's list position equals its index in the file.
     */
    private void readDxfs(XmlPartReader reader) throws ZI.LibraryException, DI.XmlReadException {
        DifferentialFormat dxfFormat = null;
        Worksheet sheetImpl = m_context.sheetImpl();

        String count = SI.DomHelper.getAttribute(reader, Attribute4Style.count);

        for (Element4Style s : (Iterable<Element4Style>) reader.childElements(Element4Style.dxf)) {
            dxfFormat = new DifferentialFormat(sheetImpl);
            readDxf(reader, dxfFormat);
            dxfs.add(dxfFormat);
        }
    }

    /**
     * Each child sets the matching "defined" flags on the DifferentialFormat, so only the parts
     * present in the dxf take effect when the format is applied.
     */
    private void readDxf(XmlPartReader reader,
                     DifferentialFormat formatting)
            throws ZI.LibraryException, DI.XmlReadException {
        m_context.bookImpl();
        for (Element4Style s : (Iterable<Element4Style>) reader.childElements()) {
            switch (s) {
                case alignment:
                    formatting.setIsAlignDefined(true);
                    String horAlig = null;
                    String vertAlig = null;
                    String wrapText = null;
                    String rot = null;
                    String ind = null;
                    String rOrder = null;
                    String shrink = null;
                    for (Attribute4Style attr : (Iterable<Attribute4Style>) reader.attributes()) {
                        switch (attr) {
                            case vertical:
                                vertAlig = reader.getText();
                                break;
                            case horizontal:
                                horAlig = reader.getText();
                                break;
                            case indent:
                                ind = reader.getText();
                                break;
                            case wrapText:
                                wrapText = reader.getText();
                                break;
                            case textRotation:
                                rot = reader.getText();
                                break;
                            case readingOrder:
                                rOrder = reader.getText();
                                break;
                            case shrinkToFit:
                                shrink = reader.getText();
                                break;
                            default:
                                break;
                        }
                    }
                    // The vertical and horizontal words map to the same numbers as in
                    // readAlignment; an unknown word still marks the alignment as defined but sets
                    // no value.
                    if (vertAlig != null) {
                        formatting.setIsVAlignDefined(true);

                        if (vertAlig.equalsIgnoreCase("Top"))
                            formatting.setVAlignment(0);
                        else if (vertAlig.equalsIgnoreCase("Center"))
                            formatting.setVAlignment(1);
                        else if (vertAlig.equalsIgnoreCase("Bottom"))
                            formatting.setVAlignment(2);
                        else if (vertAlig.equalsIgnoreCase("justify"))
                            formatting.setVAlignment(3);
                        else if (vertAlig.equalsIgnoreCase("distributed"))
                            formatting.setVAlignment(4);
                    }
                    if (horAlig != null) {
                        formatting.setIsHAlignDefined(true);
                        if (horAlig.equalsIgnoreCase("General"))
                            formatting.setHAlignment(0);
                        else if (horAlig.equalsIgnoreCase("Left"))
                            formatting.setHAlignment(1);
                        else if (horAlig.equalsIgnoreCase("Center"))
                            formatting.setHAlignment(2);
                        else if (horAlig.equalsIgnoreCase("Right"))
                            formatting.setHAlignment(3);
                        else if (horAlig.equalsIgnoreCase("Fill"))
                            formatting.setHAlignment(4);
                        else if (horAlig.equalsIgnoreCase("Justify"))
                            formatting.setHAlignment(5);
                        else if (horAlig.equalsIgnoreCase("Across")
                                || horAlig.equalsIgnoreCase("centerContinuous"))
                            formatting.setHAlignment(6);
                        else if (horAlig.equalsIgnoreCase("distributed"))
                            formatting.setHAlignment(7);
                    }
                    // As in the cell-format path, "1" or "true" sets wrap on, "0" or "false" off.
                    if (wrapText != null) {
                        formatting.setIsWrapDefined(true);
                        formatting.setIsWrap(wrapText.equals("1") || wrapText.equalsIgnoreCase("true"));
                    }
                    if (rot != null) {
                        formatting.setIsRotateDefined(true);
                        int degree = Integer.parseInt(rot);
                        degree = toTextRotation(degree);
                        formatting.setRotation((short) degree);

                    }
                    if (ind != null) {
                        formatting.setIsIndentDefined(true);
                        formatting.setIndent(Integer.parseInt(ind));
                    }
                    if (rOrder != null) {
                        formatting.setIsReadingOrderDefined(true);
                        formatting.setReadingOrder((short) Integer.parseInt(rOrder));
                    }
                    break;
                // Font children: b, i and strike set their flag to true on presence alone, u sets
                // underline 1 without reading a val, and color goes through readColor. Other font
                // children are ignored.
                case font:
                    formatting.setIsFontDefined(true);
                    for (Element4Style f : (Iterable<Element4Style>) reader.childElements())
                        switch (f) {
                            case b:
                                formatting.setIsFontStyleDefined(true);
                                formatting.setIsFontBoldDefined(true);
                                formatting.setIsFontBold(true);
                                break;
                            case i:
                                formatting.setIsFontStyleDefined(true);
                                formatting.setIsFontItalicDefined(true);
                                formatting.setIsFontItalic(true);
                                break;
                            case u:
                                formatting.setIsFontUnderlineDefined(true);
                                formatting.setFontUnderline((short) 1);
                                break;
                            case strike:
                                formatting.setIsFontStrikeoutDefined(true);
                                formatting.setIsFontStrikeout(true);
                                break;
                            case color:
                                formatting.setIsFontColorDefined(true);
                                XmlPartReader rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                ColorRef fontColor = readColor(rdr);
                                formatting.setFontColor(fontColor);
                                break;
                            default:
                                break;
                        }
                    break;

                case fill:
                    formatting.setIsPatternDefined(true);
                    for (Element4Style f : (Iterable<Element4Style>) reader.childElements())
                        switch (f) {
                            case patternFill:
                                formatting.setIsFillPatternDefined(true);
                                String fp = SI.DomHelper.getAttribute(reader, Attribute4Style.patternType);
                                // A patternFill without patternType gets pattern 1, which decides
                                // below where a bgColor is stored.
                                if (fp != null) {
                                    int fillPattern = StringToFillPattern(fp);
                                    formatting.setFillPattern((byte) fillPattern);
                                } else formatting.setFillPattern((byte) 1);
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case fgColor:
                                            formatting.setIsPatternFGDefined(true);
                                            XmlPartReader rdrFg = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            ColorRef colorFg = readColor(rdrFg);
                                            formatting.setFGColor(colorFg);
                                            break;
                                        case bgColor:
                                            XmlPartReader rdrBg = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            // a solid fill keeps its colour in the foreground
                                            if (formatting.getFillPattern() == 1) {
                                                formatting.setIsPatternFGDefined(true);
                                                formatting.setFGColor(readColor(rdrBg));
                                            }
                                            else {
                                                formatting.setIsPatternBGDefined(true);
                                                ColorRef colorBg = readColor(rdrBg);
                                                formatting.setBGColor(colorBg);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            default:
                                break;
                        }
                    break;
                case border:
                    formatting.setIsBorderDefined(true);
                    int nStyle = 0;

                    // borderStyle is reset for each side, so a side without a style attribute
                    // passes null (no border).
                    String borderStyle = null;
                    // Only left, right, top and bottom sides are stored. Each gets the style
                    // number from toBorderStyle, which is 0 when the side has no style attribute,
                    // and its colour from a color child.
                    for (Element4Style f : (Iterable<Element4Style>) reader.childElements())
                    {
                        borderStyle = null;
                        for (Attribute4Style attr : (Iterable<Attribute4Style>) reader.attributes())
                            switch (attr) {
                                case style:
                                    borderStyle = reader.getText();
                                    break;
                                default:
                                    break;
                            }
                        switch (f) {
                            case left:
                                formatting.setIsLeftBorderDefined(true);
                                nStyle = toBorderStyle(borderStyle);
                                formatting.getBorder().m_nLeftStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            XmlPartReader rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            ColorRef r = readColor(rdr);
                                            formatting.getBorder().m_nLeftColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            case right:
                                formatting.setIsRightBorderDefined(true);
                                nStyle = toBorderStyle(borderStyle);
                                formatting.getBorder().m_nRightStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            XmlPartReader rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            ColorRef r = readColor(rdr);
                                            formatting.getBorder().m_nRightColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            case top:
                                formatting.setIsTopBorderDefined(true);
                                nStyle = toBorderStyle(borderStyle);
                                formatting.getBorder().m_nTopStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            XmlPartReader rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            ColorRef r = readColor(rdr);
                                            formatting.getBorder().m_nTopColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            case bottom:
                                formatting.setIsBottomBorderDefined(true);
                                nStyle = toBorderStyle(borderStyle);
                                formatting.getBorder().m_nBottomStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            XmlPartReader rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            ColorRef r = readColor(rdr);
                                            formatting.getBorder().m_nBottomColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // The numFmt id is parsed to an int, or -1 when it is missing or not numeric, and
                // getDxfValueFormat resolves it together with the format code.
                case numFmt:
                    formatting.setIsValueFormatDefined(true);

                    String format = null;
                    String id = null;
                    for (Attribute4Style fnt : (Iterable<Attribute4Style>) reader.attributes())
                        switch (fnt) {
                            case numFmtId:
                                id = reader.getText();
                                break;
                            case formatCode:
                                format = reader.getText();
                                break;
                            default:
                                break;
                        }
                    int indFontId = -1;
                    try {
                        indFontId = Integer.parseInt(id);
                    } catch (Exception ex) {
                    }
                    formatting.setValueFormat(getDxfValueFormat(indFontId, format));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the default lock flags before a sheet part is read: every action is locked except
     * selecting locked and unlocked cells, and the sheet flag is off. readSheetProtection
     * overrides the flags named in a sheetProtection element.
     */
    private void initSheetProtectionFlags(Worksheet xSheet){
        Worksheet.RWSheetImpl xSheetImpl = xSheet.getRWSheet();
        xSheetImpl.setObjectsLocked(true);
        xSheetImpl.setScenariosLocked(true);
        xSheetImpl.setAutoFilterLocked(true);
        xSheetImpl.setDeleteColumnsLocked(true);
        xSheetImpl.setDeleteRowsLocked(true);
        xSheetImpl.setFormatCellsLocked(true);
        xSheetImpl.setFormatColumnsLocked(true);
        xSheetImpl.setFormatRowsLocked(true);
        xSheetImpl.setInsertColumnsLocked(true);
        xSheetImpl.setInsertHyperlinksLocked(true);
        xSheetImpl.setInsertRowsLocked(true);
        xSheetImpl.setPivotTablesLocked(true);
        xSheetImpl.setSelectLockedCellsLocked(false);
        xSheetImpl.setSelectUnlockedCellsLocked(false);
        xSheetImpl.setSheetLocked(false);
        xSheetImpl.setSortLocked(true);
    }

	/**
	 * For each pivotTable relationship of the sheet: makes a pivot range on the sheet, resolves
	 * the target against "xl/pivotCache/" with CombinePath, reads the relations of that part,
	 * parses the part into a DOM and reads it with a PivotTableReader that shares
	 * pivotCacheReader. Null relationships mean nothing is read.
	 */
	private void readPivotTables(Worksheet sheetImpl, SI.Relationships rels) throws ZI.LibraryException,
			IOException, SAXException, ParserConfigurationException {
		if (rels == null) {
			return;
		}
		ArrayList pivotRelsList = rels.FindTargetsByRelationType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
		for (String pivotRelId : (ArrayList<String>)pivotRelsList) {
			PivotTable aj = sheetImpl.makePivotRange();
			
			PivotTableReader pivot = new PivotTableReader(this, sheetImpl, pivotCacheReader);
			String targetRel = "";
			String targetPart = "xl/pivotCache/";
			String rs = CombinePath(targetPart, pivotRelId);			
			String rsFolder = GetCorrespondingRelations(rs);
			readRelations("/" + rsFolder);
			pivot.read(aj, SI.DomHelper.parseXML(m_package.GetPart("/" + rs)).getDocumentElement());			
		}	
	}
	
	/**
	 * bottomRight gives 0, topRight 1, bottomLeft 2 and topLeft 3; any other word gives 0, the
	 * same as bottomRight.
	 */
	int toActivePane(String corner) {
		if (corner.equalsIgnoreCase("bottomRight"))
			return 0;
		else if (corner.equalsIgnoreCase("topRight"))
			return 1;
		else if (corner.equalsIgnoreCase("bottomLeft"))
			return 2;
		else if (corner.equalsIgnoreCase("topLeft"))
			return 3;
		else
			return 0;
	}

	/**
	 * lessThan gives 0, equal 1, lessThanOrEqual 2, greaterThan 3, notEqual 4 and
	 * greaterThanOrEqual 5; null or any other word gives 0, the same as lessThan.
	 * readCustomFilters adds one to the result.
	 */
	private int toFilterOperator(String operator) {

		if (operator != null) {
			if (operator.equalsIgnoreCase("lessThan"))
				return 0;
			else if (operator.equalsIgnoreCase("equal"))
				return 1;
			else if (operator.equalsIgnoreCase("lessThanOrEqual"))
				return 2;
			else if (operator.equalsIgnoreCase("greaterThan"))
				return 3;
			else if (operator.equalsIgnoreCase("notEqual"))
				return 4;
			else if (operator.equalsIgnoreCase("greaterThanOrEqual"))
				return 5;
		}

		return 0;
	}

	/**
	 * A missing operator means between; an unrecognized one gives -1.
	 */
	private int toValidationOperator(String operatorType) {
		if (operatorType == null) {
			return DataValidation.eBetween;
		} else if (operatorType.equalsIgnoreCase("between")) {
			return DataValidation.eBetween;
		} else if (operatorType.equalsIgnoreCase("notBetween")) {
			return DataValidation.eNotBetween;
		} else if (operatorType.equalsIgnoreCase("equal")) {
			return DataValidation.eEqual;
		} else if (operatorType.equalsIgnoreCase("notEqual")) {
			return DataValidation.eNotEqual;
		} else if (operatorType.equalsIgnoreCase("greaterThan")) {
			return DataValidation.eGreater;
		} else if (operatorType.equalsIgnoreCase("lessThan")) {
			return DataValidation.eLess;
		} else if (operatorType.equalsIgnoreCase("greaterThanOrEqual")) {
			return DataValidation.eGreaterOrEqual;
		} else if (operatorType.equalsIgnoreCase("lessThanOrEqual")) {
			return DataValidation.eLessOrEqual;
		}
		return -1;
	}

	/**
	 * A missing errorStyle means stop; an unrecognized one gives -1.
	 */
	private int toValidationErrorStyle(String ReasonOfError) {
		if (ReasonOfError == null) {
			return DataValidation.eStop;
		} else if (ReasonOfError.equalsIgnoreCase("stop")) {
			return DataValidation.eStop;
		} else if (ReasonOfError.equalsIgnoreCase("warning")) {
			return DataValidation.eWarning;
		} else if (ReasonOfError.equalsIgnoreCase("information")) {
			return DataValidation.eInfo;
		}

		return -1;
	}

	/**
	 * "whole" maps to eInteger, "list" to eUser and "custom" to eFormula; a missing type, "none"
	 * or any unrecognized word gives eAny.
	 */
	private int toValidationType(String documentType) {
		if (documentType == null) {
			return DataValidation.eAny;
		} else if (documentType.equalsIgnoreCase("none")) {
			return DataValidation.eAny;
		} else if (documentType.equalsIgnoreCase("whole")) {
			return DataValidation.eInteger;
		} else if (documentType.equalsIgnoreCase("decimal")) {
			return DataValidation.eDecimal;
		} else if (documentType.equalsIgnoreCase("list")) {
			return DataValidation.eUser;
		} else if (documentType.equalsIgnoreCase("date")) {
			return DataValidation.eDate;
		} else if (documentType.equalsIgnoreCase("time")) {
			return DataValidation.eTime;
		} else if (documentType.equalsIgnoreCase("textLength")) {
			return DataValidation.eTextLength;
		} else if (documentType.equalsIgnoreCase("custom")) {
			return DataValidation.eFormula;
		}
		return DataValidation.eAny;
	}

	/**
	 * The names map to 0–16 in the order tested; an unknown name gives 0, the same as 3Arrows.
	 */
	private int toIconSetType(String drawingType) {
		if (drawingType.equalsIgnoreCase("3Arrows")) {
			return 0;
		} else if (drawingType.equalsIgnoreCase("3ArrowsGray")) {
			return 1;
		} else if (drawingType.equalsIgnoreCase("3Flags")) {
			return 2;
		} else if (drawingType.equalsIgnoreCase("3TrafficLights1")) {
			return 3;
		} else if (drawingType.equalsIgnoreCase("3TrafficLights2")) {
			return 4;
		} else if (drawingType.equalsIgnoreCase("3Signs")) {
			return 5;
		} else if (drawingType.equalsIgnoreCase("3Symbols")) {
			return 6;
		} else if (drawingType.equalsIgnoreCase("3Symbols2")) {
			return 7;
		} else if (drawingType.equalsIgnoreCase("4Arrows")) {
			return 8;
		} else if (drawingType.equalsIgnoreCase("4ArrowsGray")) {
			return 9;
		} else if (drawingType.equalsIgnoreCase("4RedToBlack")) {
			return 10;
		} else if (drawingType.equalsIgnoreCase("4Rating")) {
			return 11;
		} else if (drawingType.equalsIgnoreCase("4TrafficLights")) {
			return 12;
		} else if (drawingType.equalsIgnoreCase("5Arrows")) {
			return 13;
		} else if (drawingType.equalsIgnoreCase("5ArrowsGray")) {
			return 14;
		} else if (drawingType.equalsIgnoreCase("5Rating")) {
			return 15;
		} else if (drawingType.equalsIgnoreCase("5Quarters")) {
			return 16;
		}
		return 0;
	}

	/** Maps a value type name to its index. */
	private int toCfvoType(String tablePart) {
		// num gives 0, min 1, max 2, percent 3, formula 4 and percentile 5; any other name gives
		// 0, the same as num.
		if (tablePart.equalsIgnoreCase("num")) {
			return 0;
		} else if (tablePart.equalsIgnoreCase("min")) {
			return 1;
		} else if (tablePart.equalsIgnoreCase("max")) {
			return 2;
		} else if (tablePart.equalsIgnoreCase("percent")) {
			return 3;
		} else if (tablePart.equalsIgnoreCase("formula")) {
			return 4;
		} else if (tablePart.equalsIgnoreCase("percentile")) {
			return 5;
		}
		return 0;
	}

	/**
	 * Returns a new array with the same runtime component type and length newSize, copying the
	 * first min(old, new) elements. Example: a length-2 array grown to 5 keeps both entries, and
	 * slots 2–4 are null. Keeping the component type lets readSheetData cast the result back to
	 * ArrayFormulaInfo[].
	 */
	public static Object[] makeNewArray(Object[] arr, int newSize) {
		Object[] newArr = (Object[]) java.lang.reflect.Array.newInstance(arr.getClass().getComponentType(), newSize );
		System.arraycopy(arr, 0, newArr, 0, Math.min(arr.length, newSize));
		return newArr;
	}

	/**
	 * Makes a calc cell at row and col with newCalcCell and attaches the formula object; shared
	 * and array formulas pass the same object for several cells.
	 */
	private SheetCell newFormulaCell(Worksheet sheetImpl, int row, int col, Z.CellFormula formula) {
		SheetCell c = sheetImpl.newCalcCell(row, col, false, true, false);
		c.setFormula(formula);
		return c;
	}

	/**
	 * array gives 0, dataTable 1, normal 2 and shared 3; an unknown word gives 0 and is treated as
	 * an array formula. readCellFormula uses 2 when the t attribute is absent.
	 */
	int toFormulaType(String formulaType) {
		if (formulaType.equalsIgnoreCase("array"))
			return 0;
		else if (formulaType.equalsIgnoreCase("dataTable"))
			return 1;
		else if (formulaType.equalsIgnoreCase("normal"))
			return 2;
		else if (formulaType.equalsIgnoreCase("shared"))
			return 3;
		else
			return 0;
	}

	/**
	 * Expects the error text with #, !, ? and / already removed: "#DIV/0!" arrives as "DIV0" and
	 * gives 1, "#N/A" as "NA" gives 6, and "#NAME?" as "NAME" gives 4. Any other text also gives
	 * 6.
	 */
	int toErrorCode(String error) {
		if (error.equalsIgnoreCase("NULL"))
			return 0;
		else if (error.equalsIgnoreCase("DIV0"))
			return 1;
		else if (error.equalsIgnoreCase("VALUE"))
			return 2;
		else if (error.equalsIgnoreCase("REF"))
			return 3;
		else if (error.equalsIgnoreCase("NAME"))
			return 4;
		else if (error.equalsIgnoreCase("NUM"))
			return 5;
		else if (error.equalsIgnoreCase("NA"))
			return 6;
		else
			return 6;
	}

	/**
	 * b gives 0, e 1, inlineStr 2, n 3, s 4 and str 5; an unknown type gives 3 and is read as a
	 * number.
	 */
	int toCellType(String cellType) {
		if (cellType.equalsIgnoreCase("b"))
			return 0;
		else if (cellType.equalsIgnoreCase("e"))
			return 1;
		else if (cellType.equalsIgnoreCase("inlineStr"))
			return 2;
		else if (cellType.equalsIgnoreCase("n"))
			return 3;
		else if (cellType.equalsIgnoreCase("s"))
			return 4;
		else if (cellType.equalsIgnoreCase("str"))
			return 5;
		else
			return 3;
	}
	
	/**
	 * Angles 0–90 pass unchanged, and so do negative values. 91–180 become 90 minus the angle, so
	 * 135 gives -45 and 180 gives -90. 255 gives 91, and any other value above 180 gives 0.
	 */
	private int toTextRotation(int angle) {		
		int retAngle = 0;
		if(angle > 90) {			
			if(angle > 180) {				
				if(angle == 255) {
					retAngle = 91;
				} else {
					retAngle = 0;
				}
			} else {
				retAngle = 90 - angle; 
			}
		} else {
			retAngle = angle; 
		}
		
		return retAngle;	
	} 

	private void readSheet(String sheetPartPath) throws ZI.LibraryException, DI.XmlReadException, IOException,
			SAXException, ParserConfigurationException {
		try {
			Worksheet sheetImpl = m_context.sheetImpl();
			Workbook bookImpl = m_context.bookImpl();
			// Reset for each sheet, so array formula areas from the previous sheet do not match
			// cells of this one.
			arrayFormulasByColumn = new ArrayFormulaInfo[0];

			// Default lock flags and empty header and footer are set before the part is read, so a
			// sheet without sheetProtection or headerFooter keeps these values.
			initSheetProtectionFlags(sheetImpl);
			sheetImpl.getPrintInfo().setHeader("");
			sheetImpl.getPrintInfo().setFooter("");

			// The relations path sits in a _rels folder beside the part:
			// "/xl/worksheets/sheet1.xml" gives "/xl/worksheets/_rels/sheet1.xml.rels".
			int pos = sheetPartPath.lastIndexOf("/");
			String curSheetPath = sheetPartPath.substring(0, pos) + "/_rels"
					+ sheetPartPath.substring(pos) + ".rels";
			SI.Relationships rels = readRelations(curSheetPath);

			InputStream is = m_package.GetPart(sheetPartPath);

			DI.XmlPartReaderFactory docFactory = new DI.XmlPartReaderFactory();
			DI.XmlNamespaces ssnh = new DI.XmlNamespaces("http://schemas.openxmlformats.org/spreadsheetml/2006/main");

			ssnh.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			ssnh.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

			XmlPartReader docReader = docFactory.createXMLReader(ssnh, Element4Sheet.class,
					Attribute4Sheet.class, is, bookImpl.m_readerHint);
			
			// Stays 0 unless a sheetProtection element is read; it is handed to resumeProtection
			// at the end either way.
			int protectPosition = 0;

			for (java.util.Iterator it = docReader.childElements().iterator(); it.hasNext();) {
				Element4Sheet e = (Element4Sheet) it.next();
				switch (e) {
				case dimension:
					readDimension(docReader);
					break;

				case sheetViews:
					readSheetViews(docReader);
					break;

				case sheetPr:
					readSheetPr(docReader);
					break;

				case sheetFormatPr:
					readSheetFormatPr(docReader);
					break;

				case sheetData:
					readSheetData(docReader);
					break;

				case mergeCells:
					readMergeCells(docReader);
					break;

				case cols:
					readCols(docReader);
					break;

				case pageMargins:
					readPageMargins(docReader);
					break;

				case autoFilter:
					readAutoFilter(docReader);
					break;

				case printOptions:
					readPrintOptions(docReader);
					break;

				case pageSetup:
					readPageSetup(docReader, rels);
					break;

				case headerFooter:
					readHeaderFooter(docReader);
					break;

				case rowBreaks:
					readRowBreaks(docReader);
					break;

				case colBreaks:
					readColBreaks(docReader);
					break;

				case hyperlinks:
					readHyperlinks(docReader, rels);
					break;

				case conditionalFormatting:
					readConditionalFormatting(docReader);
					break;

				case dataValidations:
					readDataValidations(docReader);
					break;

				case legacyDrawing:
					readLegacyDrawing(docReader, rels);
					break;

				case legacyDrawingHF:
					readLegacyDrawingHF(docReader, rels);
					break;

				case drawing:
					readDrawing(docReader, rels);
					break;

				case sheetProtection:
					readSheetProtection(sheetImpl, docReader);
					// Protection is suspended right after its flags are read, so the remaining
					// sheet elements and the pivot tables are applied while it is suspended; the
					// returned position is kept for resumeProtection.
					protectPosition = sheetImpl.suspendProtection();
					break;

				case controls:
					readControls(sheetImpl, docReader, rels);
					break;
					
				case tableParts:
					readTableParts(sheetImpl, docReader, rels);
					break;

				default:
					break;

				}				
			}
			// Row and column info are sorted by their first index once all rows and cols are in.
			sheetImpl.m_rowInfo.sortByFirst();			
			sheetImpl.m_colInfo.sortByFirst();		
			
			// Pivot tables are read after the element loop, using the sheet's relationships, and
			// protection is resumed only after them.
			readPivotTables(sheetImpl, rels);
			sheetImpl.resumeProtection(protectPosition);
		} finally {
			// Runs even when reading fails, so themeDocument is null after every sheet.
			themeDocument = null;
		}
	}

	private void readSheetData(XmlPartReader docReader) throws ZI.LibraryException, DI.XmlReadException {
		Worksheet sheetImpl = m_context.sheetImpl();
		Workbook bookImpl = m_context.bookImpl();
		// A single CellRefParser serves every cell and span reference in this sheetData.
		ZI.CellRefParser envelopeCache = new ZI.CellRefParser();

		// sharedFormulas holds parsed shared formulas indexed by their si value, and
		// arrayFormulaRanges maps each array area to its formula text; both last for one
		// sheetData.
		ArrayList sharedFormulas = new ArrayList();
		HashMap arrayFormulaRanges = new HashMap();

		// Holds one copy of each xf per style index, so all cells with the same s in this sheet
		// share a single format object.
		HashMap cloneFormatMap = new HashMap();

		for (java.util.Iterator it = docReader.childElements().iterator(); it.hasNext();) {
			switch ((Element4Sheet) it.next()) {
			case row:
				int rowIndex = -1;
				boolean collapsed = false;
				int outlineLevel = 0;
				int format = 0;
				boolean hidden = false;
				boolean customHeight = false;
				boolean customFormat = false;
				// Heights are kept in twentieths of a point like the sheet default, so ht="15"
				// becomes 300.
				int height = sheetImpl.getDefaultRowHeight();
				int defaultRowSize = 0;

				for (java.util.Iterator attrIt = docReader.attributes().iterator(); attrIt.hasNext();) {
					Attribute4Sheet attr = (Attribute4Sheet) attrIt.next();
					switch (attr) {
					case r:
						rowIndex = docReader.getInt();
						break;

					case spans:
						String span = docReader.getText();
						// spans="1:5 6:7"
						if (span.indexOf(' ') != -1) {
							span = span.substring(0, span.indexOf(' '));
						}
						// Only the first span is used: it is parsed with getArea, transposed, and
						// its getCol2 becomes defaultRowSize, which sizes the row to
						// defaultRowSize + 1 cells.
						CellArea colRange = envelopeCache.getArea(span);
						colRange.transpose();
						defaultRowSize = colRange.getCol2();
						break;

					case collapsed:
						collapsed = docReader.getBoolean();
						break;

					case outlineLevel:
						outlineLevel = docReader.getInt();
						break;

					case hidden:
						hidden = docReader.getBoolean();
						break;

					case s:
						format = docReader.getInt();
						break;

					case customFormat:
						customFormat = docReader.getBoolean();
						break;

					case ht:
						height = (int) (docReader.getDouble() * 20);
						break;

					case customHeight:
						customHeight = docReader.getBoolean();
						break;

					}
				}

				// A row without r is skipped together with its cells.
				if (rowIndex < 0) {
					continue;
				}
				// r is 1-based and rows here are 0-based, so r="1" is row 0.
				CellRow row = sheetImpl.initRow(rowIndex - 1);

				int maxRow = 5000;
				int rowCnt = sheetImpl.m_rows.getSize();
				// Past row 5000 the row table grows 5000 rows beyond the new row at once: r="6000"
				// on a 100-row table sets the size to 11000.
				if (rowIndex > maxRow && rowIndex > rowCnt) {
					sheetImpl.m_rows.setSize(rowIndex + maxRow, false);
				}

				row.setSize(defaultRowSize + 1, false);

				int formatSize = toBorderStyle.size();

				// Row info is written only when some attribute differs from the default. A style
				// index beyond the xf list becomes 0, and the row's own style is used only when
				// customFormat is set; otherwise xf 0 is cloned.
				if (customHeight || customFormat || hidden || collapsed
						|| outlineLevel != 0) {
					if (format >= formatSize) {
						format = 0;
					}
					CellFormat fm = bookImpl.newFormat((CellFormat) toBorderStyle
							.get(customFormat ? format : 0));
					// Height is automatic unless customHeight is set, and the next flag tells
					// whether the height equals the sheet default.
					sheetImpl.setRowInfo(rowIndex - 1, rowIndex - 1,
							!customHeight,
							sheetImpl.getDefaultRowHeight() == height,
							height, fm, outlineLevel, collapsed, hidden);

				}

				// The array-formula lookup is grown so that every column in the row's span has a
				// slot.
				if (arrayFormulasByColumn.length <= defaultRowSize) {
					arrayFormulasByColumn = (ArrayFormulaInfo[]) makeNewArray(
							arrayFormulasByColumn, defaultRowSize + 1);
				}

				for (java.util.Iterator rowIt = docReader.childElements().iterator(); rowIt.hasNext();) {
					Element4Sheet e0 = (Element4Sheet) rowIt.next();

					switch (e0) {
					
					case c:
						int fIndex = 0;
						String cellRefStr = null;
						String type = null;
						for (java.util.Iterator cellAttrIt = docReader.attributes().iterator(); cellAttrIt.hasNext();) {
							Attribute4Sheet a = (Attribute4Sheet) cellAttrIt.next();
							switch (a) {
							case r:
								cellRefStr = docReader.getText();
								break;

							case s:
								fIndex = docReader.getInt();
								break;

							case t:
								type = docReader.getText();
								break;

							}
						}

						CellAddress cell;
						try {
							// A cell whose reference cannot be parsed is skipped.
							cell = envelopeCache.getCell(cellRefStr);
						} catch (CorruptFileException ex) {
							continue;
						}

						// Without a t attribute the value is read as a number.
						int cellType = 3;
						if (type != null) {
							cellType = toCellType(type);
						}

						CellFormat fm = null;
						if (cloneFormatMap.containsKey(new Integer(fIndex))) {
							fm = (CellFormat) cloneFormatMap.get(new Integer(fIndex));
						} else {
							CellFormat fmt;
							// A style index beyond the xf list uses the book's default format; the
							// chosen format is cloned once and cached.
							if (fIndex >= toBorderStyle.size()) {
								fmt = bookImpl.getDefaultFormat();
							} else {
								fmt = (CellFormat) toBorderStyle.get(fIndex);
							}
							fm = bookImpl.newFormat(fmt);
							cloneFormatMap.put(new Integer(fIndex), fm);
						}

						double rec = Double.NaN;
						SheetCell c = null;
						boolean hasValue = false;
						ZI.TextBuffer cs = new ZI.TextBuffer();

						// has no effect
						if (cellRefStr.equalsIgnoreCase("C5")) {
							int k = 0;
						}

						for (java.util.Iterator cellIt = docReader.childElements().iterator(); cellIt.hasNext();) {
							switch ((Element4Sheet) cellIt.next()) {
							case f:
								// A formula that fails to read is swallowed, leaving c null, so
								// the value below still creates a plain cell.
								try {
									c = readCellFormula(sheetImpl,
											docReader, sharedFormulas, cell,
											arrayFormulaRanges);
								} catch (Exception ex) {
								}
								break;
							case is:
								cs = readRichString(docReader);
								hasValue = true;
								break;
							case v:
								hasValue = true;
								switch (cellType) {
								case 0: // b
								case 2: // inlineStr
								case 3: // n
								case 4: // s
									rec = docReader.getDouble();
									break;
								case 1: // e
									// The error text loses #, !, ? and / before mapping, so
									// "#DIV/0!" becomes "DIV0" and code 1.
									rec = toErrorCode(docReader.getText().replaceAll("[#!?/]", ""));
									break;
								case 5: // str
									cs = new ZI.TextBuffer(docReader.getText());
									break;
								default:
									hasValue = false;
									break;
								}

								break;

							}
						}
						// A cell without its own formula that lies in a column holding an array
						// formula gets a formula cell for that array's formula when the area
						// contains it. Otherwise the column slot is cleared, so later rows in that
						// column no longer match.
						if (c == null && arrayFormulasByColumn.length > cell.getCol()) {
							ArrayFormulaInfo area = arrayFormulasByColumn[cell.getCol()];
							if (area != null) {
								if (area.contains(cell)) {
									c = newFormulaCell(sheetImpl, cell.getRow(),
											cell.getCol(),
											area.formula);
								} else {
									arrayFormulasByColumn[cell.getCol()] = null;
								}
							}
						}

											
						// Values are stored by type: a number as a double, a boolean as true when
						// non-zero, an error as its code, and s as the shared string at the v
						// index. A rich shared string goes in through setMFCharBuffer.
						if (hasValue) {
							if (c == null) {
								c = new SheetCell(sheetImpl, fm);									
							}
							
							switch (cellType) {
							case 3: // n
								c.setValue(rec);
								break;							
																									
							case 0: // b
								c.setValue(rec != 0);																	
								break;
							case 1: // e
								c.setError((short) rec);
								break;
							case 2: // inlineStr
								c.setValue(cs);
								break;
							case 4: // s
								cs = (ZI.TextBuffer) sharedStrings
										.get((int) rec);
								if (cs instanceof N.RichTextBuffer) {
									c.setMFCharBuffer((N.RichTextBuffer) cs);
								} else {
									c.setValue(cs);
								}
								break;
							case 5: // str
								c.setValue(cs);
								break;
							}							
						}
						// A cell with neither a value nor a formula is still created, so its
						// format is kept.
						if (c == null) {
							c = new SheetCell(sheetImpl, fm);
						} else {
							c.setFormat(fm);
						}

						// The row's cell array is grown to the column before the cell is stored,
						// and it is shrunk once the row is done.
						row.growCells(cell.getCol());
						row.setCell(cell.getCol(), c);

						break;
					}

				}
				row.shrink();

				break;
			}
		}
	}

	private SheetCell readCellFormula(final Worksheet sheet,
			final XmlPartReader node,
			final ArrayList sharedFormulas,
			final CellAddress adr,
			final Map arrayFormulaRanges) throws CorruptFileException, IOException,
			FormulaException, DI.XmlReadException {
		// A formula without t is normal (2), and si stays -1 when absent.
		int type = 2;
		int index = -1;
		CellArea refRange = null;
		ZI.CellRefParser helper = new ZI.CellRefParser();
		Workbook book = m_context.bookImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case t:						type = toFormulaType(node.getText());						break;
			case si:					index = node.getInt();							break;
			case ref:					refRange = helper.getArea(node.getText());	break;
			}
		}
		final String formulaText = node.getText();
		final ParsedFormula result;	// 在下面设置
		// A shared formula whose si was already parsed reuses the stored formula for this cell
		// without parsing its text; a null slot yields no cell.
		if (type == 3
				&& index < sharedFormulas.size()) {
			final Object obj = sharedFormulas.get(index);
			return obj != null ? newFormulaCell(sheet, adr.getRow(), adr.getCol(), (Z.CellFormula) obj) : null;
		}	// if (type == 3 && index < arraycpys.size())

		boolean bParse = true;	// 是否有必要对条件公式进行计算

		// An array formula records its area and text. Any other formula inside a recorded area
		// returns null, leaving the cell to readSheetData's array lookup.
		if (type == 0) {
			arrayFormulaRanges.put(new CellArea(refRange), formulaText);
		} else { // check if an ARRAY formula range already covers this cell
			for (final java.util.Iterator it = arrayFormulaRanges.keySet().iterator(); it.hasNext();) {
				final CellArea range = (CellArea) it.next();
				if (range.contains(adr)) {
					bParse = false;
					break;
				}	// if (range.contains(adr))
			}	// for
		}	// end of if (type == 0)...else...

		if (!bParse) {
			return null;
		}
		// ARRAY公式的解析限制在其区域之内
		String newFormula = toParserFormula(formulaText);
		// The same "#REF" handling as for defined names: a null result or one containing "#REF"
		// becomes "#REF!".
		if (newFormula == null || newFormula.indexOf("#REF") != -1) {
			newFormula = "#REF!";
		}
		if (newFormula.equalsIgnoreCase("AVERAGEIFS(B2:B5,B2:B5,\">70\",B2:B5,\"<90\")")) {
			int i = 0;
			i++;
		}
		final ZI.StringParser sp = book.getGroup().getStringParser(newFormula);
		final CalcEngineApi cs = book.getCalcEngine();
		try {
			// The formula is parsed at the cell's own row and column, and array formulas add 16384
			// to the flags.
			result = cs.parse(sp, book, sheet,
						adr.getRow(), adr.getCol(),
							0x3000 | (type == 0 ? 16384 : 0) | 0x400000,
						null,
						book.getGroup().getBasicLocaleInfo(1073741828));
		} catch (FormulaException e) {
			System.err.println("Cell address:" + adr.toString()
					+ " Formula:" + newFormula);
			throw e;
		} finally {
			// The StringParser is released to the group whether or not parsing succeeded.
			book.getGroup().release(sp);
		}

		// 解析成功后，将其加入到arraycpys中去
		if (type == 3) {
			while (sharedFormulas.size() <= index) {
				sharedFormulas.add(null);
			}
			sharedFormulas.set(index, result);
		}	// if (type == 3)
		
		// For an array formula, the lookup is grown to col2 + 1 slots, the range is set on the
		// formula, and the same ArrayFormulaInfo is put into every column from col1 to col2.
		if (type == 0) {
			if (arrayFormulasByColumn.length <= refRange.getCol2()) {
				ArrayFormulaInfo[] newArray = new ArrayFormulaInfo[refRange.getCol2() + 1];
				if (arrayFormulasByColumn.length > 0)
					System.arraycopy(arrayFormulasByColumn, 0, newArray, 0, arrayFormulasByColumn.length);
				arrayFormulasByColumn = newArray;
			}
			((Z.CellFormula) result).setArrayRange(cs, refRange.getRow1(), refRange.getCol1(), refRange.getRow2(), refRange.getCol2());
			final ArrayFormulaInfo info = new ArrayFormulaInfo((Z.CellFormula) result, refRange);
			for (int col = refRange.getCol1(); col <= refRange.getCol2(); ++col) {
				arrayFormulasByColumn[col] = info;
			}
		}	// end of if (type == 0)

		return result != null ? newFormulaCell(sheet, adr.getRow(), adr.getCol(), (Z.CellFormula) result) : null;
	}

	/**
	 * Column widths are stored in 1/256 of a character and heights in twentieths of a point:
	 * defaultColWidth 8.43 becomes 2158 and defaultRowHeight 15 becomes 300. customHeight="1"
	 * turns automatic default height off.
	 */
	private void readSheetFormatPr(XmlPartReader node) throws ZI.LibraryException, DI.XmlReadException {
		Worksheet sheet = m_context.sheetImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case defaultColWidth:
				sheet.setDefaultColumnWidth((int) (node.getDouble() * 256.0));
				break;
			case defaultRowHeight:
				sheet.setDefaultRowHeight((int) (node.getDouble() * 20.0));
				break;
			case customHeight:
				sheet.setDefRowHeightAuto(!node.getBoolean());
				break;
			}	// end of switch
		}	// end of for
	}
	
	
	
	/**
	 * Handles sheetView attributes and, by calling itself for a sheetView's children, the pane and
	 * selection elements as well.
	 */
	private void readSheetViews(XmlPartReader node) throws ZI.LibraryException, DI.XmlReadException {
		m_context.sheetImpl();
		SheetViewInfo view = m_context.getSheetViewInfo();
		ZI.CellRefParser helper = new ZI.CellRefParser();
		for (java.util.Iterator it = node.childElements().iterator(); it.hasNext(); ) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case sheetView: {
				int topLeftRow = 0, topLeftCol = 0;
				int zoomScale = 100;
				boolean
					tabSelected = false,
					showFormulas = false,
					showGridLines = true,
					showRowColHeaders = true,
					showZeroValues = true,
					defaultGridColor = true,
					rightToLeft = false,
					showPageLayoutView = false,
					showPageBreakPreview = false;
				for (java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext(); ) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case windowProtection: node.getBoolean(); break;
					case showFormulas: showFormulas = node.getBoolean(); break;
					case showGridLines: showGridLines = node.getBoolean(); break;
					case showRowColHeaders: showRowColHeaders = node.getBoolean(); break;
					case showZeros: showZeroValues = node.getBoolean(); break;
					case defaultGridColor: defaultGridColor = node.getBoolean(); break;
					case rightToLeft: rightToLeft = node.getBoolean(); break;
					case tabSelected: tabSelected = node.getBoolean(); break;
					case topLeftCell: {
						CellAddress adr = helper.getCell(node.getText());
						topLeftRow = adr.getRow();
						topLeftCol = adr.getCol();
						break;
					}	// case topLeftCell:
					case zoomScale: {
						zoomScale = node.getInt();
						// The zoom is applied to the view at once; the local value is also used
						// for the page-layout call below.
						m_context.getSheetViewInfo().setView((short) zoomScale, (CF)null);
						break;
					}	// case zoomScale:
					// The view attribute sets the page-layout and page-break-preview flags and
					// resets the local zoom to 100, so whether a zoom reaches the later setView
					// call depends on attribute order.
					case view: {
						String tt = node.getText();
						showPageLayoutView = tt.equalsIgnoreCase("pageLayout");
						showPageBreakPreview = tt.equalsIgnoreCase("pageBreakPreview");
						zoomScale = 100;
						break;
					}	// case view:
					case zoomScalePageLayoutView: {
						zoomScale = node.getInt();
						break;
					}	// case zoomScalePageLayoutView:
					
					
					}	// end of switch
				}	// end of for ATTRIBUTES
				// Page break preview is set only when the view attribute asks for it.
				if (showPageBreakPreview) {
					view.setPageBreakPreview(true, showPageBreakPreview);
				}	// if (showPageBreakPreview)
				// The zoom and page-layout flag are set only for page layout view or a zoom other
				// than 100.
				if (showPageLayoutView || zoomScale != 100) {
					view.setView((short) zoomScale, showPageLayoutView);
				}	// if (showPageLayoutView || zoomScale != 100)
				// The remaining display flags, tab selection and top-left cell are set in one
				// call, with fixed false for the options this reader does not take from the XML.
				view.setView(showFormulas, showGridLines,
						showRowColHeaders,
						false,
						showZeroValues,
						defaultGridColor,
						rightToLeft,
						false,
						false,
						tabSelected,
						topLeftRow, topLeftCol, null);
				readSheetViews(node);	// pane and selection are children of sheetView
				break;
			}	// case sheetView:
			// A pane without activePane is 3, topLeft in toActivePane's mapping. state "frozen"
			// sets both freeze flags, "frozenSplit" sets only the first, and "split" or no state
			// sets neither.
			case pane: {
				int
					xSplit = 0,
					ySplit = 0,
					topLeftRow = 0,
					topLeftCol = 0,
					activePane = 3;
				String state = "";
				for (java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext(); ) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case xSplit: xSplit = node.getInt(); break;
					case ySplit: ySplit = node.getInt(); break;
					case topLeftCell: {
						CellAddress adr = helper.getCell(node.getText());
						topLeftRow = adr.getRow();
						topLeftCol = adr.getCol();
						break;
					}	// case topLeftCell:
					case activePane: {
						activePane = toActivePane(node.getText());
						break;
					}	// case activePane:
					case state: state = node.getText(); break;
					}	// end of switch
				}	// end of for ATTRIBUTES
				
				if (state == null) state = "";
				view.setPane(state.equalsIgnoreCase("frozen") || state.equalsIgnoreCase("frozenSplit"),
						state.equalsIgnoreCase("frozen"),
						xSplit, ySplit, topLeftRow, topLeftCol, activePane);
				break;
			}	// case pane:
			case selection: {
				CellAddress active = null;
				CellArea sqref = null;
				for (java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext(); ) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case activeCell:
						active = helper.getCell(node.getText());
						break;
					case sqref: {
						final String sqr = node.getText();
						final String[] sqrArr = sqr.split(" ");
						// Only the first range of a multi-range sqref is kept: "A1:B2 D4" selects
						// A1:B2.
						final String sqref2 = sqrArr.length > 1 ? sqrArr[0] : sqr;
						sqref = helper.getArea(sqref2);
						break;
					}	// case sqref:
					}	// ene of switch
				}	// end of for ATTRIBUTES
				
				if (sqref != null) {
					view.getSelection().setSelection(sqref.getRow1(), sqref.getCol1(), sqref.getRow2(), sqref.getCol2());
				}	// if (sqref != null)
				if (active != null) {
					view.getSelection().setActive(active.getRow(), active.getCol());
				}	// if (active != null)
				
				break;
			}	// case selection:
			
			}	// end of switch
		}	// end of for 子元素
	}

	/**
	 * setSize receives the last row of ref plus one, so the row table is sized in advance; the
	 * rows themselves are created later by readSheetData.
	 */
	private void readDimension(XmlPartReader node) throws ZI.LibraryException, DI.XmlReadException {
		Worksheet sheet = m_context.sheetImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case ref: {
				final String ref = node.getText();
				// not to add, but to record the max row
				final CellArea range = new ZI.CellRefParser().getArea(ref);
				sheet.m_rows.setSize(range.getRow2() + 1, false);
				break;
			}	// case ref:
			}	// end of switch
		}	// end of for
	}

	private void readSheetPr(XmlPartReader node) throws ZI.LibraryException, DI.XmlReadException {
		Worksheet sheet = m_context.sheetImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case codeName:
				// The code name is set directly on the sheet; the outlinePr and tabColor children
				// follow.
				sheet.setCodeNameDirect(node.getText());
				break;
			}
		}	// for
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case outlinePr:
				readOutlinePr(sheet, node);
				break;
			case tabColor: {
				// tabColor carries its colour attributes on the element itself, so readColor reads
				// them from this reader.
				ColorRef color = readColor(node);
				sheet.setSheetTabColor(color);
				break;
			}	// case tabColor:
			}	// end of switch
		}	// end of for
	}

	private void readOutlinePr(Worksheet sheet, XmlPartReader node) throws DI.XmlReadException {
		final Worksheet.RWSheetImpl rwSheet = sheet.getRWSheet();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			// The flags are inverted: summaryBelow="0" means summary rows come before their detail
			// rows.
			case summaryBelow: rwSheet.setSummaryRowsBeforeDetail(!node.getBoolean()); break;
			case summaryRight: rwSheet.setSummaryColsBeforeDetail(!node.getBoolean()); break;
			}
		}	// end of for
	}

	/**
	 * 解析颜色
	 * @param node
	 * @return 颜色
	 * @throws DI.XmlReadException
	 */
	ColorRef readColor(final XmlPartReader node) throws DI.XmlReadException {
		String theme = null,
			tint = null,
			indexed = null,
			rgb = null,
			auto = null;
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case theme: theme = node.getText(); break;
			case tint: tint = node.getText(); break;
			case indexed: indexed = node.getText(); break;
			case rgb: rgb = node.getText(); break;
			case auto: auto = node.getText(); break;
			}
		}	// end of for
		
		int color = 0;
		try {
			// auto="1" gives ColorRef(0) and ignores every other attribute.
			if (auto != null && auto.equalsIgnoreCase("1")) {
				return new ColorRef(0);
			} else if (indexed != null) {
				// An indexed colour is passed through fixClr and used as the palette index.
				color = fixClr(Integer.parseInt(indexed), 0);
				return new ColorRef(color);
			} else {
				int color24 = -1;
				// Hex rgb such as "FF00B050" is parsed as a long and narrowed to int, keeping the
				// alpha byte in the top bits, and the nearest palette index is found for it.
				if (rgb != null) {
					color24 = (int) Long.parseLong(rgb, 16);
					color = m_context.getBook().getPalette().getNearestPaletteIndex(color24, 8);
				}
				// theme is checked after rgb, so when both are present the theme colour replaces
				// both the RGB value and the palette index.
				if (theme != null) {
					int themeNo = Integer.parseInt(theme);
					color24 = workbookTheme.getThemeColor(themeNo).getRGB();
					color = m_context.getBook().getPalette().getNearestPaletteIndex(color24, 8);
				}
				// The tint applies to color24 when one is known, and otherwise to the palette RGB
				// at the index found so far; the tinted colour is matched to the palette again.
				if (tint != null) {
					double tintNO = Double.parseDouble(tint);
					m_context.getBook().getPalette().getRed(color);
					m_context.getBook().getPalette().getGreen(color);
					m_context.getBook().getPalette().getBlue(color);
					int rgb24 = m_context.getBook().getPalette().getRGB(color);
					if (color24 != -1) {
						rgb24 = color24;
					}	// if (color24 != -1)
					Color c = ConvertColorByTint(new Color(rgb24),tintNO);
					color24 = c.getRGB();
					color = m_context.getBook().getPalette().getNearestPaletteIndex(color24, 8);
				}
				// The result carries both the 24-bit value (-1 when only an index is known) and
				// the palette index; a theme colour is wrapped in ThemeColor with its theme number
				// and tint, 0.0 when no tint is given.
				ColorRef c2 = new ColorRef(color24, color);
				if (theme != null) {
					c2 = new N.ThemeColor(c2, Integer.parseInt(theme), Double.parseDouble(tint != null ? tint : "0.0"));
				}	// if (theme != null)
				
				return c2;
			}	// end of regular
		} catch (NumberFormatException e) {
			// A malformed number prints a trace and returns the palette index reached so far.
			e.printStackTrace();
			return new ColorRef(color);
		}
	}

	private N.RichTextBuffer readRichString(final XmlPartReader node) throws DI.XmlReadException, ZI.LibraryException {
		N.RichTextBuffer richStr = new N.RichTextBuffer();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			}	// end of switch
		}	// end of for

		ArrayList runs = new ArrayList<>();
		// Text in a t child is appended without a run, and each r child is read in order as a run
		// with its own start position; a string of only t text therefore has no runs.
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case t: {
				richStr.append(node.getText());
				break;
			}	// case t:
			case r: {
				N.TextRun run = new N.TextRun();
				readRichTextRun(node, richStr, run);
				runs.add(run);
				break;
			}	// case r:
			}	// end of switch
		}	// end of for
		N.TextRun[] runArray = new N.TextRun[runs.size()];
		for (int i = 0; i < runs.size(); i++) {
			runArray[i] = (N.TextRun) runs.get(i);
		}
		richStr.m_textRuns = new TextRuns(runArray);
		return richStr;
	}

	private void readRichTextRun(final XmlPartReader node, N.RichTextBuffer richStr, N.TextRun run) throws DI.XmlReadException, ZI.LibraryException {
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			}	// end of switch
		}	// end of for

		// The run's font starts as a copy of the book's default font, so formatting absent from
		// rPr keeps the default.
		Workbook book = m_context.getBook();
		N.FontFormat font = new N.FontFormat((WorkbookGroup) null);
		font.copy(book.getDefaultFont());
		// The start position is the text length before this run's text is appended: after "ab", a
		// run with text "cd" starts at 2.
		run.m_iPos = richStr.length();
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case rPr: {
				// An rPr child replaces the run's font with the one read here, passes it to
				// book.copyFont, and resets the start position.
				readFont(node, font);
				book.copyFont(font);
				run.m_font = font;
				run.m_iPos = richStr.length();
				break;
			}	// case rPr:
			case t: {
				final String s = node.getText();
				richStr.append(s);
				break;
			}	// case "t":
			}	// end of switch
		}	// end of for
		// A run without rPr keeps the copy of the default font.
		if (run.m_font == null) {
			run.m_font = font;
		}	// if (run.m_font == null)
	}

	private void readFont(final XmlPartReader node,
			final N.FontFormat font) throws DI.XmlReadException, ZI.LibraryException {
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			default:
			}	// end of switch
		}	// end of for
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			// rFont and name both set the font name from val.
			case rFont:
			case name:
			{
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val: font.m_name = node.getText(); break;
					}	// end of switch
				}	// end of for
				break;
			}	// case name:
			case charset: {
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val: font.m_iCharSet = node.getInt(); break;
					}	// end of switch
				}	// end of for
				break;
			}	// case charset:
			case family: {
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val: font.m_iFamily = node.getInt(); break;
					}	// end of switch
				}	// end of for
				break;
			}	// case family:
			case scheme: {
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val:
						font.m_scheme = node.getText();
						font.m_iScheme = getScheme(node.getText());
						break;
					}	// end of switch
				}	// end of for
				break;
			}	// case scheme:
			// b, i, strike, shadow and outline are set to true on presence alone; their val
			// attribute is not read.
			case b: font.m_bBold = true; break;
			case i: font.m_bItalic = true; break;
			case strike: font.m_bStrikeout = true; break;
			case shadow: font.m_bShadow = true; break;
			case outline: font.m_bOutline = true; break;
			case vertAlign: {
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val: {
						final String val = node.getText();
						// Only the exact words "subscript" and "superscript" (any case) set a
						// flag, so baseline clears both.
						font.m_bSubscript = val != null && val.equalsIgnoreCase("subscript");
						font.m_bSuperscript = val != null && val.equalsIgnoreCase("superscript");
						break;
					}	// case val:
					}	// end of switch
				}	// end of for
				break;
			}	// case vertAlign:
			case u: {
				// u alone means underline 1; a val is mapped by StringToUnderLine, and a result of
				// 0 turns underline off.
				font.m_bUnderline = true;
				font.m_iUnderline = 1;
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val: {
						final int val = StringToUnderLine(node.getText());
						font.m_bUnderline = val != 0;
						font.m_iUnderline = val;
						break;
					}	// case val:
					}	// end of switch
				}	// end of for
				break;
			}	// case u:
			case sz: {
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					// The size is stored in twentieths of a point: sz 11 becomes 220, and 10.5
					// becomes 210.
					case val: font.m_nHeight = (int) (node.getDouble() * 20.0); break;
					}	// end of switch
				}	// end of for
				break;
			}	// case sz:
			case color: {
				// A number format problem in the colour leaves the font colour unchanged.
				try {
					final ColorRef color = readColor(node);
					font.setColor(color);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}	// try
				break;
			}	// case color:
			}	// end of switch
		}	// end of for
	}


    /**
     * Each mergeCell ref is parsed into an area and merged with mergeCellsDirect; a mergeCell
     * without ref is skipped, and a failure is rethrown.
     */
    private void readMergeCells(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        Worksheet sht = m_context.sheet();
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case mergeCell:
                    {
                        String num = null;
                        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                            switch(at) {
                                case ref:
                                    num = dd.getText();
                                    break;
                            }
                        }
                        {
                            if(num != null) {
                                try {
                                    CellArea area = (new ZI.CellRefParser()).getArea(num);
                                    sht.mergeCellsDirect(area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2(), false);
                                } catch(Throwable e) {
                                    throw e;
                                }
                            }
                        }
                        break;
                    }
            }
        }
    }
    /**
     * min and max are 1-based and inclusive, so min=2 max=4 covers columns 1–3. width is in
     * characters and stored times 256: 12.5 becomes 3200, and a col without width keeps the sheet
     * default. The style index picks an xf that is cloned with newFormat, and a col without min or
     * max is skipped.
     */
    private void readCols(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        Worksheet sht = m_context.sheet();
        Workbook book = m_context.bookImpl();
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case col:
                    {
                        int st = -1, end = -1, styleIndex = 0, src = 0, dst = 0;
                        boolean collapsed = false, hidden = false;
                        int outLine = 0;
                        double num = (double)sht.getDefaultColWidth() / 256.0;
                        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                            switch(at) {
                                case min:
                                    st = dd.getInt();
                                    break;
                                case max:
                                    end = dd.getInt();
                                    break;
                                case width:
                                    num = dd.getDouble();
                                    break;
                                case style:
                                    styleIndex = dd.getInt();
                                    break;
                                case hidden:
                                    hidden = dd.getBoolean();
                                    break;
                                case outlineLevel:
                                    outLine = dd.getInt();
                                    break;
                                case collapsed:
                                    collapsed = dd.getBoolean();
                                    break;
                                case bestFit:
                                    {
                                        dd.getBoolean();
                                        break;
                                    }
                                case customWidth:
                                    {
                                        dd.getBoolean();
                                        break;
                                    }
                            }
                        }
                        {
                            // outline levels are limited to 7
                            if(outLine > 7) {
                                outLine = 7;
                            }
                            if(st > 0 && end > 0) {
                                sht.setColInfo(st - 1, end - 1, false, (int)((double)256 * num), book.newFormat(((CellFormat)toBorderStyle.get(styleIndex))), outLine, collapsed, hidden);
                            }
                        }
                        break;
                    }
            }
        }
    }
    /**
     * Margins are passed on as read from the attributes, in the part's own unit, which
     * SpreadsheetML defines as inches.
     */
    private void readPageMargins(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        PrintInfo info = m_context.sheetImpl().getPrintInfo();
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case left:
                    info.setLeftPageMargin(dd.getDouble());
                    break;
                case right:
                    info.setRightPageMargin(dd.getDouble());
                    break;
                case top:
                    info.setTopPageMargin(dd.getDouble());
                    break;
                case bottom:
                    info.setBottomPageMargin(dd.getDouble());
                    break;
                case header:
                    info.setHeaderPageMargin(dd.getDouble());
                    break;
                case footer:
                    info.setFooterPageMargin(dd.getDouble());
                    break;
            }
        }
    }
    /**
     * Each si is read as a rich string and appended, so a string's list position is the index that
     * cells of type s refer to. A missing part leaves the list empty, and an error prints a trace
     * and stops reading.
     */
    private void readSharedStrings() {
        try {
            Workbook book = m_context.bookImpl();
            InputStream is = m_package.GetPart("/xl/sharedStrings.xml");
            if(is == null) {
                return;
            }
            DI.XmlPartReaderFactory pr = new DI.XmlPartReaderFactory();
            DI.XmlNamespaces ns = new DI.XmlNamespaces("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            ns.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            ns.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            XmlPartReader dd = pr.createXMLReader(ns, Element4Sheet.class, Attribute4Sheet.class, is, book.m_readerHint);
            for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
                Element4Sheet el = (Element4Sheet)elements.next();
                switch(el) {
                    case si:
                        {
                            N.RichTextBuffer ti = this.readRichString(dd);
                            // entries without text runs are stored wrapped
                            if(ti.getTextRuns().isEmpty()) {
                                sharedStrings.add(new ZI.TextBuffer(ti));
                            } else {
                                sharedStrings.add(ti);
                            }
                            break;
                        }
                }
            }
        } catch(Exception ee) {
            ee.printStackTrace();
        }
    }
    /**
     * ref starts the filter on its area, then each filterColumn child is read against that filter.
     */
    private void readAutoFilter(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        T.AutoFilter af = m_context.sheetImpl().getDataFilter();
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case ref:
                    {
                        String num = dd.getText();
                        RangeRef ref = m_context.formulaToRangeRef(num);
                        af.startAutoFilter(new CellArea(ref.getRow1(), ref.getCol1(), ref.getRow2(), ref.getCol2()));
                        break;
                    }
            }
        }
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case filterColumn:
                    this.readFilterColumn(dd, af);
                    break;
            }
        }
    }
    /**
     * colId picks the filter column, and customFilters, top10 and filters children are passed to
     * their readers with it.
     */
    private void readFilterColumn(XmlPartReader dd, T.AutoFilter af) throws DI.XmlReadException, ZI.LibraryException {
        T.AutoFilterColumn filter = null;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case colId:
                    filter = af.getAutoFilter(dd.getInt());
                    break;
            }
        }
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case customFilters:
                    this.readCustomFilters(filter, dd);
                    break;
                case top10:
                    this.readTop10Filter(filter, dd);
                    break;
                case filters:
                    this.readFilters(filter, dd);
                    break;
            }
        }
    }
    /**
     * The and attribute joins the two criteria of a pair. Each customFilter fills the next of two
     * slots, and a full pair is applied at once.
     */
    private void readCustomFilters(final T.AutoFilterColumn al, XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        boolean and = false;
        int num3 = 0;
        int[] ta = new int[]{0, 0};
        String[] st = new String[]{null, null};
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case and:
                    and = dd.getBoolean();
                    break;
            }
        }
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case customFilter:
                    {
                        // A criterion without an operator attribute keeps 2; with one it gets the
                        // mapped operator plus one, so "greaterThan" maps to 3 and is stored as 4.
                        ta[num3] = 2;
                        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                            switch(at) {
                                case operator:
                                    // The operator is stored as LastEdited's result plus one. A
                                    // criterion without an operator attribute gets 2 (equal).
                                    ta[num3] = toFilterOperator(dd.getText()) + 1;
                                    break;
                                case val:
                                    st[num3] = dd.getText();
                                    break;
                            }
                        }
                        {
                            // criteria are applied in pairs
                            if(++num3 == 2) {
                                al.initializeCustomFilter(ta[0], ta[1], st[0], st[1], and);
                                num3 = 0;
                            }
                        }
                        break;
                    }
            }
        }
        {
            // A lone criterion is applied with the second slot still at its starting values, 0 and
            // null.
            if(num3 == 1) {
                al.initializeCustomFilter(ta[0], ta[1], st[0], st[1], and);
            }
        }
    }
    /**
     * blank="1" takes the first slot as a null value. Values are applied in pairs, so blank plus
     * one filter value "East" is applied as (null, "East") at once.
     */
    private void readFilters(final T.AutoFilterColumn imf, XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        int index = 0;
        boolean blank = false;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case blank:
                    blank = dd.getBoolean();
                    break;
            }
        }
        {
            String[] vals = new String[2];
            {
                if(blank) {
                    vals[index++] = null;
                }
            }
            for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
                Element4Sheet el = (Element4Sheet)elements.next();
                switch(el) {
                    case filter:
                        {
                            for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                                Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                                switch(at) {
                                    case val:
                                        vals[index++] = dd.getText();
                                        break;
                                }
                            }
                            {
                                if(index == 2) {
                                    imf.initializeFilterCriteriaValues(vals[0], vals[1]);
                                    index = 0;
                                }
                            }
                            break;
                        }
                }
            }
            {
                // A leftover single value is applied with whatever the second slot holds.
                if(index == 1) {
                    imf.initializeFilterCriteriaValues(vals[0], vals[1]);
                }
            }
        }
    }
    /**
     * top defaults to true and percent to false. val is truncated to int, and filterVal is passed
     * as text, so 25 becomes "25.0".
     */
    private void readTop10Filter(final T.AutoFilterColumn mf, XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        boolean percent = false, top = true;
        double value = 0.0, filterVal = 0.0;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case top:
                    top = dd.getBoolean();
                    break;
                case percent:
                    percent = dd.getBoolean();
                    break;
                case val:
                    value = dd.getDouble();
                    break;
                case filterVal:
                    filterVal = dd.getDouble();
                    break;
            }
        }
    mf.initializeTop10Filter(String.valueOf(filterVal),
		    top,
		    percent,
		    (int)value);
    }
    private void readPrintOptions(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        PrintInfo info = m_context.sheetImpl().getPrintInfo();
        boolean num = false;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case headings:
                    {
                        // headings sets row and column headings together.
                        num = dd.getBoolean();
                        info.setShowRowHeadings(num);
                        info.setShowColHeadings(num);
                        break;
                    }
                case gridLines:
                    {
                        boolean f = dd.getBoolean();
                        info.setShowGridLines(f);
                        break;
                    }
                case horizontalCentered:
                    {
                        num = dd.getBoolean();
                        info.setHorizontalCentered(num);
                        break;
                    }
                case verticalCentered:
                    {
                        num = dd.getBoolean();
                        info.setVerticalCentered(num);
                        break;
                    }
            }
        }
    }
    private void readPageSetup(XmlPartReader dd, SI.Relationships r) throws DI.XmlReadException, ZI.LibraryException {
        // Defaults used when an attribute is absent: paper size 1, scale 100, first page 1, fit to
        // 1 by 1 page, one copy.
        int p = 1, scale = 100, firstNum = 1, width = 1, height = 1;
        boolean nocolor = false;
        String order = "", orientation = "";
        Workbook book = m_context.bookImpl();
        Worksheet sht = m_context.sheetImpl();
        PrintInfo info = sht.getPrintInfo();
        int copy = 1;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case paperSize:
                    p = dd.getInt();
                    // unsupported paper sizes fall back to the default
                    if(p > 41) {
                        p = 1;
                    }
                    break;
                case orientation:
                    orientation = dd.getText();
                    break;
                case firstPageNumber:
                    firstNum = dd.getInt();
                    break;
                case fitToWidth:
                    width = dd.getInt();
                    break;
                case fitToHeight:
                    height = dd.getInt();
                    break;
                case scale:
                    scale = dd.getInt();
                    break;
                case pageOrder:
                    order = dd.getText();
                    break;
                case blackAndWhite:
                    nocolor = dd.getBoolean();
                    break;
                case copies:
                    copy = dd.getInt();
                    break;
                case r_id:
                    {
                        // The relationship named by r:id is recorded on PrintInfo and kept as a
                        // Control entry on the sheet, and its target resolved against
                        // "xl/worksheets" is added to the book's preserve list.
                        String t = dd.getText();
                        SI.Relationship rel = r.getRelation(t);
                        info.setRID(t);
                        XlsxReaderBase.Control ctrl = new XlsxReaderBase.Control();
                        ctrl.m_relId = t;
                        ctrl.m_relation = rel;
                        sht.getControls().add(ctrl);
                        String path = CombinePath("xl/worksheets", rel.getTarget());
                        book.getPreserveRelTarget().add(path);
                        break;
                    }
            }
        }
        // A paper size of 0 or below also falls back to 1.
        info.setPaperSize(p > 0 ? (short)p : (short)1);
        info.setScale(scale);
        info.setFirstPageNumber(firstNum);
        info.setFitToWidth(width);
        info.setFitToHeight(height);
        // pageOrder "overThenDown" means left to right, and orientation "landscape" sets
        // landscape; any other or missing value clears the flag.
        info.setLeftToRight(order.equalsIgnoreCase("overThenDown"));
        info.setLandscape(orientation.equalsIgnoreCase("landscape"));
        info.setNoColor(nocolor);
        info.setNumberOfCopies(copy);
    }
    /**
     * Only the odd-page header and footer are read, each stored as its full text.
     */
    private void readHeaderFooter(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        PrintInfo info = m_context.sheetImpl().getPrintInfo();
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case oddHeader:
                    {
                        String hd = dd.getText();
                        info.setFullHeaderString(hd);
                        break;
                    }
                case oddFooter:
                    {
                        String ft = dd.getText();
                        info.setFullFooterString(ft);
                        break;
                    }
            }
        }
    }
    private void readRowBreaks(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        PrintInfo info = m_context.sheetImpl().getPrintInfo();
        readPageBreaks(info.getRowBreaks(), dd);
    }
    private void readColBreaks(XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        PrintInfo info = m_context.sheetImpl().getPrintInfo();
        readPageBreaks(info.getColBreaks(), dd);
    }
    /**
     * Collects the id of each brk in document order and replaces the breaks with the resulting
     * array; count and manualBreakCount are read but do not limit it.
     */
    private void readPageBreaks(PageBreaks pb, XmlPartReader dd) throws DI.XmlReadException, ZI.LibraryException {
        int count = 0, pageCount = 0;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case count:
                    count = dd.getInt();
                    break;
                case manualBreakCount:
                    pageCount = dd.getInt();
                    break;
            }
        }
        {
            ArrayList<Integer> breaks = new ArrayList<Integer>();
            for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
                Element4Sheet el = (Element4Sheet)elements.next();
                switch(el) {
                    case brk:
                        {
                            for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                                Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                                switch(at) {
                                    case id:
                                        breaks.add(dd.getInt());
                                        break;
                                }
                            }
                            break;
                        }
                }
            }
            int[] pageBreak = new int[breaks.size()];
            for(int index = 0; index < pageBreak.length; index++) {
                pageBreak[index] = breaks.get(index);
            }
            pb.setBreaks(pageBreak);
        }
    }
    private void readHyperlinks(XmlPartReader dd, SI.Relationships r) throws DI.XmlReadException, ZI.LibraryException {
        // Both the id and r:id attributes are accepted as the relationship id.
        Worksheet sht = m_context.sheet();
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case hyperlink:
                    {
                        String relId = null;
                        String display = null;
                        String tooltip = null;
                        String cellRef = null;
                        String loc = "";
                        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                            switch(at) {
                                case ref:
                                    cellRef = dd.getText();
                                    break;
                                case id:
                                case r_id:
                                    relId = dd.getText();
                                    break;
                                case tooltip:
                                    tooltip = dd.getText();
                                    break;
                                case display:
                                    display = dd.getText();
                                    break;
                                case location:
                                    loc = dd.getText();
                            }
                        }
                        {
                            RangeRef area = m_context.formulaToRangeRef(cellRef);
                            // link type: 0 location in workbook, 1 url or mail, 3 local file, 4 relative file
                            int y = 0;
                            if(relId != null) {
                                loc = r.getTarget(relId);
                                if(loc.startsWith("file:///")) {
                                    y = 3;
                                    loc = loc.substring("file:///".length());
                                } else if(!(loc.startsWith("mailto:")) && loc.indexOf("://") < 0) {
                                    y = 4;
                                } else {
                                    y = 1;
                                }
                            }
                            {
                                if(loc != null) {
                                    // Encoded spaces are decoded, so "My%20File.xlsx" becomes "My
                                    // File.xlsx".
                                    loc = loc.replaceAll("%20", " ");
                                }
                            }
                            sht.addHyperlink(area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2(), loc, y, tooltip, false, false).setLinkShowString(display);
                        }
                        break;
                    }
            }
        }
    }

    private void readConditionalFormatting(XmlPartReader xmlReader) throws XmlReadException, LibraryException {
        Worksheet sheetImpl = m_context.sheetImpl();

        String strRangeRef = null;

        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case sqref:
                    strRangeRef = xmlReader.getText();
                    break;
            }
        }

        // The top-left cell of the first range is the origin passed to every rule's formulas, so
        // relative references in them are read from that cell.
        int topRow = 0;
        int leftCol = 0;

        String[] references = strRangeRef.split(" ");
        int rangesCount = references.length;
        CellArea[] cf = new CellArea[rangesCount];
        for (int i = 0; i < rangesCount; i++) {
            String reference = references[i];
            RangeRef range = m_context.formulaToRangeRef(reference);
            cf[i] = new CellArea(range.getRow1(),
                    range.getCol1(),
                    range.getRow2(),
                    range.getCol2());
            if (i == 0) {
                topRow = range.getRow1();
                leftCol = range.getCol1();
            }
        }

        ArrayList crfList = new ArrayList();

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case cfRule:
                    ConditionalFormatRule rb = new ConditionalFormatRule(sheetImpl);
                    readCfRule(xmlReader, rb, topRow, leftCol);
                    crfList.add(rb);
                    break;
            }
        }

        int size = crfList.size();
        ConditionalFormatRule[] rbList = new ConditionalFormatRule[size];
        for (int i = 0; i < size; i++)
            rbList[i] = (ConditionalFormatRule) crfList.get(i);

        // Rules are sorted by priority, lowest first; Arrays.sort on objects is stable, so rules
        // with equal priority keep document order.
        Arrays.sort(rbList, new Comparator() {

            @Override
            public int compare(Object a, Object b) {
                ConditionalFormatRule rb1 = (ConditionalFormatRule) a;
                ConditionalFormatRule rb2 = (ConditionalFormatRule) b;
                if (rb1.m_priority > rb2.m_priority)
                    return 1;
                if (rb1.m_priority < rb2.m_priority)
                    return -1;
                return 0;
            }

        });

        sheetImpl.addConditionalFormatsWithoutShrink(rbList, cf);
    }

    private void readCfRule(XmlPartReader xmlReader, ConditionalFormatRule cr, int topRow, int leftCol) throws XmlReadException, LibraryException {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                // dxfId indexes dxfs, which readStyles filled before any sheet was read.
                case dxfId:
                    String dxdId = xmlReader.getText();
                    if (dxdId != null)
                        cr.setCustomFormat((DifferentialFormat) dxfs.get(Integer.parseInt(dxdId)));
                    break;
                case operator:
                    String operator = xmlReader.getText();
                    cr.setOperatorDrectly(getCFOperator(operator));
                    break;
                case priority:
                    cr.m_priority = xmlReader.getInt();
                    break;
                case text:
                    cr.setContainText(xmlReader.getText());
                    break;
                case type:
                    String type = xmlReader.getText();
                    cr.setType(getCFType(type));
                    break;
            }
        }

        int counter = 0;

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case formula:
                    // The first formula child becomes formula 1 and the second formula 2; any
                    // further ones are ignored.
                    if (counter == 0) {
                        cr.setFormula1(xmlReader.getText(), topRow, leftCol);
                        counter++;
                    } else if (counter == 1) {
                        cr.setFormula2(xmlReader.getText(), topRow, leftCol);
                        counter++;
                    }
                    break;
                case colorScale:
                    ColorScale colorScale = cr.getColorScale();
                    readColorScale(xmlReader, colorScale);
                    break;
                case dataBar:
                    DataBar dataBar = cr.getDatabar();
                    readDataBar(xmlReader, dataBar);
                    break;
                case iconSet:
                    IconSet iconSet = cr.getIconSet();
                    readIconSet(xmlReader, iconSet);
                    break;
            }
        }
    }

    private void readColorScale(XmlPartReader xmlReader, ColorScale colorScale) throws XmlReadException, LibraryException {
        // The criteria are cleared, then each cfvo adds one, and the nth color child sets the
        // colour of the nth criterion; the schema puts all cfvo elements before the colours, so
        // each colour finds its criterion.
        ArrayList cList = colorScale.getCriteria();
        cList.clear();
        ColorScaleCriterion cc;
        int counter = 0;
        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case cfvo:
                    cc = new ColorScaleCriterion();
                    readCfvo(xmlReader, cc);
                    cList.add(cc);
                    break;
                case color:
                    cc = (ColorScaleCriterion) cList.get(counter);
                    int rgb = readColor(xmlReader).getRGB();
                    cc.setFormatColorRGB(new Color(rgb));
                    counter++;
                    break;
            }
        }
    }

    private void readCfvo(XmlPartReader xmlReader, ConditionalFormatValue cc) throws XmlReadException, LibraryException {
        String strType = null;
        String val = null;
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case type:
                    strType = xmlReader.getText();
                    break;
                case val:
                    val = xmlReader.getText();
                    break;
            }
        }

        // The type is mapped with toCfvoType, and val may be null.
        cc.setType(toCfvoType(strType));
        cc.setValue(val);
    }

    private void readDataBar(XmlPartReader xmlReader, DataBar dataBar) throws XmlReadException, LibraryException {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case maxLength:
                    dataBar.setPercentMax(xmlReader.getInt());
                    break;
                case minLength:
                    dataBar.setPercentMin(xmlReader.getInt());
                    break;
                case showValue:
                    dataBar.setShowValue(xmlReader.getBoolean());
                    break;
            }
        }

        int counter = 0;

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case cfvo:
                    ConditionalFormatValue criterion = new ConditionalFormatValue();
                    readCfvo(xmlReader, criterion);
                    // The first cfvo becomes the minimum point and the second the maximum; further
                    // ones are counted but not stored.
                    switch (counter) {
                        case 0:
                            dataBar.setMinPoint(criterion);
                            break;
                        case 1:
                            dataBar.setMaxPoint(criterion);
                            break;
                    }
                    counter++;
                    break;
                case color:
                    int rgb = readColor(xmlReader).getRGB();
                    dataBar.setBarColor(new Color(rgb));
                    break;
            }
        }
    }

    private void readIconSet(XmlPartReader xmlReader, IconSet iconSet) throws XmlReadException, LibraryException {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case iconSet:
                    String iconSetStr = xmlReader.getText();
                    iconSet.setIconSet(toIconSetType(iconSetStr));
                    break;
                case showValue:
                    // showValue="0" means show the icon only.
                    iconSet.setShowIconOnly(!xmlReader.getBoolean());
                    break;
                case percent:
                    iconSet.setPercentileValues(xmlReader.getBoolean());
                    break;
                case reverse:
                    iconSet.setReverseOrder(xmlReader.getBoolean());
                    break;
            }
        }

        int counter = 0;
        // cfvo children fill the criteria array from index 0 in document order.
        ConditionalFormatValue[] icons = iconSet.getIconCriteria();

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case cfvo:
                    ConditionalFormatValue ic = new ConditionalFormatValue();
                    readCfvo(xmlReader, ic);
                    icons[counter] = ic;
                    counter++;
                    break;
            }
        }
    }

    /**
     * Reads the dataValidations element: prompt-box settings from its attributes, then one DataValidation per
     * dataValidation child.
     */
    private void readDataValidations(XmlPartReader xmlReader) throws XmlReadException, LibraryException {
        Worksheet rws = m_context.sheetImpl();
        ValidationPromptSettings promtSettings = new ValidationPromptSettings();

        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case disablePrompts:
                    promtSettings.setPromtBoxVisible(!xmlReader.getBoolean());
                    break;
                case xWindow:
                    promtSettings.setPromtBoxHPos(xmlReader.getInt());
                    break;
                case yWindow:
                    promtSettings.setPromtBoxVPos(xmlReader.getInt());
                    break;
            }
        }

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case dataValidation:
                    // Each dataValidation gets its attributes and formulas and is then added to
                    // the sheet; formulas are set with origin 0,0.
                    DataValidation rwdv = new DataValidation(rws);

                    for (Iterator iterator = xmlReader.attributes().iterator(); iterator.hasNext();) {
                        Attribute4Sheet attributeName = (Attribute4Sheet) iterator.next();
                        switch (attributeName) {
                            case allowBlank:
                                xmlReader.getText();
                                break;
                            case error:
                                rwdv.setErrorBoxText(xmlReader.getText());
                                break;
                            case errorStyle:
                                rwdv.setErrorStyle(toValidationErrorStyle(xmlReader.getText()));
                                break;
                            case errorTitle:
                                rwdv.setErrorBoxTitle(xmlReader.getText());
                                break;
                            case operator:
                                rwdv.setOperator(toValidationOperator(xmlReader.getText()));
                                break;
                            case prompt:
                                rwdv.setPromtBoxText(xmlReader.getText());
                                break;
                            case promptTitle:
                                rwdv.setPromtBoxTitle(xmlReader.getText());
                                break;
                            case sqref:
                                // One validation can cover several space-separated ranges, and all
                                // of them go into a single CellRegion.
                                String[] quenceRanges = xmlReader.getText().split(" ");
                                int rangesCount = quenceRanges.length;
                                CellRegion dg = new CellRegion();
                                for (int i = 0; i < rangesCount; i++) {
                                    String range = quenceRanges[i];
                                    RangeRef xleCellRange = m_context.formulaToRangeRef(range);
                                    dg.add(new CellArea(xleCellRange.getRow1(),
                                            xleCellRange.getCol1(),
                                            xleCellRange.getRow2(),
                                            xleCellRange.getCol2()));
                                }
                                rwdv.setRanges(dg);
                                break;
                            case type:
                                rwdv.setType(toValidationType(xmlReader.getText()));
                                break;
                            case showDropDown:
                                xmlReader.getText();
                                break;
                            case showErrorMessage:
                                xmlReader.getText();
                                break;
                            case showInputMessage:
                                xmlReader.getText();
                                break;
                        }
                    }

                    for (Iterator iterator = xmlReader.childElements().iterator(); iterator.hasNext();) {
                        Element4Sheet elementsName = (Element4Sheet) iterator.next();
                        switch (elementsName) {
                            case formula1:
                                rwdv.setFormula1(xmlReader.getText(), 0, 0);
                                break;
                            case formula2:
                                rwdv.setFormula2(xmlReader.getText(), 0, 0);
                                break;
                        }
                    }

                    rws.addValidation(rwdv);
                    break;
            }
        }
    }

    private void readSheetProtection(Worksheet rws, XmlPartReader xmlReader) throws XmlReadException, LibraryException {
        Worksheet.RWSheetImpl mSheet = rws.getRWSheet();
        boolean objectsLocked = false;
        boolean scenariosLocked = false;
        // objectsLocked and scenariosLocked record whether those attributes appeared at all.
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case objects:
                    objectsLocked = true;
                    mSheet.setObjectsLocked(xmlReader.getBoolean());
                    break;
                case autoFilter:
                    mSheet.setAutoFilterLocked(xmlReader.getBoolean());
                    break;
                case deleteColumns:
                    mSheet.setDeleteColumnsLocked(xmlReader.getBoolean());
                    break;
                case deleteRows:
                    mSheet.setDeleteRowsLocked(xmlReader.getBoolean());
                    break;
                case formatCells:
                    mSheet.setFormatCellsLocked(xmlReader.getBoolean());
                    break;
                case formatColumns:
                    mSheet.setFormatColumnsLocked(xmlReader.getBoolean());
                    break;
                case formatRows:
                    mSheet.setFormatRowsLocked(xmlReader.getBoolean());
                    break;
                case insertColumns:
                    mSheet.setInsertColumnsLocked(xmlReader.getBoolean());
                    break;
                case insertHyperlinks:
                    mSheet.setInsertHyperlinksLocked(xmlReader.getBoolean());
                    break;
                case insertRows:
                    mSheet.setInsertRowsLocked(xmlReader.getBoolean());
                    break;
                case password:
                    // The password is hexadecimal text, read with getHexInt and narrowed to short.
                    mSheet.setProtectionPassword((short) ZI.CellRefParser.getHexInt(xmlReader.getText()));
                    break;
                case pivotTables:
                    mSheet.setPivotTablesLocked(xmlReader.getBoolean());
                    break;
                case scenarios:
                    scenariosLocked = true;
                    mSheet.setScenariosLocked(xmlReader.getBoolean());
                    break;
                case selectLockedCells:
                    mSheet.setSelectLockedCellsLocked(xmlReader.getBoolean());
                    break;
                case selectUnlockedCells:
                    mSheet.setSelectUnlockedCellsLocked(xmlReader.getBoolean());
                    break;
                case sheet:
                    mSheet.setSheetLocked(xmlReader.getBoolean());
                    break;
                case sort:
                    mSheet.setSortLocked(xmlReader.getBoolean());
                    break;
            }
        }

        // When the sheet is locked and objects or scenarios did not appear, that flag is turned
        // off, replacing the true set by initSheetProtectionFlags. Example: sheet="1" alone leaves
        // objects and scenarios unlocked.
        if (mSheet.isSheetLocked()) {
            if (!objectsLocked)
                mSheet.setObjectsLocked(false);
            if (!scenariosLocked)
                mSheet.setScenariosLocked(false);
        }
    }

    /**
     * The VML part named by r:id holds the header and footer drawings and is parsed with
     * ParseVmlShapes.
     */
    private void readLegacyDrawingHF(XmlPartReader xmlReader, Relationships relations) throws XmlReadException, LibraryException {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case r_id:
                    String target = relations.getTarget(xmlReader.getText());
                    DrawingPartsReader.ParseVmlShapes(m_package, m_context, target);
                    break;
            }
        }
    }

    private void readLegacyDrawing(XmlPartReader xmlReader, Relationships relations) throws XmlReadException, LibraryException {
        Worksheet rws = m_context.sheetImpl();
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case r_id:
                    String target = relations.getTarget(xmlReader.getText());
                    // The VML shapes are read first; once comments exist, the comments part is
                    // looked up by its relationship type and parsed.
                    DrawingPartsReader.ParseVmlShapes(m_package, m_context, target);
                    if (rws.getCommentsCount() > 0) {
                        String contentType = relations.FindTargetByRelationType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
                        if (contentType != null)
                            DrawingPartsReader.ParseComments(m_package, m_context, contentType, this);
                        else
                            rws.clearAllComments();//if no then clear comment
                    }
                    break;
            }
        }
    }

    private void readDrawing(XmlPartReader xmlReader, Relationships relations) throws XmlReadException, LibraryException {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                // The drawing part named by r:id is parsed with ParseDrawings.
                case r_id:
                    String target = relations.getTarget(xmlReader.getText());
                    DrawingPartsReader.ParseDrawings(m_package, m_context, target);
                    break;
            }
        }
    }

    private void readTableParts(Worksheet rws, XmlPartReader xmlReader, Relationships relations) throws XmlReadException, LibraryException, IOException {
        Workbook book = m_context.bookImpl();
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case count:
                    xmlReader.getInt();
                    break;
            }
        }

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case tablePart:
                    for (Iterator iterator = xmlReader.attributes().iterator(); iterator.hasNext();) {
                        Attribute4Sheet attributeName = (Attribute4Sheet) iterator.next();
                        switch (attributeName) {
                            case r_id:
                                // Each tablePart r:id is resolved against "xl/worksheets/", the
                                // table's own relations are read, and the part is parsed by
                                // TablePartReader into the sheet; a missing part is skipped.
                                String targetTableXml = relations.getRelation(xmlReader.getText()).getTarget();
                                String path = CombinePath("xl/worksheets/", targetTableXml);

                                String tableXmlRels = PartPaths.GetCorrespondingRelations(path);
                                Hashtable tableRels = readRelations("/" + tableXmlRels).getRelations();

                                InputStream is = m_package.GetPart("/" + path);
                                if (is != null) {
                                    TablePartReader mk = new TablePartReader();
                                    mk.ParseTablePart(is, book, rws, tableRels);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }

    private void readControls(Worksheet rws, XmlPartReader xmlReader, Relationships relations) throws XmlReadException, LibraryException {
        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case control:
                    // A plain control becomes a Control with its shape id, relationship id,
                    // resolved relation and name.
                    Control control = new Control();
                    for (Iterator iterator = xmlReader.attributes().iterator(); iterator.hasNext();) {
                        Attribute4Sheet attributeName = (Attribute4Sheet) iterator.next();
                        switch (attributeName) {
                            case shapeId:
                                control.m_shapeId = xmlReader.getInt();
                                break;
                            case r_id:
                                control.m_relId = xmlReader.getText();
                                control.m_relation = relations.getRelation(control.m_relId);
                                break;
                            case name:
                                control.m_name = xmlReader.getText();
                                break;
                        }
                    }
                    rws.getControls().add(control);
                    break;
                case mc_AlternateContent:
                    HashMap map = new HashMap();
                    // An mc:AlternateContent block is kept as raw XML text in its own Control, the
                    // sheet is flagged to use alternate content, and one more Control is added for
                    // each relationship id collected into map.
                    String xmlAnswer = xmlReader.getElementText(iter, map);
                    Control altContentObj = new Control();
                    altContentObj.m_altContentXml = xmlAnswer;
                    rws.getControls().add(altContentObj);

                    rws.setUseAlternateContent(true);

                    for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                        Control altContRel = new Control();
                        String rid = (String) it.next();
                        altContRel.m_relId = rid;
                        altContRel.m_relation = relations.getRelation(altContRel.m_relId);
                        rws.getControls().add(altContRel);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the external link part and returns the file name of its externalBook; with several
     * externalBook elements the last one wins, and with none the result is null.
     */
    private String readExternalLink(String path, Relationships rels) throws LibraryException, XmlReadException, IOException {
        String externalFileName = null;

        Workbook book = m_context.bookImpl();
        CalcEngineApi ce = book.getCalcEngine();

        InputStream wbDataStream = m_package.GetPart(path);

        XmlPartReaderFactory xmlFactory = new XmlPartReaderFactory();
        XmlNamespaces nsHint = new XmlNamespaces("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        nsHint.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        nsHint.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

        XmlPartReader xmlReader = xmlFactory.createXMLReader(nsHint, Element4Sheet.class, Attribute4Sheet.class, wbDataStream, book.m_readerHint);

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case externalBook:
                    externalFileName = readExternalBook(xmlReader, book, ce, rels);
            }
        }

        return externalFileName;
    }

    /**
     * Builds an external book named after the relationship target of r:id, with its sheet names
     * and defined names in document order, and registers it with the calc engine.
     */
    private String readExternalBook(XmlPartReader r, Workbook book
                                           , CalcEngineApi sb, SI.Relationships cRefs) throws DI.XmlReadException, ZI.LibraryException {
        String file = null;
        Z.ExternalBook.RWExternalBook rwb = sb.makeExternalBook().getRWExternalBook();
        ArrayList sheets = new ArrayList();
        ArrayList names = new ArrayList();
        for (Attribute4Sheet att : (Iterable<Attribute4Sheet>) r.attributes()) {
            switch (att) {
                case r_id:
                    file = cRefs.getTarget(r.getText());
                    break;
            }
        }
        for (Element4Sheet att : (Iterable<Element4Sheet>) r.childElements()) {
            switch (att) {
                case sheetNames:
                    readSheetNames(r, sheets);
                    break;
                case definedNames:
                    readDefinedNames(r, names);
                    break;
            }
        }
        if (m_package.getZipFilePath() != null && (file.startsWith("/") == false)) {
        }
        rwb.setName(file);

        rwb.addSheets(sheets);
        rwb.addNames(book.getGroup(), names);
        

        sb.addExternalBook(rwb.getSupBook(), book);

        return file;
    }

    /**
     * Appends the val of each sheetName in document order.
     */
    private void readSheetNames(XmlPartReader r, ArrayList out) throws DI.XmlReadException, ZI.LibraryException {        
        for (Element4Sheet e : (Iterable<Element4Sheet>) r.childElements()) {
            switch (e) {
                case sheetName:
                    for (Attribute4Sheet att : (Iterable<Attribute4Sheet>) r.attributes()) {
                        switch (att) {
                            case val:
                                out.add(r.getText());
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Appends the name attribute of each definedName in document order.
     */
    private void readDefinedNames(XmlPartReader r, ArrayList out) throws DI.XmlReadException, ZI.LibraryException {        
        for (Element4Sheet e : (Iterable<Element4Sheet>) r.childElements()) {
            switch (e) {
                case definedName:
                    for (Attribute4Sheet att : (Iterable<Attribute4Sheet>) r.attributes()) {
                        switch (att) {
                            case name:
                                out.add(r.getText());
                                break;
                        }
                    }
                    break;
            }
        }
    }

    private void loadDocumentProperties() {
        Workbook b = m_context.bookImpl();
        // Core properties are read before custom ones; each reader catches its own errors, so a
        // bad core part does not stop the custom part.
        loadCoreProperties();
        loadCustomProperties();
    }

    private void loadCustomProperties() {
        try {
            Workbook b = m_context.bookImpl();
            // A missing custom part leaves the custom properties untouched; other elements only
            // print a message, and errors print a trace.
            InputStream is = m_package.GetPart("/docProps/custom.xml");
            if (is == null) {
                return;
            }
            DI.XmlPartReaderFactory sax = new DI.XmlPartReaderFactory();
            DI.XmlNamespaces metadata = new DI.XmlNamespaces("http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
            metadata.add("cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            metadata.add("dc", "http://purl.org/dc/elements/1.1/");
            metadata.add("dcterms", "http://purl.org/dc/terms/");
            metadata.add("dcmitype", "http://purl.org/dc/dcmitype/");
            metadata.add("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            metadata.add("vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
            XmlPartReader r = sax.createXMLReader(
                                metadata,
                                Element4DocProperties.class,
                                Attribute4DocProperties.class,
                                is, b.m_readerHint);
            P.CustomDocumentProperties sp = b.getCustomDocumentProperties();
            for (Element4DocProperties ele : (Iterable<Element4DocProperties>) r.childElements()) {
                switch (ele) {
                    case property:
                        ParseCustomProperty(r, sp);
                        break;
                    default:
                        System.out.println("core element need to be handled");
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The name attribute creates the property through Add, and the typed child then sets the type
     * and the value; a vt_filetime value goes through parseDate and may be null.
     */
    public void ParseCustomProperty(XmlPartReader r, P.CustomDocumentProperties s) throws DI.XmlReadException {
        CustomDocumentProperty t = null;
        for (Attribute4DocProperties property : (Iterable<Attribute4DocProperties>) r.attributes()) {
            switch (property) {
                case name:
                    t = s.Add(r.getText());
                    break;
            }
        }

        for (Element4DocProperties property : (Iterable<Element4DocProperties>) r.childElements()) {
            switch (property) {
                case vt_lpwstr:
                    t.setPropertyType(CustomPropertyType.String);
                    t.setText(r.getText());
                    break;
                case vt_filetime:
                    t.setPropertyType(CustomPropertyType.DateTime);
                    t.setDateTime(this.parseDate(r.getText()));
                    break;
                case vt_r8:
                    t.setPropertyType(CustomPropertyType.Double);
                    t.setDouble(r.getDouble());
                    break;
                case vt_i4:
                    t.setPropertyType(CustomPropertyType.Int32);
                    t.setInt32(r.getInt());
                    break;
                case vt_int:
                    t.setPropertyType(CustomPropertyType.Int);
                    t.setInteger(r.getInt());
                    break;
                case vt_bool:
                    t.setPropertyType(CustomPropertyType.Bool);
                    t.setBoolean(r.getBoolean());
                    break;
            }
        }
    }

    private void loadCoreProperties() {
        try {
            Workbook b = m_context.bookImpl();
            // A missing core part leaves the built-in properties untouched.
            InputStream is = m_package.GetPart("/docProps/core.xml");
            if (is == null) {
                return;
            }
            DI.XmlPartReaderFactory sax = new DI.XmlPartReaderFactory();
            DI.XmlNamespaces metadata = new DI.XmlNamespaces("http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            metadata.add("cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            metadata.add("dc", "http://purl.org/dc/elements/1.1/");
            metadata.add("dcterms", "http://purl.org/dc/terms/");
            metadata.add("dcmitype", "http://purl.org/dc/dcmitype/");
            metadata.add("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            metadata.add("vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
            XmlPartReader r = sax.createXMLReader(
                                metadata,
                                Element4DocProperties.class,
                                Attribute4DocProperties.class,
                                is, b.m_readerHint);
            P.BuiltInDocumentProperties p = b.getBuiltInDocumentProperties();
            for (Element4DocProperties ele : (Iterable<Element4DocProperties>) r.childElements()) {
                switch (ele) {
                    // Each known element sets one built-in property, and dates go through
                    // parseDate, which yields null for text it cannot parse.
                    case cp_category:
                        p.setCategory(r.getText());
                        break;
                    case dcterms_created:
                        p.setCreationDate(parseDate(r.getText()));
                        break;
                    case dc_creator:
                        p.setAuthor(r.getText());
                        break;
                    case dc_description:
                        p.setComments(r.getText());
                        break;
                    case cp_keywords:
                        p.setKeywords(r.getText());
                        break;
                    case cp_lastModifiedBy:
                        p.setLastAuthor(r.getText());
                        break;
                    case cp_lastPrinted:
                        p.setLastPrinted(parseDate(r.getText()));
                        break;
                    case dcterms_modified:
                        p.setLastSaveDate(parseDate(r.getText()));
                        break;
                    case dc_subject:
                        p.setSubject(r.getText());
                        break;
                    case dc_title:
                        p.setTitle(r.getText());
                        break;
                    default:
                        System.out.println("core element need to be handled");
                        break;
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Tries the pattern without fractional seconds first, then the one with exactly three
     * millisecond digits. A value ending in ".123Z" fails the first pattern and parses with the
     * second. If neither matches, both traces are printed and null is returned, so callers may
     * store a null date. The trailing X reads the zone, so "Z" is UTC.
     */
    private java.util.Date parseDate(String v) {
        try {
            java.text.SimpleDateFormat dfmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
            return dfmt.parse(v);
        } catch (Throwable e) {
            try {
                java.text.SimpleDateFormat dfmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
                return dfmt.parse(v);
            } catch (Throwable ex) {
                ex.printStackTrace();
                e.printStackTrace();
            }
        }
        return null; 
    }

	
}
// end of XlsxReader.java
