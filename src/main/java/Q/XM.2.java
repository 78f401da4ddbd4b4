package Q;

import DI.B_2;
import DI.D_2;
import N.SZ;
import N.T_2;
import SI.C_2;
import SI.Z_2;
import V.WD;
import V.YZ;
import ZI.DC;
import ZI.DS;
import ZI.E_2;
import ZI.MS;
import ZI.R_2;
import ZI.WC;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import org.w3c.dom.Element;

public class XM extends SM
{
	public enum Attribute4Style
	{
		numFmtId, 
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
		customBuiltin, 
		horizontal, 
		indent, 
		justifyLastLine, 
		readingOrder, 
		relativeIndent, 
		shrinkToFit, 
		textRotation, 
		vertical, 
		wrapText, 
		locked, 
		rgb, 
		type, 
		top, 
		bottom, 
		left, 
		right, 
		degree;
	}

	public enum Element4Style
	{
		styleSheet, 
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
		stop;
	}

	public enum Attribute4Workbook
	{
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
		calcOnSave;
	}

	public enum Element4Workbook
	{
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
		pivotCache;
	}

	private ArrayList borderList;
	private ArrayList xfList;
	private ArrayList fillList;
	private ArrayList fontList;
    private HashMap numFmtMap;
    private WD pivotCaches;
    private ArrayFormulaInfo[] arrayFormulas;

	private void readDefinedNames(final D_2 wr, final WI wb) throws B_2, ZI.OF, FileNotFoundException {
        for (final Element4Workbook value : (Iterable<Element4Workbook>) wr.childElements(Element4Workbook.definedName)) {
            String nameNode = null;
            int sheetIndex = -1;
            final VD name = wb.makeDefinedName(wb.getDefinedNameCount());
            for (final Attribute4Workbook tag2 : (Iterable<Attribute4Workbook>) wr.attributes()) {
                switch (tag2) {
                    case name: {
                        nameNode = wr.getText();
                        if (nameNode.startsWith("_xlnm.")) {
                            nameNode = nameNode.substring(6);
                            break;
                        }
                        break;
                    }
                    case localSheetId: {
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
            String s5 = this.I(wr.getText());
            try {
                if (s5 == null || s5.indexOf("#REF") != -1) {
                    s5 = "#REF!";
                }
                if (nameNode.equalsIgnoreCase("BoundsCheck.IPM.RAWR.LOAD.ON")) {
                    int n = 0;
                    ++n;
                }
                VH sheet = null;
                if (sheetIndex != -1) {
                    sheet = (VH)wb.getSheet(sheetIndex);
                }
                ZI.DS parser = null;
                try {
                    parser = wb.getGroup().getStringParser(s5);
                    name.setFormula(wb.getCalcEngine().parse(parser, wb, null, 0, 0, 4198400, null, wb.getGroup().getBasicLocaleInfo(536870912)));
                    name.setName(nameNode);
                    name.m_sheet = sheet;
                }
                catch (XS xs) {
                    System.out.println("name:" + nameNode + " nameFormula:" + s5);
                }
            }
            catch (ZI.OF of) {
                of.printStackTrace();
            }
        }
	}
	
	private void readExternalReferences(final D_2 wr, final WI wb, final Hashtable rs) throws B_2, ZI.OF, IOException {
		if (this.J == null) {
			this.J = new Hashtable();
        }
		int n = 1;
		for (final Element4Workbook value : (Iterable<Element4Workbook>) wr.childElements(Element4Workbook.externalReference)) {
			for (final Attribute4Workbook tag2 : (Iterable<Attribute4Workbook>) wr.attributes()) {
				switch (tag2) {
					case r_id: {
						String target = ((Z_2)rs.get(wr.getText())).getTarget();
						if (!target.startsWith("/xl/")) {
							target = "/xl/" + target;
						}
						final int lastIndex = target.lastIndexOf(47);
						final String substring = target.substring(0, lastIndex);
	                    final String substring2 = substring + "/_rels/" + target.substring(lastIndex + 1) + ".rels";
	                    final String link = this.readExternalLink(target, this.getRelationsPart(substring2));
	                    this.J.put(String.valueOf(n++), link);
						break;
					}
				}
			}
		}
	}

	private void readPivotCaches(
		final D_2 wr,
		final WI wb,
		final Hashtable rs) throws Exception {
		final ArrayList<String> list = new ArrayList<String>();
		final ArrayList<Integer> list2 = new java.util.ArrayList<Integer>();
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
            if (cacheId < 0 || r_id == null)
            	throw new WC();
            YZ obj = wb.makePivotCache();
            pivotCaches.add(cacheId, obj);
            list2.add(cacheId);
            int n2 = obj.getIndex();
            while (list.size() <= n2) {
                list.add(null);
            }
            list.set(n2, r_id);
        }
        for (int index = 0; index < list.size(); ++index) {
            final YZ pivotCache = wb.getPivotCache(index);
            final String target2 = ((Z_2)rs.get((String)list.get(index))).getTarget();
            final String combinePath = this.CombinePath("xl/", target2);
            final String correspondingRelations = GetCorrespondingRelations(combinePath);
            final C_2 c_2 = this.getRelationsPart("/" + correspondingRelations);
            final Element documentElement = SI.F_2.parseXML(this.I.GetPart("/" + combinePath)).getDocumentElement();
            if (this.pivotCaches.read(pivotCache, documentElement, c_2, this.I, "/" + combinePath) == null) {
                wb.removePivotCache(pivotCache);
                this.pivotCaches.removeCache(list2.get(index));
            }
        }
	}

	private void readStyles() {
        try {
            final WI wb = Z.bookImpl();
            final InputStream part = this.I.GetPart("/xl/styles.xml");
            if (part == null) {
                return;
            }
            final DI.F_2 f_2 = new DI.F_2();
            final DI.I_2 ni_2 = new DI.I_2("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            ni_2.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            ni_2.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            final D_2 v = f_2.createXMLReader(ni_2, Element4Style.class, Attribute4Style.class, part, wb.B);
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
	
	private void readIndexedColors(final D_2 wr) throws B_2, WC {
		int n2 = 0;
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.indexedColors)) {
            final Element4Style tag = value;
            if (((Enum)tag).equals(Element4Style.indexedColors)) {
                for (final Element4Style value2 : (Iterable<Element4Style>) wr.childElements(Element4Style.rgbColor)) {
                    final Element4Style tag2 = value2;
                    if (!((Enum)tag2).equals(Element4Style.rgbColor)) {
                        throw new AssertionError();
                    }
                    final String attribute = SI.F_2.getAttribute(wr, Attribute4Style.rgb);
                    if (attribute == null) {
                        continue;
                    }
                    Z.getBook().getPalette().setRGB(n2, (int)Long.parseLong(attribute, 16));
                }
            }
            else {
                throw new AssertionError();
            }
        }
	}

	private void readNumFmts(final D_2 wr) throws B_2 {
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.numFmt)) {
            final Element4Style tag = value;
            if (((Enum)tag).equals(Element4Style.numFmt)) {
                String attribute = null;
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
                this.numFmtMap.put(attribute, text);
                int int1 = -1;
                try {
                    int1 = Integer.parseInt(attribute);
                }
                catch (NumberFormatException obj2) {}
                if (int1 != -1) {
                    final WI wb2 = Z.bookImpl();
                    // Make sure every format slot up to this id exists before parsing into it
                    for (int i = 0; i <= int1; ++i) {
                        if (wb2.getValueFormat(i) == null) {
                            wb2.makeValueFormat(i, i, false);
                        }
                    }
                    final MS valueFormat = wb2.getValueFormat(int1);
                    final E_2 basicLocaleInfo = wb2.getGroup().getBasicLocaleInfo(1073741825);
                    final DS ds = new DS(wb2.getGroup(), new R_2(text));
                    valueFormat.parse(wb2.getGroup(), ds, null, basicLocaleInfo);
                }
            }
            else {
                throw new AssertionError();
            }
        }
	}

	private void readFonts(final D_2 wr) throws B_2, ZI.OF {
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.font)) {
            final T_2 font = new T_2((DC)null);
            font.m_name = "Arial";
            this.readFont(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class), font);
            this.fontList.add(font);
        }
        if (this.fontList.size() >= 1) {
            final T_2 font2 = (T_2)this.fontList.get(0);
            this.Z.setDefaultFont(font2.m_name, font2.m_nHeight);
        }
	}

	private void readFills(final D_2 wr) throws B_2 {
        for (final Element4Style element4Style : (Iterable<Element4Style>) wr.childElements(Element4Style.fill)) {
            for (final Element4Style value2 : (Iterable<Element4Style>) wr.childElements()) {
                final SM.FillPatternData fillPatternData = new SM.FillPatternData();
                final Element4Style tag = value2;
                switch (tag) {
                    case patternFill: {
                        final String attribute = SI.F_2.getAttribute(wr, Attribute4Style.patternType);
                        fillPatternData.I = this.StringToFillPattern(attribute);
                        for (final Element4Style value3 : (Iterable<Element4Style>) wr.childElements()) {
                            final Element4Style tag2 = value3;
                            switch (tag2) {
                                case fgColor: {
                                    fillPatternData.Z = this.readColor(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class));
                                    break;
                                }
                                case bgColor: {
                                    fillPatternData.C = this.readColor(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class));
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

	private void readGradientFill(final D_2 wr, final SM.FillPatternData out) throws B_2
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
		ArrayList<SZ> list = new ArrayList<SZ>();
		for (final Element4Style tag3 : (Iterable<Element4Style>) wr.childElements(Element4Style.stop)) {
            for (final Element4Style tag5 : (Iterable<Element4Style>) wr.childElements(Element4Style.color)) {
                final SZ color = this.readColor(wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class));
                list.add(color);
            }
        }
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
			SetGradientStyleVariant(out, double5);
		}
		out.Z = list.get(0);
		out.C = list.get(1);
		out.I = 51;
	}

	private void readBorders(final D_2 wr) throws B_2 {
		for (final Element4Style element4Style : (Iterable<Element4Style>) wr.childElements(Element4Style.border)) {
            final BordersData bordersData = new BordersData();
            boolean bDiagonalUp = false;
            boolean bDiagonalDown = false;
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

	private void readBorderSide(final D_2 wr, final BordersData out, final int nSide) throws B_2 {
        final String attribute = SI.F_2.getAttribute(wr, Attribute4Style.style);
        if (attribute != null && !attribute.equalsIgnoreCase("none")) {
            out.BorderStyle[nSide] = toBorderStyle(attribute);
        }
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.color)) {
            final D_2 subReader = wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
            out.BorderColorIndex[nSide] = this.readColor(subReader);
        }
	}

	private void readDiagonalBorder(final D_2 wr, final BordersData out, final boolean m_bDiagonalUp, final boolean m_bDiagonalDown) throws B_2
	{
        final String attribute = SI.F_2.getAttribute(wr, Attribute4Style.style);
        if (attribute != null && !attribute.equalsIgnoreCase("none")) {
            out.BorderStyle[4] = toBorderStyle(attribute);
        }
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.color)) {
            final D_2 subReader = wr.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
            out.BorderColorIndex[4] = this.readColor(subReader);
        }
        out.m_bDiagonalUp = m_bDiagonalUp;
        out.m_bDiagonalDown = m_bDiagonalDown;
    }

	private void readCellXfs(final D_2 wr) throws ZI.OF, B_2 {
        final WI wb2 = Z.bookImpl();
        for (final Element4Style value : (Iterable<Element4Style>) wr.childElements(Element4Style.xf)) {
            final FS fs = new FS();
            fs.m_eVAlignment = 2;
            fs.setFont(wb2.getFont(0));
            fs.I(wb2.getValueFormat(0));
            fs.setValidationRule(wb2.getValidationRule(0));
            this.readXf(wr, fs);
            this.xfList.add(fs);
        }
	}

}
