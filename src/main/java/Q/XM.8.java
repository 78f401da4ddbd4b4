package Q;

import DI.D_2;

import P.GI;
import P.P_2;
import java.io.InputStream;

public class XM extends SM {

    /**
     * Resolves the r_id attribute through cRefs to get the external file name. It then gathers the
     * sheet names and defined names in document order, and only after that fills the external
     * book. The book is registered with sb last, once its name, sheets and names are set. The
     * resolved name is returned to the caller.
     */
    private String readExternalSheet(D_2 r, WI book
                                           , TZ sb, SI.C_2 cRefs) throws DI.B_2, ZI.OF {
        String file = null;
        Z.WC.RWExternalBook rwb = sb.makeExternalBook().getRWExternalBook();
        ArrayList sheets = new ArrayList();
        ArrayList names = new ArrayList();
        for (Attribute4Sheet att : r.attributes()) {
            switch (att) {
                case r_id:
                    file = cRefs.getTarget(r.getText());
                    break;
            }
        }
        for (Element4Sheet att : r.childElements()) {
            switch (att) {
                case sheetNames:
                    readSheetNames(r, sheets);
                    break;
                case definedNames:
                    readDefinedNames(r, names);
                    break;
            }
        }
        if (I.getZipFilePath() != null && (file.startsWith("/") == false)) {
        }
        rwb.setName(file);

        rwb.addSheets(sheets);
        // Names are added within the workbook's group, so they are tied to this book rather than
        // to a single sheet.
        rwb.addNames(book.getGroup(), names);
        

        sb.addExternalBook(rwb.getSupBook(), book);

        return file;
    }

    /**
     * Collects the val attribute of each sheetName child in document order. Other child elements
     * and attributes are skipped. An element without val adds nothing, so list positions follow
     * only the names that were found.
     */
    private void readSheetNames(D_2 r, ArrayList out) throws DI.B_2, ZI.OF {        
        for (Element4Sheet e : r.childElements()) {
            switch (e) {
                case sheetName:
                    for (Attribute4Sheet att : r.attributes()) {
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
     * Collects the name attribute of each definedName child. Other attributes of the element are
     * read past and dropped, so only the names reach the external book.
     */
    private void readDefinedNames(D_2 r, ArrayList out) throws DI.B_2, ZI.OF {        
        for (Element4Sheet e : r.childElements()) {
            switch (e) {
                case definedName:
                    for (Attribute4Sheet att : r.attributes()) {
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

    /**
     * Core properties load before custom ones. Each loader catches its own exceptions, so a
     * failure in core.xml does not stop custom.xml from loading.
     */
    private void loadDocumentProperties() {
        WI b = Z.bookImpl();
        loadCoreProperties();
        loadCustomProperties();
    }

    /**
     * The default namespace is custom-properties. The registered prefixes match those in constant
     * names such as vt_lpwstr and dcterms_created. If the part is missing, nothing is added.
     * Exceptions are printed and swallowed.
     */
    private void loadCustomProperties() {
        try {
            WI b = Z.bookImpl();
            InputStream is = I.GetPart("/docProps/custom.xml");
            if (is == null) {
                return;
            }
            DI.F_2 sax = new DI.F_2();
            DI.I_2 metadata = new DI.I_2("http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
            metadata.add("cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            metadata.add("dc", "http://purl.org/dc/elements/1.1/");
            metadata.add("dcterms", "http://purl.org/dc/terms/");
            metadata.add("dcmitype", "http://purl.org/dc/dcmitype/");
            metadata.add("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            metadata.add("vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
            D_2 r = sax.createXMLReader(
                                metadata,
                                Element4DocProperties.class,
                                Attribute4DocProperties.class,
                                is, b.B);
            P.S_2 sp = b.getCustomDocumentProperties();
            for (Element4DocProperties ele : r.childElements()) {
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
     * The name attribute creates the entry in s before any value is read, so the value setters
     * below act on that entry. Each typed child sets both the type and the value. If several
     * appear, the last one decides the final type. Child elements not listed here are ignored.
     */
    public void ParseCustomProperty(D_2 r, P.S_2 s) throws DI.B_2 {
        P_2 t = null;
        for (Attribute4DocProperties property : r.attributes()) {
            switch (property) {
                case name:
                    t = s.Add(r.getText());
                    break;
            }
        }

        for (Element4DocProperties property : r.childElements()) {
            switch (property) {
                case vt_lpwstr:
                    t.setPropertyType(GI.String);
                    t.setText(r.getText());
                    break;
                case vt_filetime:
                    t.setPropertyType(GI.DateTime);
                    // A filetime that fixClr cannot parse is stored as null.
                    t.setDateTime(this.fixClr(r.getText()));
                    break;
                case vt_r8:
                    t.setPropertyType(GI.Double);
                    // vt_r8 is read as a double. Both vt_i4 and vt_int are read with getInt but
                    // are tagged with different property types.
                    t.setDouble(r.getDouble());
                    break;
                case vt_i4:
                    t.setPropertyType(GI.Int32);
                    t.setInt32(r.getInt());
                    break;
                case vt_int:
                    t.setPropertyType(GI.Int);
                    t.setInteger(r.getInt());
                    break;
                case vt_bool:
                    t.setPropertyType(GI.Bool);
                    t.setBoolean(r.getBoolean());
                    break;
            }
        }
    }

    /**
     * Any exception is swallowed silently here, unlike the custom loader, which prints it. If the
     * part is absent, nothing is set. A repeated element overwrites the earlier value, so the last
     * one wins.
     */
    private void loadCoreProperties() {
        try {
            WI b = Z.bookImpl();
            InputStream is = I.GetPart("/docProps/core.xml");
            if (is == null) {
                return;
            }
            DI.F_2 sax = new DI.F_2();
            DI.I_2 metadata = new DI.I_2("http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            metadata.add("cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            metadata.add("dc", "http://purl.org/dc/elements/1.1/");
            metadata.add("dcterms", "http://purl.org/dc/terms/");
            metadata.add("dcmitype", "http://purl.org/dc/dcmitype/");
            metadata.add("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            metadata.add("vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
            D_2 r = sax.createXMLReader(
                                metadata,
                                Element4DocProperties.class,
                                Attribute4DocProperties.class,
                                is, b.B);
            P.B_2 p = b.getBuiltInDocumentProperties();
            for (Element4DocProperties ele : r.childElements()) {
                switch (ele) {
                    case cp_category:
                        p.setCategory(r.getText());
                        break;
                    case dcterms_created:
                        // Only the date elements (created, lastPrinted, modified) go through
                        // fixClr. A value in neither accepted format is stored as null rather than
                        // failing the load.
                        p.setCreationDate(fixClr(r.getText()));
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
                        p.setLastPrinted(fixClr(r.getText()));
                        break;
                    case dcterms_modified:
                        p.setLastSaveDate(fixClr(r.getText()));
                        break;
                    case dc_subject:
                        p.setSubject(r.getText());
                        break;
                    case dc_title:
                        p.setTitle(r.getText());
                        break;
                    default:
                        // Unlisted elements, including Properties and the vt_ types, are reported
                        // and skipped without ending the loop.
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
     * store a null date. The quoted 'Z' is a literal character, not a zone, so the time is read in
     * the formatter's default time zone.
     */
    private java.util.Date fixClr(String v) {
        try {
            java.text.SimpleDateFormat dfmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            return dfmt.parse(v);
        } catch (Throwable e) {
            try {
                java.text.SimpleDateFormat dfmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                return dfmt.parse(v);
            } catch (Throwable ex) {
                ex.printStackTrace();
                e.printStackTrace();
            }
        }
        return null; 
    }

    /**
     * Each constant pairs a prefix registered in the loaders with a local element name. Properties
     * and property come from custom.xml, where the default namespace is used.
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

    public static enum Attribute4DocProperties {

        name
    }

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

    public static enum Element4Style {

        styleSheet, numFmts, numFmt,
        borders, border, bottom, diagonal, left, right, top, color,
        fills, fill, patternFill, bgColor, fgColor,
        fonts, font,
        b, charset, condense, extend, family, name, i, outline, scheme,
        shadow, strike, sz, u, vertAlign,
        cellStyleXfs, xf, alignment, protection,
        cellStyles, cellStyle,
        cellXfs,
        colors, indexedColors, rgbColor,
        dxfs, dxf,
        extLst,
        rFont,
        gradientFill,
        stop
    }

    public static enum Attribute4Style {

        numFmtId, formatCode,
        count, diagonalDown, diagonalUp, outline, style,
        patternType, val, applyAlignment, applyBorder, applyFill,
        applyFont, applyNumberFormat, applyProtection,
        borderId, fillId, fontId,
        pivotButton, quotePrefix,
        xfId, name, builtinId, iLevel, hidden, customBuiltin,
        horizontal, indent, justifyLastLine, readingOrder,
        relativeIndent, shrinkToFit, textRotation, vertical, wrapText,
        locked, rgb,
        type, top, bottom, left, right,
        degree
    }

    public static enum Element4Workbook {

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
    }

    public static enum Attribute4Workbook {

        appName,
        lastEdited, lowestEdited,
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
        lockStructure, lockWindows,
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
    }

    public static enum Element4Relations {

        Relationship
    }

    public static enum Attribute4Relations {

        Type, Id, Target
    }

    /**
     * Keeps a Z.HI together with the SK given as p, which is handed to the superclass.
     */
    private static final class ArrayFormulaInfo extends SK {

        final Z.HI hi;

        ArrayFormulaInfo(Z.HI hi, SK p) {
            super(p);
            this.hi = hi;
        }
    }
}
