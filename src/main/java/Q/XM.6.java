package Q;

import DI.D_2;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the parts of an xlsx worksheet into the current sheet and book taken from Z. Each method
 * handles one element. attributes() walks the attributes of the element the reader is on, and
 * childElements() walks its children.
 */
public class XM extends SM {
    /**
     * Holds the FS formats, looked up by the style index of a col element. Index 0 is used when a
     * col has no style attribute.
     */
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations;
    /**
     * Shared strings in the order of the si entries. A cell's shared string index is its position
     * in this list, so the order must match the file.
     */
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet;
    private void bookImpl(D_2 dd) throws DI.B_2, ZI.OF {
        // Merges every mergeCell range. A mergeCell without a ref attribute is skipped.
        VH sht = (VH)Z.sheet();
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
                                    // The ref text is parsed as an area, and its two corners give
                                    // the merged block.
                                    SK area = (new ZI.ES()).getArea(num);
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
    private void border(D_2 dd) throws DI.B_2, ZI.OF {
        VH sht = (VH)Z.sheet();
        WI book = Z.bookImpl();
        // Applies col elements. min and max are 1-based in the file and converted to 0-based
        // before the call.
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case col:
                    {
                        // st and end start at -1, so a col that lacks min or max fails the check
                        // below and is ignored.
                        int st = -1, end = -1, numX256 = 0, src = 0, dst = 0;
                        boolean collapsed = false, hidden = false;
                        int outLine = 0;
                        // The default width is held in characters here. Multiplying by 256 below
                        // gives the default back unchanged when there is no width attribute.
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
                                    numX256 = dd.getInt();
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
                                        // bestFit and customWidth are read and their values
                                        // dropped.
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
                            // Example: min=2, max=4, width=8.5 sets columns 1..3 to a width of
                            // 2176 (256 * 8.5).
                            if(st > 0 && end > 0) {
                                sht.I(st - 1, end - 1, false, (int)((double)256 * num), book.newFormat(((FS)$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations.get(numX256))), outLine, collapsed, hidden);
                            }
                        }
                        break;
                    }
            }
        }
    }
    /**
     * Sets the page margins. The file format gives them in inches.
     */
    private void childElements(D_2 dd) throws DI.B_2, ZI.OF {
        WA info = Z.sheetImpl().getPrintInfo();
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
    private void clear() {
        try {
            WI book = Z.bookImpl();
            // A workbook without a shared strings part leaves the list empty and is not an error.
            InputStream is = I.GetPart("/xl/sharedStrings.xml");
            if(is == null) {
                return;
            }
            DI.F_2 pr = new DI.F_2();
            DI.I_2 ns = new DI.I_2("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            ns.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            ns.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            // The main spreadsheet namespace is the default. The r and mc prefixes are registered
            // so relationship and markup-compatibility attributes resolve.
            D_2 dd = pr.createXMLReader(ns, Element4Sheet.class, Attribute4Sheet.class, is, book.B);
            for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
                Element4Sheet el = (Element4Sheet)elements.next();
                switch(el) {
                    case si:
                        {
                            N.NI ti = this.arraycopy(dd);
                            // entries without text runs are stored wrapped
                            if(ti.getTextRuns().isEmpty()) {
                                $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet.add(new ZI.R_2(ti));
                            } else {
                                $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet.add(ti);
                            }
                            break;
                        }
                }
            }
        } catch(Exception ee) {
            ee.printStackTrace();
        }
    }
    private void clearAllComments(D_2 dd) throws DI.B_2, ZI.OF {
        // Starts the auto filter from the ref attribute before reading the filterColumn children.
        // Those children look up their column in the filter that this step creates.
        T.D_2 af = Z.sheetImpl().getDataFilter();
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case ref:
                    {
                        String num = dd.getText();
                        XE ref = Z.formulaToRangeRef(num);
                        af.startAutoFilter(new SK(ref.getRow1(), ref.getCol1(), ref.getRow2(), ref.getCol2()));
                        break;
                    }
            }
        }
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case filterColumn:
                    this.color(dd, af);
                    break;
            }
        }
    }
    private void color(D_2 dd, T.D_2 af) throws DI.B_2, ZI.OF {
        T.N_2 filter = null;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                case colId:
                    // Without a colId, filter stays null and is passed on as is.
                    filter = af.getAutoFilter(dd.getInt());
                    break;
            }
        }
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case customFilters:
                    this.contains(filter, dd);
                    break;
                case top10:
                    this.copy(filter, dd);
                    break;
                case filters:
                    this.containsKey(filter, dd);
                    break;
            }
        }
    }
    private void contains(final T.N_2 al, D_2 dd) throws DI.B_2, ZI.OF {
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
                        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                            switch(at) {
                                case operator:
                                    // The operator is stored as LastEdited's result plus one. A
                                    // criterion without an operator attribute keeps 0.
                                    ta[num3] = LastEdited(dd.getText()) + 1;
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
            if(num3 == 1) {
                al.initializeCustomFilter(ta[0], ta[1], st[0], st[1], and);
            }
        }
    }
    private void containsKey(final T.N_2 imf, D_2 dd) throws DI.B_2, ZI.OF {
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
                // A single leftover value is applied with vals[1] as it stands.
                if(index == 1) {
                    imf.initializeFilterCriteriaValues(vals[0], vals[1]);
                }
            }
        }
    }
    private void copy(final T.N_2 mf, D_2 dd) throws DI.B_2, ZI.OF {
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
    // filterVal is passed as text, and val is truncated to an int, e.g. 10.0 gives 10.
    mf.initializeTop10Filter(String.valueOf(filterVal),
		    top,
		    percent,
		    (int)value);
    }
    private void count(D_2 dd) throws DI.B_2, ZI.OF {
        WA info = Z.sheetImpl().getPrintInfo();
        boolean num = false;
        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
            switch(at) {
                // The one headings flag drives both row and column headings.
                case headings:
                    {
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
    /**
     * Reads pageSetup. With no attributes the defaults are paper size 1, scale 100, page number 1,
     * fit 1 by 1, portrait, down-then-over, color, and one copy.
     */
    private void createXMLReader(D_2 dd, SI.C_2 r) throws DI.B_2, ZI.OF {
        int p = 1, scale = 100, firstNum = 1, width = 1, height = 1;
        boolean nocolor = false;
        String order = "", orientation = "";
        WI book = Z.bookImpl();
        VH sht = Z.sheetImpl();
        WA info = sht.getPrintInfo();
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
                // The r:id both registers a control for the relationship and adds its target,
                // resolved against xl/worksheets, to the preserved relationship targets so that
                // part is kept.
                case r_id:
                    {
                        String t = dd.getText();
                        SI.Z_2 rel = r.getRelation(t);
                        info.setRID(t);
                        SM.Control ctrl = new SM.Control();
                        ctrl.Z = t;
                        ctrl.B = rel;
                        sht.getControls().add(ctrl);
                        String path = CombinePath("xl/worksheets", rel.getTarget());
                        book.getPreserveRelTarget().add(path);
                        break;
                    }
            }
        }
        // After the fallback above, only sizes 1..41 remain. Zero or a negative value also becomes
        // 1.
        info.setPaperSize(p > 0 ? (short)p : (short)1);
        info.setScale(scale);
        info.setFirstPageNumber(firstNum);
        info.setFitToWidth(width);
        info.setFitToHeight(height);
        // Only the text overThenDown, in any case, selects left to right. An absent pageOrder
        // leaves the empty string and gives false.
        info.setLeftToRight(order.equalsIgnoreCase("overThenDown"));
        // Landscape only for the text landscape. Anything else, or no orientation, means portrait.
        info.setLandscape(orientation.equalsIgnoreCase("landscape"));
        info.setNoColor(nocolor);
        info.setNumberOfCopies(copy);
    }
    private void definedName(D_2 dd) throws DI.B_2, ZI.OF {
        WA info = Z.sheetImpl().getPrintInfo();
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case oddHeader:
                    {
                        // The full header and footer strings are stored as read, including their
                        // section codes.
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
    private void dxf(D_2 dd) throws DI.B_2, ZI.OF {
        WA info = Z.sheetImpl().getPrintInfo();
        // dxf fills the row breaks and eAny the column breaks, both through eBetween.
        eBetween(info.getRowBreaks(), dd);
    }
    private void eAny(D_2 dd) throws DI.B_2, ZI.OF {
        WA info = Z.sheetImpl().getPrintInfo();
        eBetween(info.getColBreaks(), dd);
    }
    private void eBetween(LA pb, D_2 dd) throws DI.B_2, ZI.OF {
        // count and manualBreakCount are read but not used to size the result. The number of brk
        // entries decides it.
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
                            // Only the id of each brk is kept, in document order.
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
            // A list with no brk ids gives an empty array.
            int[] pageBreak = new int[breaks.size()];
            for(int index = 0; index < pageBreak.length; index++) {
                pageBreak[index] = breaks.get(index);
            }
            pb.setBreaks(pageBreak);
        }
    }
    private void eDate(D_2 dd, SI.C_2 r) throws DI.B_2, ZI.OF {
        VH sht = (VH)Z.sheet();
        for(java.util.Iterator elements = dd.childElements().iterator(); elements.hasNext();) {
            Element4Sheet el = (Element4Sheet)elements.next();
            switch(el) {
                case hyperlink:
                    {
                        String http = null;
                        String display = null;
                        String ref = null;
                        String rId = null;
                        // loc starts empty, so a hyperlink with neither a location nor a
                        // relationship still gets a non-null target.
                        String loc = "";
                        for(java.util.Iterator attrs = dd.attributes().iterator(); attrs.hasNext();) {
                            Attribute4Sheet at = (Attribute4Sheet)attrs.next();
                            switch(at) {
                                case ref:
                                    rId = dd.getText();
                                    break;
                                case id:
                                case r_id:
                                    http = dd.getText();
                                    break;
                                case tooltip:
                                    ref = dd.getText();
                                    break;
                                case display:
                                    display = dd.getText();
                                    break;
                                case location:
                                    loc = dd.getText();
                            }
                        }
                        {
                            XE area = Z.formulaToRangeRef(rId);
                            // link type: 0 location in workbook, 1 url or mail, 3 local file, 4 relative file
                            int y = 0;
                            if(http != null) {
                                loc = r.getTarget(http);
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
                                    // Only %20 is decoded to a space, and any other percent escape
                                    // stays as written.
                                    loc = loc.replaceAll("%20", " ");
                                }
                            }
                            // The display text is set on the link that addHyperlink returns.
                            sht.addHyperlink(area.getRow1(), area.getCol1(), area.getRow2(), area.getCol2(), loc, y, ref, false, false).setLinkShowString(display);
                        }
                        break;
                    }
            }
        }
    }
}
