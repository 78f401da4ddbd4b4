package Q;

import DI.D_2;
import V.WD;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XM extends SM {
	private CN $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook = new CN();
	/**
	 * The switches below match some of these constants by ordinal: 4 is codeName, 17 to 20 are
	 * yWindow, lockStructure, lockWindows and workbookPassword, and 30 is calcOnSave. Inserting or
	 * reordering constants silently changes which attribute those methods read.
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

	public enum Attribute4Relations {
		Type,
		Id,
		Target
	};

	public enum Element4Relations {
		Relationship
	};

	private static final class ArrayFormulaInfo extends SK {
		final Z.HI I;

		ArrayFormulaInfo(Z.HI formulaInfo, SK tc) {
			super(tc);
			this.I = formulaInfo;
		}
	}

	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet;
	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Workbook;
	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Style;
	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4DocProperties;
	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations;
	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet;
	private HashMap $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties;
	// value formats of differential formats, keyed by format id
	private HashMap $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations;
	private int Add;
	private Document $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style = null;
	private ArrayFormulaInfo[] Bool;
	private WD B;

	public XM(SI.A_2 workbookData, DZ readerContext) {
		super(workbookData, readerContext);
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet = new ArrayList();
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Workbook = new ArrayList();
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Style = new ArrayList();
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4DocProperties = new ArrayList();
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations = new ArrayList();
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet = new ArrayList();

		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties = new HashMap();
		$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations = new HashMap();
	}

	@Override
	public HD getDxf(int dxfId) {
		return (HD) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet.get(dxfId);
	}

	@Override
	public ZI.MS getDxfValueFormat(int valueFormatId) {
		// Formats cached from an earlier call win over the book's table.
		ZI.MS vf = (ZI.MS) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations.get(valueFormatId);
		WI book = Z.bookImpl();
		if (vf != null) {
			return vf;
		}

		// -1 means no format id, so null is returned.
		if (valueFormatId != -1) {
			return book.getValueFormat(valueFormatId);
		}

		return null;
	}

	public ZI.MS getDxfValueFormat(int valueFormatId, String formatCode) {
		ZI.MS vf = (ZI.MS) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations.get(valueFormatId);
		WI book = Z.bookImpl();
		if (vf != null) {
			return vf;
		}

		// A format code is parsed only when the id is not cached. The result is cached under the
		// id, so later calls with that id alone return it.
		if (valueFormatId != -1 && formatCode != null) {
			vf = new ZI.MS();
			ZI.E_2 culture = book.getGroup().getBasicLocaleInfo(
					1073741825);
			ZI.DS temp = new ZI.DS(
					book.getGroup(), new ZI.R_2(formatCode));
			vf.parse(book.getGroup(),temp, null, culture);
			vf = book.newValueFormat(vf);
			$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations.put(Integer.valueOf(valueFormatId), vf);
			return vf;
		}

		// Also reached when formatCode is null; -1 is passed on to the book here.
		return book.getValueFormat(valueFormatId);
	}

	@Override
	public void Construct() {
		// The steps run in this order. The first exception skips all later steps, including wb.Z,
		// and is only printed.
		try {
			this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4DocProperties();

			this.BuildVersion();

			this.clear();

			this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet();

			this.err();
			WI wb = Z.bookImpl();
			wb.Z();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	// loads the theme part and keeps its XML text on the book
	private void $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4DocProperties() {
		try {
			this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style = SI.F_2.parseXML(I.GetPart("/xl/theme/theme1.xml"));


			Element theme = this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style.getDocumentElement();
			// The part is opened a second time so the theme object reads from its own stream.
			InputStream strm = I.GetPart("/xl/theme/theme1.xml");
			if (strm != null) {
				this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook.I(strm);
				StringWriter sw = new StringWriter();

				try {
					TransformerFactory tFactory = TransformerFactory
							.newInstance();
					javax.xml.transform.Transformer transformer = tFactory
							.newTransformer();
					// The parsed theme is serialized back to text for setThemeContent.
					DOMSource source = new DOMSource(theme);
					StreamResult result = new StreamResult(sw);
					transformer.transform(source, result);
					String Xml = sw.toString();
					WI wb = Z.bookImpl();
					wb.setThemeContent(Xml);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// A missing or unreadable theme is ignored without any output, and loading goes on
			// without theme text.
			;
		}

	}

	@Override
	public CN getTheme() {
		return this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook;
	}

	private static int $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations(String style) {
		// Null and "none" give 0 before the map is built.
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
		// Names are matched case-insensitively, so "mediumDashed" gives 8. An unknown name makes
		// map.get return null, and parseInt then throws NumberFormatException.
		return Integer.parseInt((String) map.get(style.toLowerCase()));

		}
		
	}

	private void $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet() throws ZI.OF,
			IOException, DI.B_2, SAXException,
			ParserConfigurationException {
		Hashtable relations = this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Style();
		String[] names = this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations(relations);

		for (int i = 0; i < names.length; ++i) {
			// The current sheet must be set before Z loads a part. names[i] belongs to sheet i
			// because both follow the order of sheet elements in workbook.xml.
			Z.setSheet(i);
			Z(names[i]);
		}

		// The loop leaves the last sheet current, so the active tab from bookViews is selected
		// again before the view info is saved.
		Z.setSheet(Add);
		Z.saveViewInfo();
	}

	// reads the workbook relations and picks up the VBA project, if any
	private Hashtable $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Style() {
		WI book = Z.bookImpl();
		// Cleared first, so a workbook with no vbaProject relation ends up with no macro item.
		book.setMacroZipItem(null);

		try {
			Hashtable relations = this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties(
					"/xl/_rels/workbook.xml.rels").getRelations();
			java.util.Enumeration keys = relations.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				SI.Z_2 relation = (SI.Z_2) relations.get(key);
				if (relation.getType()
						.equalsIgnoreCase(
								"http://schemas.microsoft.com/office/2006/relationships/vbaProject")) {
					String item = relation.getTarget();
					// Relative targets are resolved under /xl/, so "vbaProject.bin" becomes
					// "/xl/vbaProject.bin".
					if (!item.startsWith("/xl/")) {
						item = "/xl/" + item;
					}

					ZipEntry zi = I.GetZipEntry(item);
					
						InputStream is =I.GetPart(item);
						// The buffer is sized from available().
						int length = is.available();
						byte[] data = new byte[length];
						int pos = 0;

						// When pos reaches length, read is asked for 0 bytes and returns 0, which
						// ends the loop.
						for (int bytesRead = 0; (bytesRead = is
								.read(data, pos, length - pos)) > 0; pos += bytesRead) {
							;
						}
							book.setMacroZipItem(new SM.ZipArchiveItem(zi
									.getName(), data));
				}
			}

			return relations;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private int $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Workbook(String s) {
		// Null or an unrecognized state gives 0 (visible). Matching ignores case.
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

	private SI.C_2 $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties(String name) {
		SI.C_2 relations = new SI.C_2();
		WI book = Z.bookImpl();

		try {
			// A missing part gives an empty relation set. A parse error is swallowed and keeps
			// whatever relations were added before it.
			InputStream stream = I.GetPart(name);
			if (stream == null) {
				return relations;
			}

			DI.F_2 factory = new DI.F_2();
			DI.I_2 xmlns = new DI.I_2(
					"http://schemas.openxmlformats.org/package/2006/relationships");
			D_2 xmlReader = factory.createXMLReader(xmlns,
					Element4Relations.class,
					Attribute4Relations.class, stream, book.B);
			java.util.Iterator elements = xmlReader.childElements().iterator();

			while (elements.hasNext()) {
				Element4Relations element = (Element4Relations) elements.next();
				switch (element) {
				case Relationship:
					String type = null;
					String id = null;
					String target = null;
					java.util.Iterator attributes = xmlReader.attributes().iterator();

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

					// Attributes that are absent stay null and are stored as null.
					relations.Add(id, new SI.Z_2(target, type));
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
	private String[] $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Relations(Hashtable rlsRelations) {
		// The result is unused. A null table from a failed relations read throws here, before any
		// state below is reset.
		rlsRelations.size();
		ArrayList sheetUris = new ArrayList();
		WI book = Z.bookImpl();
		// The active tab, WD and J are reset before parsing, so values from an earlier workbook
		// cannot leak into this one.
		this.Add = 0;
		this.B = new WD(this, book);
		this.J = null;

		try {
			InputStream workbook = I.GetPart("/xl/workbook.xml");

			DI.F_2 factory = new DI.F_2();
			DI.I_2 xmlns;
			xmlns = new DI.I_2(
					"http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			xmlns.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			
			xmlns.add("mc","http://schemas.openxmlformats.org/markup-compatibility/2006");
				
			D_2 reader = factory.createXMLReader(xmlns,
					Element4Workbook.class,
					Attribute4Workbook.class, workbook, book.B);
			java.util.Iterator elements = reader.childElements().iterator();

			while (elements.hasNext()) {
				Element4Workbook attr = (Element4Workbook) elements.next();
				switch (attr) {
				case fileVersion:
					this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style(reader, book);
					break;
				case workbookPr:
					this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook(reader, book);
					break;
				case bookViews:
					this.Add(reader, book);
					break;
				case sheets:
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

						// parseInt throws if sheetId is missing or not a number. The catch below
						// then returns null for the whole list.
						int sheetId = Integer.parseInt(sheetIdStr) - 1;
						int sheetState = this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Workbook(sheetStateStr);
						// An r:id with no matching relation makes relation null, and the next line
						// throws. That aborts the read.
						SI.Z_2 relation = (SI.Z_2) rlsRelations.get(relId);
						// One URI is added per sheet element, in document order, whether or not a
						// sheet entry is created below.
						sheetUris.add("/" + this.CombinePath("xl/",
								relation.getTarget()));
						String sheet = relation.getType();
						if (sheet != null) {
							// sheetIndex advances only when the relation has a type.
							VH hint = book
									.I(sheetIndex++, null);

							VH vsh=hint;
							vsh.I(
									sheetName, false, false);

							vsh.setHiddenState((short) sheetState,
									null);
							if (sheet
									.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet")) {
								vsh.initChartSheet();
							}
						}
					}
					break;
				case workbookProtection:
					this.B(reader, book);
					break;
				case definedNames:
					this.Bool(reader, book);
					break;
				case externalReferences:
					this.BorderColorIndex(reader, book,
							rlsRelations);
					break;
				case pivotCaches:
					this.BorderStyle(reader, book,
							rlsRelations);
					break;
				case calcPr:
					this.$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet(reader, book);
					break;
				default:
					break;
				}
			}

			// Runs only after every workbook element has been read.
			book.O();
			return (String[]) sheetUris.toArray(new String[sheetUris.size()]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet(D_2 reader, WI book)
			throws DI.B_2, ZI.OF,
			FileNotFoundException {
		java.util.Iterator attributes = reader.attributes().iterator();

		while (true) {
			Attribute4Workbook a;
			do {
				if (!attributes.hasNext()) {
					return;
				}

				a = (Attribute4Workbook) attributes.next();
			} while (a.ordinal() != 30);

			book.M = reader.getBoolean();
		}
	}

	private void $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style(D_2 reader, WI book)
			throws DI.B_2, ZI.OF,
			FileNotFoundException {
		WI.FileVersion fileVersion = book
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

	private void $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook(D_2 reader, WI book)
			throws DI.B_2, ZI.OF,
			FileNotFoundException {
		java.util.Iterator attributes = reader.attributes().iterator();

		while (true) {
			Attribute4Workbook a;
			do {
				if (!attributes.hasNext()) {
					return;
				}

				a = (Attribute4Workbook) attributes.next();
			} while (a.ordinal() != 4);

			book.setCodeName(reader.getText());
		}
	}

	private void Add(D_2 reader, WI book)
			throws DI.B_2, ZI.OF,
			FileNotFoundException {
		java.util.Iterator views = reader.childElements(
				Element4Workbook.workbookView)
				.iterator();

		while (views.hasNext()) {
			// The active tab is reset for each view, so the last workbookView decides which sheet
			// is active.
			this.Add = 0;
			int firstSheet = 0;
			boolean minimized = false;
			boolean showSheetTabs = true;
			// These defaults apply when an attribute is absent. tabRatio is per mille, so the
			// default 600 becomes 0.6 below.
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
					this.Add = reader.getInt();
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

			// Width and height become right and bottom edges. For example, xWindow 120 and
			// windowWidth 9000 give a right edge of 9120.
			Z.getBookViewInfo().init(xWindow, yWindow, xWindow + windowWidth,
					yWindow + windowHeight, this.Add, firstSheet,
					(double) tabRatio / 1000.0D, false,
					minimized, (short) (showSheetTabs ? 1 : 0));
		}
	}

	private void B(D_2 reader, WI book)
			throws DI.B_2, ZI.OF,
			FileNotFoundException {
		boolean lockStructure = false;
		boolean lockWindows = false;
		int password = 0;
		java.util.Iterator attributes = reader.attributes().iterator();

		while (attributes.hasNext()) {
			Attribute4Workbook a = (Attribute4Workbook) attributes.next();
			switch (a.ordinal()) {
			// yWindow falls through to default and is ignored, like any other attribute.
			case 17:
			default:
				break;
			case 18:
				lockStructure = reader.getBoolean();
				break;
			case 19:
				lockWindows = reader.getBoolean();
				break;
			case 20:
				password = (int) Long
						.parseLong(reader.getText(), 16);
			}
		}

		// Protection is applied only when at least one lock is on; otherwise the book's protection
		// is not touched.
		if (lockStructure || lockWindows) {
			// Each lock sets its own bit: lockStructure sets the top bit and lockWindows the next
			// one, so both locks together give 0xC0000000.
			int extensions4Book = lockStructure ? Integer.MIN_VALUE : 0;
			extensions4Book |= lockWindows ? 1073741824 : 0;
			book.setProtection(true, null,
					extensions4Book);
		}
	}

	
}
