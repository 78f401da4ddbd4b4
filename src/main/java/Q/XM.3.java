package Q;

import DI.D_2;
import N.SZ;
import java.util.ArrayList;
import java.util.HashMap;

public class XM extends SM
{
    /**
     * Border data indexed by borderId, read when applying xf entries.
     */
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4DocProperties;
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations;
    /**
     * Differential formats in dxf order, appended by GradientVariant.
     */
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet;
    /**
     * Fill data indexed by fillId.
     */
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Style;
    /**
     * Fonts indexed by fontId.
     */
    private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Workbook;
    /**
     * Custom number format codes keyed by numFmtId text.
     */
    private HashMap $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties;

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
     * Applies one cellXfs xf entry to fmt and returns the same object. Each part (number format,
     * font, fill, border, alignment, protection) is applied only when its attribute or child
     * element is present, so absent parts leave fmt and its m_bUse flags as they were.
     */
    private FS GetZipEntry(D_2 reader, FS fmt) throws ZI.OF, DI.B_2
    {
      //<cellXfs count="346">
      //<xf numFmtId="172" fontId="15" fillId="0" borderId="5" xfId="0" quotePrefix="1" applyNumberFormat="1" applyFont="1" applyFill="1" applyBorder="1" applyAlignment="1" applyProtection="0">
      //<alignment horizontal="general" vertical="distributed" textRotation="0" readingOrder="0" indent="2" shrinkToFit="0" wrapText="0"/>
      //</xf>
      //<xf numFmtId="0" fontId="15" fillId="33" borderId="0" xfId="0" quotePrefix="1" applyNumberFormat="1" applyFont="1" applyFill="1" applyBorder="1" applyAlignment="0" applyProtection="1">
      //<protection locked="0"/>
      // </xf>

        WI bookImpl = Z.bookImpl();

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

        // An id of "0", or no numFmtId at all, leaves the value format untouched. Any other text
        // marks the format as used before it is resolved.
        if (numFmtId != null && !numFmtId.equalsIgnoreCase("0") )
        {
            fmt.m_bUseFormat = true;

            // Custom formats are looked up by the raw attribute text. For example, "7" and "07"
            // are different keys, and the builtin fallback below parses the same text as an int.
            String strFormat = (String) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties.get(numFmtId);
            if (strFormat != null)
            {
                ZI.MS customFormat = new ZI.MS(0, false);
                ZI.E_2 localeInfo = bookImpl.getGroup().getBasicLocaleInfo(0x40000001);
                ZI.DS ds = new ZI.DS(bookImpl.getGroup(), new ZI.R_2(strFormat));
                customFormat.parse(bookImpl.getGroup(), ds, null, localeInfo);
                fmt.I(bookImpl.newValueFormat(customFormat));
            }
            else
            {
                // Reached only when no custom format is stored under this id. Non-numeric text
                // throws NumberFormatException.
                indFontId = Integer.parseInt(numFmtId);
                fmt.I(bookImpl.getValueFormat(indFontId));
            }
        }

        if (fontId != null)
        {
            fmt.m_bUseFont = true;
            indFontId = Integer.parseInt(fontId);
            // fontId is a position in the font list, so an id past its end throws
            // IndexOutOfBoundsException. newFont gets a font built from the stored one rather than
            // the list entry itself.
            N.T_2 font = (N.T_2) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Workbook.get(indFontId);

            N.T_2 newFont = bookImpl.newFont(font);

            fmt.setFont(newFont);
            if (newFont.getColor().getIndex() == 4)
                fmt.m_font.setColor(new SZ(0));// need special check
        }

        if (fillId != null)
        {
            idx = Integer.parseInt(fillId);
            // fillId is a position in the fill list. The gradient fields and the pattern are
            // copied together from one FillPatternData.
            SM.FillPatternData data = (SM.FillPatternData) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Style.get(idx);

            fmt.gradientStyle = data.GradientStyle;
            fmt.gradientVar = data.GradientVariant;
            fmt.setPattern(data.I, data.Z, data.C);
            fmt.m_bUsePattern = true;
        }

        if (borderId != null)
        {
            fmt.m_bUseBorder = true;

            Z.bookImpl().getPalette();
            idx = Integer.parseInt(borderId);
            // borderId is a position in the border list. The arrays are read as slots 0 top, 1
            // bottom, 2 left, 3 right and 4 diagonal.
            SM.BordersData data = (SM.BordersData) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4DocProperties.get(idx);
            // A side whose style is 0 is skipped, keeping whatever style and colour fmt already
            // had on that side.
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
                // The diagonal direction flags are copied only when the diagonal style is
                // non-zero, so a border with only direction flags set changes nothing.
                fmt.m_border.m_bDiagonalUp = data.m_bDiagonalUp;
                fmt.m_border.m_bDiagonalDown = data.m_bDiagonalDown;
            }
        }

        // Child elements are handled after all attribute-driven parts, so alignment and protection
        // are written on top of the format, font, fill and border already set.
        for (Element4Style s : (Iterable<Element4Style>) reader.childElements())
        {
            switch (s)
            {
                case alignment:
                    GradientStyle(reader, fmt);
                    break;
                case protection:
                    // The flag is set even when protection has no attributes. locked or hidden
                    // left out keep fmt's current values.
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
        // Only the text "1", compared without case, sets the apostrophe flag. Any other value
        // leaves it as it was.
        if (quotePrefix != null)
        {
            if (quotePrefix.equalsIgnoreCase("1"))
                fmt.IsFirstSymbolApostrophe = true;
        }
        return fmt;
    }

    /**
     * Reads an alignment element into fmt. m_bUseAlignmentAndWrap is set even if no recognised
     * attribute is present. Values are compared without case, and unknown names leave the field
     * unchanged.
     */
    private void GradientStyle(D_2 reader, FS fmt) throws ZI.OF, DI.B_2 {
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
            // Vertical codes run top 0, center 1, bottom 2, justify 3, distributed 4.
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
            // Horizontal codes run general 0 to distributed 7. Both "Across" and
            // "centerContinuous" map to 6.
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
        // Only the presence of wrapText is tested. For example, wrapText="0" as in the sample
        // above still turns wrapping on.
        if (wrapText != null)
        {
            fmt.m_bWrap = true;
        }
        if (rot != null)
        {
            // textRotation must be integer text or NumberFormatException is thrown. The converted
            // value is stored as a short.
            int degree = Integer.parseInt(rot);
            degree = StringToExcelGradientStyle(degree);
            fmt.m_eOrientation = (short) degree;
        }
        // indent and readingOrder are parsed as ints. Non-numeric text throws
        // NumberFormatException.
        if (ind != null)
            fmt.setIndent(Integer.parseInt(ind));
        if (r_order != null)
            fmt.m_eReadingOrder = (short) Integer.parseInt(r_order);
    };

    /**
     * Reads a dxfs element. Each dxf child becomes a new HD bound to the current sheet and is
     * appended in document order, so a dxf's list position equals its index in the file.
     */
    private void GradientVariant(D_2 reader) throws ZI.OF, DI.B_2 {
        HD dxfFormat = null;
        VH sheetImpl = Z.sheetImpl();

        String count = SI.F_2.getAttribute(reader, Attribute4Style.count);

        for (Element4Style s : (Iterable<Element4Style>) reader.childElements(Element4Style.dxf)) {
            dxfFormat = new HD(sheetImpl);
            Int(reader, dxfFormat);
            $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Sheet.add(dxfFormat);
        }
    }

    /**
     * Fills one differential format from the children of a dxf. Every part sets its own "defined"
     * flag alongside the value, so only parts present in the dxf are marked as set.
     */
    private void Int(D_2 reader,
                     HD formatting)
            throws ZI.OF, DI.B_2 {
        Z.bookImpl();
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
                    // The defined flag is raised before matching. An unknown vertical name is
                    // therefore marked defined while the alignment value is left unchanged; the
                    // same holds for horizontal below.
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
                    // As in the cell-format path, any wrapText value, including "0", sets wrap on.
                    if (wrapText != null) {
                        formatting.setIsWrapDefined(true);
                        formatting.setIsWrap(true);
                    }
                    if (rot != null) {
                        formatting.setIsRotateDefined(true);
                        int degree = Integer.parseInt(rot);
                        degree = StringToExcelGradientStyle(degree);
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
                case font:
                    formatting.setIsFontDefined(true);
                    for (Element4Style f : (Iterable<Element4Style>) reader.childElements())
                        switch (f) {
                            // Presence of b, i or strike alone switches the style on; their
                            // attributes are not read. u always sets underline code 1.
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
                                // Colours are read through a sub-reader typed with the sheet
                                // enums, so append sees the colour element's attributes under
                                // Attribute4Sheet names.
                                D_2 rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                SZ fontColor = append(rdr);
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
                                // patternType is read before the colour children so that the
                                // bgColor branch can test the resulting pattern. A patternFill
                                // without patternType gets pattern 1.
                                String fp = SI.F_2.getAttribute(reader, Attribute4Style.patternType);
                                if (fp != null) {
                                    int fillPattern = StringToFillPattern(fp);
                                    formatting.setFillPattern((byte) fillPattern);
                                } else formatting.setFillPattern((byte) 1);
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case fgColor:
                                            formatting.setIsPatternFGDefined(true);
                                            D_2 rdrFg = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            SZ colorFg = append(rdrFg);
                                            formatting.setFGColor(colorFg);
                                            break;
                                        case bgColor:
                                            D_2 rdrBg = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            // a solid fill keeps its colour in the foreground
                                            if (formatting.getFillPattern() == 1) {
                                                formatting.setIsPatternFGDefined(true);
                                                formatting.setFGColor(append(rdrBg));
                                            }
                                            else {
                                                formatting.setIsPatternBGDefined(true);
                                                SZ colorBg = append(rdrBg);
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

                    // borderStyle is not reset between sides. A side without a style attribute
                    // reuses the previous side's text, and the first such side passes null.
                    String borderStyle = null;
                    for (Element4Style f : (Iterable<Element4Style>) reader.childElements())
                    {
                        // The side's attributes are read before its switch, so the style text is
                        // known when the side's fields are set.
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
                                nStyle = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations(borderStyle);
                                formatting.getBorder().m_nLeftStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            D_2 rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            SZ r = append(rdr);
                                            formatting.getBorder().m_nLeftColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            case right:
                                formatting.setIsRightBorderDefined(true);
                                nStyle = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations(borderStyle);
                                formatting.getBorder().m_nRightStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            D_2 rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            SZ r = append(rdr);
                                            formatting.getBorder().m_nRightColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            case top:
                                formatting.setIsTopBorderDefined(true);
                                nStyle = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations(borderStyle);
                                formatting.getBorder().m_nTopStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            D_2 rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            SZ r = append(rdr);
                                            formatting.getBorder().m_nTopColor = r;
                                            break;
                                        default:
                                            break;
                                    }
                                break;
                            case bottom:
                                formatting.setIsBottomBorderDefined(true);
                                nStyle = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations(borderStyle);
                                formatting.getBorder().m_nBottomStyle = (byte) nStyle;
                                for (Element4Style p : (Iterable<Element4Style>) reader.childElements())
                                    switch (p) {
                                        case color:
                                            D_2 rdr = reader.getSubReader(null, Element4Sheet.class, Attribute4Sheet.class);
                                            SZ r = append(rdr);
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
                    // A missing or non-numeric numFmtId ends up as -1, since Integer.parseInt
                    // throws on both and the exception is swallowed. The format text is passed on
                    // either way.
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
     * Sets the sheet protection options on the sheet's RW view. Every listed action is locked
     * except selecting locked cells, selecting unlocked cells and the sheet lock itself, which are
     * set false.
     */
    private void Int32(VH xSheet){
        VH.RWSheetImpl xSheetImpl = xSheet.getRWSheet();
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
}
