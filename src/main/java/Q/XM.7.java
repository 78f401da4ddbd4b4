package Q;

import DI.B_2;
import DI.D_2;
import DI.F_2;
import DI.I_2;
import SI.C_2;
import ZI.OF;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class XM extends SM {

    // differential formats, looked up by dxfId
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet;
    private HashMap $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties;

    /**
     * Reads one conditional-formatting element: its sqref ranges and its cfRule children. It then
     * hands rules and ranges to the sheet together.
     */
    private void eDecimal(D_2 xmlReader) throws B_2, OF {
        VH sheetImpl = Z.sheetImpl();

        String strRangeRef = null;

        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case sqref:
                    strRangeRef = xmlReader.getText();
                    break;
            }
        }

        int topRow = 0;
        int leftCol = 0;

        String[] references = strRangeRef.split(" ");
        int rangesCount = references.length;
        SK[] cf = new SK[rangesCount];
        for (int i = 0; i < rangesCount; i++) {
            String reference = references[i];
            XE range = Z.formulaToRangeRef((String) reference);
            cf[i] = new SK(range.getRow1(),
                    range.getCol1(),
                    range.getRow2(),
                    range.getCol2());
            // The top-left cell of the first range is the anchor for every rule's relative
            // formulas. With sqref "B2:C5 E1:E3" the anchor is B2's row and column.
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
                    RB rb = new RB(sheetImpl);
                    eEqual(xmlReader, rb, topRow, leftCol);
                    crfList.add(rb);
                    break;
            }
        }

        int size = crfList.size();
        RB[] rbList = new RB[size];
        for (int i = 0; i < size; i++)
            rbList[i] = (RB) crfList.get(i);

        // Rules are ordered by ascending priority, so the lowest number comes first. Arrays.sort
        // on objects is stable, so rules with equal priority keep their document order.
        Arrays.sort(rbList, new Comparator() {

            @Override
            public int compare(Object a, Object b) {
                RB rb1 = (RB) a;
                RB rb2 = (RB) b;
                if (rb1.m_priority > rb2.m_priority)
                    return 1;
                if (rb1.m_priority < rb2.m_priority)
                    return -1;
                return 0;
            }

        });

        sheetImpl.addConditionalFormatsWithoutShrink(rbList, cf);
    }

    /**
     * Fills one rule from its attributes, then from its formula, colorScale, dataBar and iconSet
     * children. topRow and leftCol anchor the relative formulas.
     */
    private void eEqual(D_2 xmlReader, RB cr, int topRow, int leftCol) throws B_2, OF {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case dxfId:
                    String dxdId = xmlReader.getText();
                    if (dxdId != null)
                        cr.setCustomFormat((HD) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet.get(Integer.parseInt(dxdId)));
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
                    if (counter == 0) {
                        // The first formula becomes formula1 and the second becomes formula2. Any
                        // further formula children are skipped. Both are anchored at the top-left
                        // of the first sqref range.
                        cr.setFormula1(xmlReader.getText(), topRow, leftCol);
                        counter++;
                    } else if (counter == 1) {
                        cr.setFormula2(xmlReader.getText(), topRow, leftCol);
                        counter++;
                    }
                    break;
                case colorScale:
                    BB colorScale = cr.getColorScale();
                    eFormula(xmlReader, colorScale);
                    break;
                case dataBar:
                    RD dataBar = cr.getDatabar();
                    eGreaterOrEqual(xmlReader, dataBar);
                    break;
                case iconSet:
                    VS iconSet = cr.getIconSet();
                    eInfo(xmlReader, iconSet);
                    break;
            }
        }
    }

    private void eFormula(D_2 xmlReader, BB colorScale) throws B_2, OF {
        ArrayList cList = colorScale.getCriteria();
        // The parsed criteria replace whatever the color scale held before, so the list must be
        // emptied before cfvo elements are appended.
        cList.clear();
        CB cc;
        int counter = 0;
        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case cfvo:
                    cc = new CB();
                    eGreater(xmlReader, cc);
                    cList.add(cc);
                    break;
                case color:
                    // A color is paired with a cfvo by position: the nth color goes to the nth
                    // cfvo already in the list. All cfvo elements must therefore come before the
                    // colors. A color with no matching cfvo throws IndexOutOfBoundsException.
                    cc = (CB) cList.get(counter);
                    int rgb = append(xmlReader).getRGB();
                    cc.setFormatColorRGB(new Color(rgb));
                    counter++;
                    break;
            }
        }
    }

    private void eGreater(D_2 xmlReader, OB cc) throws B_2, OF {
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

        // type and val may both be absent, and then null is passed on unchanged.
        cc.setType(ParseTablePart(strType));
        cc.setValue(val);
    }

    private void eGreaterOrEqual(D_2 xmlReader, RD dataBar) throws B_2, OF {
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
                    OB criterion = new OB();
                    eGreater(xmlReader, criterion);
                    // The first cfvo is the bar minimum and the second is the maximum. Later cfvo
                    // elements are parsed but dropped. counter still advances for them.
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
                    // With several color children, the last one sets the bar color.
                    int rgb = append(xmlReader).getRGB();
                    dataBar.setBarColor(new Color(rgb));
                    break;
            }
        }
    }

    private void eInfo(D_2 xmlReader, VS iconSet) throws B_2, OF {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case iconSet:
                    String iconSetStr = xmlReader.getText();
                    iconSet.setIconSet(ParseDrawings(iconSetStr));
                    break;
                case showValue:
                    iconSet.setShowIconOnly(xmlReader.getBoolean());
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
        OB[] icons = iconSet.getIconCriteria();

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case cfvo:
                    OB ic = new OB();
                    eGreater(xmlReader, ic);
                    // Criteria are written into the icon set's own array by position. The number
                    // of cfvo elements must not exceed that array's length.
                    icons[counter] = ic;
                    counter++;
                    break;
            }
        }
    }

    /**
     * Reads the dataValidations element: prompt-box settings from its attributes, then one PD per
     * dataValidation child.
     */
    private void eInteger(D_2 xmlReader) throws B_2, OF {
        VH rws = Z.sheetImpl();
        QD promtSettings = new QD();

        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case disablePrompts:
                    promtSettings.setPromtBoxVisible(xmlReader.getBoolean());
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
                    PD rwdv = new PD(rws);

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
                                rwdv.setErrorStyle(ParseComments(xmlReader.getText()));
                                break;
                            case errorTitle:
                                rwdv.setErrorBoxTitle(xmlReader.getText());
                                break;
                            case operator:
                                rwdv.setOperator(LowestEdited(xmlReader.getText()));
                                break;
                            case prompt:
                                rwdv.setPromtBoxText(xmlReader.getText());
                                break;
                            case promptTitle:
                                rwdv.setPromtBoxTitle(xmlReader.getText());
                                break;
                            case sqref:
                                // One validation can cover several space-separated ranges, and all
                                // of them go into a single DG.
                                String[] quenceRanges = xmlReader.getText().split(" ");
                                int rangesCount = quenceRanges.length;
                                DG dg = new DG();
                                for (int i = 0; i < rangesCount; i++) {
                                    String range = quenceRanges[i];
                                    XE xleCellRange = Z.formulaToRangeRef(range);
                                    dg.add(new SK(xleCellRange.getRow1(),
                                            xleCellRange.getCol1(),
                                            xleCellRange.getRow2(),
                                            xleCellRange.getCol2()));
                                }
                                rwdv.I(dg);
                                break;
                            case type:
                                rwdv.setType(ParseCustomProperty(xmlReader.getText()));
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
                                // Validation formulas use a 0,0 anchor, not the top-left of the
                                // sqref ranges as conditional formatting does.
                                rwdv.setFormula1(xmlReader.getText(), 0, 0);
                                break;
                            case formula2:
                                rwdv.setFormula2(xmlReader.getText(), 0, 0);
                                break;
                        }
                    }

                    // Added only after both attributes and child formulas are read, so the
                    // validation is complete when the sheet receives it.
                    rws.addValidation(rwdv);
                    break;
            }
        }
    }

    /**
     * Applies sheetProtection attributes to the sheet. It tracks whether objects and scenarios
     * were given, for the fix-up after the loop.
     */
    private void eNotEqual(VH rws, D_2 xmlReader) throws B_2, OF {
        VH.RWSheetImpl mSheet = rws.getRWSheet();
        boolean objectsLocked = false;
        boolean scenariosLocked = false;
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
                    // The cast keeps only the low 16 bits of the parsed value. For example, a
                    // parsed 0x18000 is stored as (short) 0x8000, which is -32768.
                    mSheet.setProtectionPassword((short) ZI.ES.getHexInt(xmlReader.getText()));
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

        // Only applies to a locked sheet. When the objects or scenarios attribute was absent, the
        // flag is forced to false and does not keep whatever value the sheet already held. The two
        // booleans record presence, not value.
        if (mSheet.isSheetLocked()) {
            if (!objectsLocked)
                mSheet.setObjectsLocked(false);
            if (!scenariosLocked)
                mSheet.setScenariosLocked(false);
        }
    }

    private void eLessOrEqual(D_2 xmlReader, C_2 relations) throws B_2, OF {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case r_id:
                    String target = relations.getTarget(xmlReader.getText());
                    C.ParseVmlShapes(I, Z, target);
                    break;
            }
        }
    }

    /**
     * Reads the legacy drawing relationship, parses its VML shapes, and then loads or drops the
     * sheet's comments.
     */
    private void eLess(D_2 xmlReader, C_2 relations) throws B_2, OF {
        VH rws = Z.sheetImpl();
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case r_id:
                    String target = relations.getTarget(xmlReader.getText());
                    C.ParseVmlShapes(I, Z, target);
                    // Only checked after the VML shapes are parsed, since that step is what can
                    // add comments. When the sheet has comments but no comments relationship, they
                    // are all removed. Otherwise they would be left without the text the comments
                    // part supplies.
                    if (rws.getCommentsCount() > 0) {
                        String contentType = relations.FindRelationByContentType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
                        if (contentType != null)
                            C.ParseComments(I, Z, contentType, this);
                        else
                            rws.clearAllComments();//if no then clear comment
                    }
                    break;
            }
        }
    }

    private void eNotBetween(D_2 xmlReader, C_2 relations) throws B_2, OF {
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                case r_id:
                    String target = relations.getTarget(xmlReader.getText());
                    C.ParseDrawings(I, Z, target);
                    break;
            }
        }
    }

    /**
     * Reads tableParts and parses each referenced table part, together with its own relations,
     * into the sheet.
     */
    private void eTextLength(VH rws, D_2 xmlReader, C_2 relations) throws B_2, OF, IOException {
        WI book = Z.bookImpl();
        for (Iterator iter = xmlReader.attributes().iterator(); iter.hasNext();) {
            Attribute4Sheet attrName = (Attribute4Sheet) iter.next();
            switch (attrName) {
                // The count is read and not used. The tablePart children are what get parsed.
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
                                String targetTableXml = relations.getRelation(xmlReader.getText()).getTarget();
                                // The table target is relative to the worksheet folder and is
                                // combined into a package path. A leading slash is added below
                                // when looking up the part and its relations.
                                String path = CombinePath("xl/worksheets/", targetTableXml);

                                String tableXmlRels = GM.GetCorrespondingRelations(path);
                                Hashtable tableRels = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties("/" + tableXmlRels).getRelations();

                                InputStream is = I.GetPart("/" + path);
                                // A table part that is missing from the package is skipped without
                                // error.
                                if (is != null) {
                                    MK mk = new MK();
                                    mk.ParseTablePart(is, book, rws, tableRels);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Collects form controls. Plain control elements become one Control each. AlternateContent
     * becomes one opaque Control plus one per relationship id inside it.
     */
    private void eStop(VH rws, D_2 xmlReader, C_2 relations) throws B_2, OF {
        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case control:
                    Control control = new Control();
                    for (Iterator iterator = xmlReader.attributes().iterator(); iterator.hasNext();) {
                        Attribute4Sheet attributeName = (Attribute4Sheet) iterator.next();
                        switch (attributeName) {
                            case shapeId:
                                control.I = xmlReader.getInt();
                                break;
                            case r_id:
                                control.Z = xmlReader.getText();
                                control.B = relations.getRelation(control.Z);
                                break;
                            case name:
                                control.C = xmlReader.getText();
                                break;
                        }
                    }
                    rws.getControls().add(control);
                    break;
                case mc_AlternateContent:
                    HashMap map = new HashMap();
                    // The whole AlternateContent subtree is captured as text and kept as one
                    // opaque control. The call also fills the map with the relationship ids found
                    // inside that subtree.
                    String xmlAnswer = xmlReader.getElementText(iter, map);
                    Control altContentObj = new Control();
                    altContentObj.D = xmlAnswer;
                    rws.getControls().add(altContentObj);

                    // Marks the sheet as holding AlternateContent controls, so the captured markup
                    // is treated as such later.
                    rws.setUseAlternateContent(true);

                    // Map key order is not document order, so these relationship-only controls
                    // come out in no fixed sequence. Each one keeps a relationship id and its
                    // resolved relation, so the parts that the captured markup points to can still
                    // be found.
                    for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                        Control altContRel = new Control();
                        String rid = (String) it.next();
                        altContRel.Z = rid;
                        altContRel.B = relations.getRelation(altContRel.Z);
                        rws.getControls().add(altContRel);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the part at path and parses its externalBook element, returning the code page that
     * eUser reports.
     */
    private String eTime(String path, C_2 rels) throws OF, B_2, IOException {
        String codePage = null;

        WI book = Z.bookImpl();
        TZ ce = book.getCalcEngine();

        InputStream wbDataStream = I.GetPart(path);

        F_2 xmlFactory = new F_2();
        // Unprefixed names resolve to the main spreadsheet namespace. The r and mc prefixes are
        // needed for relationship ids and AlternateContent.
        I_2 nsHint = new I_2("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        nsHint.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        nsHint.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

        D_2 xmlReader = xmlFactory.createXMLReader(nsHint, Element4Sheet.class, Attribute4Sheet.class, wbDataStream, book.B);

        for (Iterator iter = xmlReader.childElements().iterator(); iter.hasNext();) {
            Element4Sheet elementName = (Element4Sheet) iter.next();
            switch (elementName) {
                case externalBook:
                    // With several externalBook elements, the last one's code page is returned.
                    // With none, the result is null.
                    codePage = eUser(xmlReader, book, ce, rels);
            }
        }

        return codePage;
    }
}
