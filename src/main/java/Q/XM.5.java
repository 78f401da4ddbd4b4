package Q;

import DI.D_2;

import N.PI;
import N.SZ;

import ZI.CF;
import ZI.DC;
import ZI.WC;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Implements the engine for importing XM document.
 */
public class XM extends SM {
	private CN $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook = new CN();
	
	private static final class ArrayFormulaInfo extends SK {
		final Z.HI I;
		ArrayFormulaInfo(Z.HI array_formula, SK range) {
			super(range);
			I = array_formula;
		}
	}
	
	private ArrayFormulaInfo[] Bool;

	/**
	 * Parses one cell formula node and returns the value built by ParseVmlShapes, or null when the
	 * cell is skipped. Type 3 reuses an earlier result by index, and type 0 records a range that
	 * later formulas in that range defer to.
	 */
	private FC addConditionalFormatsWithoutShrink(final VH sheet,
			final D_2 node,
			final ArrayList arraycpys,
			final EK adr,
			final Map extConditionalFormats) throws WC, IOException,
			XS, DI.B_2 {
		int type = 2;
		int index = -1;
		SK formatRange = null;
		ZI.ES helper = new ZI.ES();
		WI book = Z.bookImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case t:						type = S(node.getText());						break;
			case si:					index = node.getInt();							break;
			case ref:					formatRange = helper.getArea(node.getText());	break;
			}
		}
		final String conditionalFormula = node.getText();
		final UZ result;	// 在下面设置
		// A type 3 node whose index is already in arraycpys is never parsed again. An empty (null)
		// slot yields null rather than a fresh parse.
		if (type == 3
				&& index < arraycpys.size()) {
			final Object obj = arraycpys.get(index);
			return obj != null ? ParseVmlShapes(sheet, adr.getRow(), adr.getCol(), (Z.HI) obj) : null;
		}	// if (type == 3 && index < arraycpys.size())

		boolean bParse = true;	// 是否有必要对条件公式进行计算

		// A type 0 range goes into the map before any later cell is checked. Other types skip
		// parsing when their cell falls inside any recorded range, so the range's own formula is
		// the only one kept.
		if (type == 0) {
			extConditionalFormats.put(new SK(formatRange), conditionalFormula);
		} else { // check if an ARRAY formula range already covers this cell
			for (final java.util.Iterator it = extConditionalFormats.keySet().iterator(); it.hasNext();) {
				final SK range = (SK) it.next();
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
		String newFormula = I(conditionalFormula);
		// A missing result or any "#REF" fragment is replaced by the literal "#REF!", so the
		// parser always gets a formula text it can read.
		if (newFormula == null || newFormula.indexOf("#REF") != -1) {
			newFormula = "#REF!";
		}
		if (newFormula.equalsIgnoreCase("AVERAGEIFS(B2:B5,B2:B5,\">70\",B2:B5,\"<90\")")) {
			int i = 0;
			i++;
		}
		final ZI.DS sp = book.getGroup().getStringParser(newFormula);
		final TZ cs = book.getCalcEngine();
		try {
			// The 16384 bit is added only for type 0. The other flag bits are the same for every
			// type.
			result = cs.parse(sp, book, sheet,
						adr.getRow(), adr.getCol(),
							0x3000 | (type == 0 ? 16384 : 0) | 0x400000,
						null,
						book.getGroup().getBasicLocaleInfo(1073741828));
		} catch (XS e) {
			// The failing address and formula are printed before the exception is rethrown, so the
			// caller still sees the original error.
			System.err.println("Cell address:" + adr.toString()
					+ " Formula:" + newFormula);
			throw e;
		} finally {
			// The string parser goes back to the group even when parsing throws.
			book.getGroup().release(sp);
		}

		// 解析成功后，将其加入到arraycpys中去
		if (type == 3) {
			// The list is padded with nulls so set() cannot go out of bounds. For example, size 2
			// and index 4 adds three nulls, giving size 5.
			while (arraycpys.size() <= index) {
				arraycpys.add(null);
			}
			arraycpys.set(index, result);
		}	// if (type == 3)
		
		if (type == 0) {
			// Bool is indexed by column, so it grows to col2 + 1 entries. Existing entries keep
			// their positions.
			if (Bool.length <= formatRange.getCol2()) {
				ArrayFormulaInfo[] newArray = new ArrayFormulaInfo[formatRange.getCol2() + 1];
				if (Bool.length > 0)
					System.arraycopy(Bool, 0, newArray, 0, Bool.length);
				Bool = newArray;
			}
			((Z.HI) result).setArrayRange(cs, formatRange.getRow1(), formatRange.getCol1(), formatRange.getRow2(), formatRange.getCol2());
			final ArrayFormulaInfo info = new ArrayFormulaInfo((Z.HI) result, formatRange);
			// Every column of the range shares the same info object.
			for (int col = formatRange.getCol1(); col <= formatRange.getCol2(); ++col) {
				Bool[col] = info;
			}
		}	// end of if (type == 0)

		return result != null ? ParseVmlShapes(sheet, adr.getRow(), adr.getCol(), (Z.HI) result) : null;
	}

	/**
	 * Reads the sheet's default column width and row height. Width is stored in 1/256 units, so
	 * 8.43 becomes 2158. Height is stored in 1/20 units, so 15 becomes 300.
	 */
	private void addExternalBook(D_2 node) throws ZI.OF, DI.B_2 {
		VH sheet = Z.sheetImpl();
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
				// A custom height means the default height is not automatic.
				sheet.setDefRowHeightAuto(!node.getBoolean());
				break;
			}	// end of switch
		}	// end of for
	}
	
	
	
	/**
	 * Reads sheet view, pane and selection child elements into the current sheet's view info.
	 */
	private void addHyperlink(D_2 node) throws ZI.OF, DI.B_2 {
		Z.sheetImpl();
		CK view = Z.getSheetViewInfo();
		ZI.ES helper = new ZI.ES();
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
						EK adr = helper.getCell(node.getText());
						topLeftRow = adr.getRow();
						topLeftCol = adr.getCol();
						break;
					}	// case topLeftCell:
					// The zoom is pushed to the view info at once. It is also kept locally,
					// because a later view attribute resets it to 100.
					case zoomScale: {
						zoomScale = node.getInt();
						Z.getSheetViewInfo().I((short) zoomScale, (CF)null);
						break;
					}	// case zoomScale:
					case view: {
						String tt = node.getText();
						showPageLayoutView = tt.equalsIgnoreCase("pageLayout");
						showPageBreakPreview = tt.equalsIgnoreCase("pageBreakPreview");
						// After a view attribute, only zoomScalePageLayoutView can bring the zoom
						// back from 100. Attribute order therefore decides the final zoom.
						zoomScale = 100;
						break;
					}	// case view:
					case zoomScalePageLayoutView: {
						zoomScale = node.getInt();
						break;
					}	// case zoomScalePageLayoutView:
					
					
					}	// end of switch
				}	// end of for ATTRIBUTES
				// Page break preview is set only when requested. Otherwise the view info keeps
				// whatever it already had.
				if (showPageBreakPreview) {
					view.Z(true, showPageBreakPreview);
				}	// if (showPageBreakPreview)
				// The zoom and layout call is skipped when both are at their defaults.
				if (showPageLayoutView || zoomScale != 100) {
					view.I((short) zoomScale, showPageLayoutView);
				}	// if (showPageLayoutView || zoomScale != 100)
				view.I(showFormulas, showGridLines,
						showRowColHeaders,
						false,
						showZeroValues,
						defaultGridColor,
						rightToLeft,
						false,
						false,
						tabSelected,
						topLeftRow, topLeftCol, null);
				break;
			}	// case sheetView:
			case pane: {
				int
					xSplit = 0,
					ySplit = 0,
					topLeftRow = 0,
					topLeftCol = 0,
					activePane = 3;
				// Defaults to active pane 3. A missing state counts as the empty string, which
				// gives neither frozen flag.
				String state = "";
				for (java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext(); ) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case xSplit: xSplit = node.getInt(); break;
					case ySplit: ySplit = node.getInt(); break;
					case topLeftCell: {
						EK adr = helper.getCell(node.getText());
						topLeftRow = adr.getRow();
						topLeftCol = adr.getCol();
						break;
					}	// case topLeftCell:
					case activePane: {
						activePane = KKLI(node.getText());
						break;
					}	// case activePane:
					case state: state = node.getText(); break;
					}	// end of switch
				}	// end of for ATTRIBUTES
				
				if (state == null) state = "";
				// "frozen" and "frozenSplit" both turn on the first flag. Only "frozen" turns on
				// the second.
				view.setPane(state.equalsIgnoreCase("frozen") || state.equalsIgnoreCase("frozenSplit"),
						state.equalsIgnoreCase("frozen"),
						xSplit, ySplit, topLeftRow, topLeftCol, activePane);
				break;
			}	// case pane:
			case selection: {
				EK active = null;
				SK sqref = null;
				for (java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext(); ) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case activeCell:
						active = helper.getCell(node.getText());
						break;
					case sqref: {
						final String sqr = node.getText();
						final String[] sqrArr = sqr.split(" ");
						// Only the first of several space-separated ranges is kept. For example,
						// "A1:B2 D4" becomes "A1:B2".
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

	private void addNames(D_2 node) throws ZI.OF, DI.B_2 {
		VH sheet = Z.sheetImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case ref: {
				final String ref = node.getText();
				// not to add, but to record the max row
				final SK range = new ZI.ES().getArea(ref);
				// The ref only grows the row storage so it can hold the last referenced row. No
				// cells are added.
				sheet.m_rows.setSize(range.getRow2() + 1, false);
				break;
			}	// case ref:
			}	// end of switch
		}	// end of for
	}

	private void addSheets(D_2 node) throws ZI.OF, DI.B_2 {
		VH sheet = Z.sheetImpl();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case codeName:
				sheet.setCodeNameDirect(node.getText());
				break;
			}
		}	// for
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case outlinePr:
				addValidation(sheet, node);
				break;
			case tabColor: {
				SZ color = append(node);
				sheet.setSheetTabColor(color);
				break;
			}	// case tabColor:
			}	// end of switch
		}	// end of for
	}

	/**
	 * The file states summaries as below or right of detail, while the sheet stores the opposite
	 * flag. That is why both values are negated.
	 */
	private void addValidation(VH sheet, D_2 node) throws DI.B_2 {
		final VH.RWSheetImpl rwSheet = sheet.getRWSheet();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			case summaryBelow: rwSheet.setSummaryRowsBeforeDetail(!node.getBoolean()); break;
			case summaryRight: rwSheet.setSummaryColsBeforeDetail(!node.getBoolean()); break;
			}
		}	// end of for
	}

	/**
	 * 解析颜色
	 * @param node
	 * @return 颜色
	 * @throws DI.B_2
	 */
	SZ append(final D_2 node) throws DI.B_2 {
		// Precedence: auto="1" first, then indexed, then rgb and theme, with theme replacing rgb
		// when both are present. Tint is applied last.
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
			if (auto != null && auto.equalsIgnoreCase("1")) {
				return new SZ(0);
			} else if (indexed != null) {
				color = fixClr(Integer.parseInt(indexed), 0);
				return new SZ(color);
			} else {
				int color24 = -1;
				if (rgb != null) {
					// Parsed as a long and then cast, so an 8-digit value with an alpha byte still
					// fits. For example, "FF00FF00" keeps all 32 bits.
					color24 = (int) Long.parseLong(rgb, 16);
					color = Z.getBook().getPalette().getNearestPaletteIndex(color24, 8);
				}
				if (theme != null) {
					int themeNo = Integer.parseInt(theme);
					color24 = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Workbook.getThemeColor(themeNo).getRGB();
					color = Z.getBook().getPalette().getNearestPaletteIndex(color24, 8);
				}
				if (tint != null) {
					double tintNO = Double.parseDouble(tint);
					Z.getBook().getPalette().getRed(color);
					Z.getBook().getPalette().getGreen(color);
					Z.getBook().getPalette().getBlue(color);
					// Tint starts from the explicit 24-bit colour when one was read. Otherwise it
					// starts from the palette entry of the current index.
					int rgb24 = Z.getBook().getPalette().getRGB(color);
					if (color24 != -1) {
						rgb24 = color24;
					}	// if (color24 != -1)
					Color c = ConvertColorByTint(new Color(rgb24),tintNO);
					color24 = c.getRGB();
					color = Z.getBook().getPalette().getNearestPaletteIndex(color24, 8);
				}
				SZ c2 = new SZ(color24, color);
				// A theme colour keeps its theme number and tint. A missing tint counts as 0.0.
				if (theme != null) {
					c2 = new N.YZ(c2, Integer.parseInt(theme), Double.parseDouble(tint != null ? tint : "0.0"));
				}	// if (theme != null)
				
				return c2;
			}	// end of regular
		} catch (NumberFormatException e) {
			// A malformed number falls back to whatever palette index had been worked out before
			// the failure.
			e.printStackTrace();
			return new SZ(color);
		}
	}

	/**
	 * Builds a rich string. Plain t children append text with no run; each r child adds one run
	 * whose text is appended in document order.
	 */
	private N.NI arraycopy(final D_2 node) throws DI.B_2, ZI.OF {
		N.NI richStr = new N.NI();
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			}	// end of switch
		}	// end of for

		ArrayList runs = new ArrayList<>();
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case t: {
				richStr.append(node.getText());
				break;
			}	// case t:
			case r: {
				N.II_2 run = new N.II_2();
				attributes(node, richStr, run);
				runs.add(run);
				break;
			}	// case r:
			}	// end of switch
		}	// end of for
		N.II_2[] runArray = new N.II_2[runs.size()];
		for (int i = 0; i < runs.size(); i++) {
			runArray[i] = (N.II_2) runs.get(i);
		}
		richStr.m_textRuns = new PI(runArray);
		return richStr;
	}

	/**
	 * Fills one run and appends its text. The run starts at the current string length. Its font
	 * starts as a copy of the book's default font, so a run without rPr still gets a font.
	 */
	private void attributes(final D_2 node, N.NI richStr, N.II_2 run) throws DI.B_2, ZI.OF {
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			}	// end of switch
		}	// end of for

		WI book = (WI) Z.getBook();
		N.T_2 font = new N.T_2((DC) null);
		font.copy(book.getDefaultFont());
		run.m_iPos = richStr.length();
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			case rPr: {
				available(node, font);
				book.I(font);
				run.m_font = font;
				// The position is taken again here, so text placed before rPr in the same run
				// falls outside the font's span.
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
		if (run.m_font == null) {
			run.m_font = font;
		}	// if (run.m_font == null)
	}

	private void available(final D_2 node,
			final N.T_2 font) throws DI.B_2, ZI.OF {
		for (final java.util.Iterator it = node.attributes().iterator(); it.hasNext();) {
			final Attribute4Sheet attr = (Attribute4Sheet) it.next();
			switch (attr) {
			default:
			}	// end of switch
		}	// end of for
		for (final java.util.Iterator it = node.childElements().iterator(); it.hasNext();) {
			final Element4Sheet elem = (Element4Sheet) it.next();
			switch (elem) {
			// rFont and name both set the font name.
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
			// These flags are set whenever the element is present. Any val on them is not read.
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
						// Both flags are recomputed, so at most one ends up true. Any other value
						// clears both.
						font.m_bSubscript = val != null && val.equalsIgnoreCase("subscript");
						font.m_bSuperscript = val != null && val.equalsIgnoreCase("superscript");
						break;
					}	// case val:
					}	// end of switch
				}	// end of for
				break;
			}	// case vertAlign:
			case u: {
				for (final java.util.Iterator it2 = node.attributes().iterator(); it2.hasNext();) {
					final Attribute4Sheet attr = (Attribute4Sheet) it2.next();
					switch (attr) {
					case val: {
						final int val = StringToUnderLine(node.getText());
						// Underline is on for any nonzero style code.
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
					// Point size is stored in 1/20 units. For example, 11 becomes 220.
					case val: font.m_nHeight = (int) (node.getDouble() * 20.0); break;
					}	// end of switch
				}	// end of for
				break;
			}	// case sz:
			case color: {
				try {
					final SZ color = append(node);
					font.setColor(color);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}	// try
				break;
			}	// case color:
			}	// end of switch
		}	// end of for
	}


}
// end of XM.java
