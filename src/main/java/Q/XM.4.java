package Q;

import DI.D_2;

import V.AJ;
import V.MJ;
import V.WD;
import ZI.WC;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XM extends SM{

	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations;
	private HashMap $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties;
	private ArrayList $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet;
	private Document $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style = null;
	private WD B;

	private static final class ArrayFormulaInfo extends SK {
		final Z.HI I;

		ArrayFormulaInfo(Z.HI f, SK area) {
			super(area);
			I = f;
		}
	}
	
	private ArrayFormulaInfo[] Bool;

	private void IsFirstSymbolApostrophe(VH sheetImpl, SI.C_2 rels) throws ZI.OF,
			IOException, SAXException, ParserConfigurationException {
		if (rels == null) {
			return;
		}
		ArrayList pivotRelsList = rels.FindRelationByContentTypes("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
		for (String pivotRelId : (ArrayList<String>)pivotRelsList) {
			AJ aj = sheetImpl.makePivotRange();
			
			MJ pivot = new MJ(this, sheetImpl, B);
			String targetRel = "";
			String targetPart = "xl/pivotCache/";
			String rs = CombinePath(targetPart, pivotRelId);			
			String rsFolder = GetCorrespondingRelations(rs);
			$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties("/" + rsFolder);
			pivot.read(aj, SI.F_2.parseXML(I.GetPart("/" + rs)).getDocumentElement());			
		}	
	}
	
	int KKLI(String corner) {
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

	private int LastEdited(String operator) {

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

	private int LowestEdited(String operatorType) {
		if (operatorType == null) {
			return PD.eBetween;
		} else if (operatorType.equalsIgnoreCase("between")) {
			return PD.eBetween;
		} else if (operatorType.equalsIgnoreCase("notBetween")) {
			return PD.eNotBetween;
		} else if (operatorType.equalsIgnoreCase("equal")) {
			return PD.eEqual;
		} else if (operatorType.equalsIgnoreCase("notEqual")) {
			return PD.eNotEqual;
		} else if (operatorType.equalsIgnoreCase("greaterThan")) {
			return PD.eGreater;
		} else if (operatorType.equalsIgnoreCase("lessThan")) {
			return PD.eLess;
		} else if (operatorType.equalsIgnoreCase("greaterThanOrEqual")) {
			return PD.eGreaterOrEqual;
		} else if (operatorType.equalsIgnoreCase("lessThanOrEqual")) {
			return PD.eLessOrEqual;
		}
		return -1;
	}

	private int ParseComments(String ReasonOfError) {
		if (ReasonOfError == null) {
			return PD.eStop;
		} else if (ReasonOfError.equalsIgnoreCase("stop")) {
			return PD.eStop;
		} else if (ReasonOfError.equalsIgnoreCase("warning")) {
			return PD.eWarning;
		} else if (ReasonOfError.equalsIgnoreCase("information")) {
			return PD.eInfo;
		}

		return -1;
	}

	private int ParseCustomProperty(String documentType) {
		if (documentType == null) {
			return PD.eAny;
		} else if (documentType.equalsIgnoreCase("none")) {
			return PD.eAny;
		} else if (documentType.equalsIgnoreCase("whole")) {
			return PD.eInteger;
		} else if (documentType.equalsIgnoreCase("decimal")) {
			return PD.eDecimal;
		} else if (documentType.equalsIgnoreCase("list")) {
			return PD.eUser;
		} else if (documentType.equalsIgnoreCase("date")) {
			return PD.eDate;
		} else if (documentType.equalsIgnoreCase("time")) {
			return PD.eTime;
		} else if (documentType.equalsIgnoreCase("textLength")) {
			return PD.eTextLength;
		} else if (documentType.equalsIgnoreCase("custom")) {
			return PD.eFormula;
		}
		return PD.eAny;
	}

	private int ParseDrawings(String drawingType) {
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
	private int ParseTablePart(String tablePart) {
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

	public static Object[] makeNewArray(Object[] arr, int newSize) {
		Object[] newArr = (Object[]) java.lang.reflect.Array.newInstance(arr.getClass().getComponentType(), newSize );
		System.arraycopy(arr, 0, newArr, 0, Math.min(arr.length, newSize));
		return newArr;
	}

	private FC ParseVmlShapes(VH sheetImpl, int row, int col, Z.HI formula) {
		FC c = sheetImpl.newCalcCell(row, col, false, true, false);
		c.setFormula(formula);
		return c;
	}

	int S(String formulaType) {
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

	int SetGradientStyleVariant(String error) {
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

	int String(String cellType) {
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
	
	private int StringToExcelGradientStyle(int angle) {		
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

	private void Z(String sheet) throws ZI.OF, DI.B_2, IOException,
			SAXException, ParserConfigurationException {
		try {
			VH sheetImpl = Z.sheetImpl();
			WI bookImpl = Z.bookImpl();
			Bool = new ArrayFormulaInfo[0];

			Int32(sheetImpl);
			sheetImpl.getPrintInfo().setHeader("");
			sheetImpl.getPrintInfo().setFooter("");

			int pos = sheet.lastIndexOf("/");
			String curSheetPath = sheet.substring(0, pos) + "/_rels"
					+ sheet.substring(pos) + ".rels";
			SI.C_2 rels = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4DocProperties(curSheetPath);

			InputStream is = I.GetPart(sheet);

			DI.F_2 docFactory = new DI.F_2();
			DI.I_2 ssnh = new DI.I_2("http://schemas.openxmlformats.org/spreadsheetml/2006/main");

			ssnh.add("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			ssnh.add("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

			D_2 docReader = docFactory.createXMLReader(ssnh, Element4Sheet.class,
					Attribute4Sheet.class, is, bookImpl.B);
			
			int protectPosition = 0;

			for (java.util.Iterator it = docReader.childElements().iterator(); it.hasNext();) {
				Element4Sheet e = (Element4Sheet) it.next();
				switch (e) {
				case dimension:
					addNames(docReader);
					break;

				case sheetViews:
					addHyperlink(docReader);
					break;

				case sheetPr:
					addSheets(docReader);
					break;

				case sheetFormatPr:
					addExternalBook(docReader);
					break;

				case sheetData:
					add(docReader);
					break;

				case mergeCells:
					bookImpl(docReader);
					break;

				case cols:
					border(docReader);
					break;

				case pageMargins:
					childElements(docReader);
					break;

				case autoFilter:
					clearAllComments(docReader);
					break;

				case printOptions:
					count(docReader);
					break;

				case pageSetup:
					createXMLReader(docReader, rels);
					break;

				case headerFooter:
					definedName(docReader);
					break;

				case rowBreaks:
					dxf(docReader);
					break;

				case colBreaks:
					eAny(docReader);
					break;

				case hyperlinks:
					eDate(docReader, rels);
					break;

				case conditionalFormatting:
					eDecimal(docReader);
					break;

				case dataValidations:
					eInteger(docReader);
					break;

				case legacyDrawing:
					eLess(docReader, rels);
					break;

				case legacyDrawingHF:
					eLessOrEqual(docReader, rels);
					break;

				case drawing:
					eNotBetween(docReader, rels);
					break;

				case sheetProtection:
					eNotEqual(sheetImpl, docReader);
					protectPosition = sheetImpl.suspendProtection();
					break;

				case controls:
					eStop(sheetImpl, docReader, rels);
					break;
					
				case tableParts:
					eTextLength(sheetImpl, docReader, rels);
					break;

				default:
					break;

				}				
			}
			sheetImpl.m_rowInfo.I();			
			sheetImpl.m_colInfo.I();		
			
			IsFirstSymbolApostrophe(sheetImpl, rels);
			sheetImpl.resumeProtection(protectPosition);
		} finally {
			$SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Style = null;
		}
	}

	private void add(D_2 docReader) throws ZI.OF, DI.B_2 {
		VH sheetImpl = Z.sheetImpl();
		WI bookImpl = Z.bookImpl();
		ZI.ES envelopeCache = new ZI.ES();

		ArrayList conditionalFormats = new ArrayList();
		HashMap formatRuleMap = new HashMap();

		HashMap cloneFormatMap = new HashMap();

		for (java.util.Iterator it = docReader.childElements().iterator(); it.hasNext();) {
			switch (((Element4Sheet) it.next()).ordinal()) {
			case 7:
				int rowIndex = -1;
				boolean collapsed = false;
				int outlineLevel = 0;
				int format = 0;
				boolean hidden = false;
				boolean customHeight = false;
				boolean customFormat = false;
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
						SK colRange = envelopeCache.getArea(span);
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

				if (rowIndex < 0) {
					continue;
				}
				AG row = sheetImpl.initRow(rowIndex - 1);

				int maxRow = 5000;
				int rowCnt = sheetImpl.m_rows.getSize();
				if (rowIndex > maxRow && rowIndex > rowCnt) {
					sheetImpl.m_rows.setSize(rowIndex + maxRow, false);
				}

				row.setSize(defaultRowSize + 1, false);

				int formatSize = $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations.size();

				if (customHeight || customFormat || hidden || collapsed
						|| outlineLevel != 0) {
					if (format > formatSize) {
						format = 0;
					}
					FS fm = bookImpl.newFormat((FS) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations
							.get(customFormat ? format : 0));
					sheetImpl.setRowInfo(rowIndex - 1, rowIndex - 1,
							!customHeight,
							sheetImpl.getDefaultRowHeight() == height,
							height, fm, outlineLevel, collapsed, hidden);

				}

				if (Bool.length <= defaultRowSize) {
					Bool = (ArrayFormulaInfo[]) makeNewArray(
							Bool, defaultRowSize + 1);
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

						EK cell;
						try {
							cell = envelopeCache.getCell(cellRefStr);
						} catch (WC ex) {
							continue;
						}

						int cellType = 3;
						if (type != null) {
							cellType = String(type);
						}

						FS fm = null;
						if (cloneFormatMap.containsKey(new Integer(fIndex))) {
							fm = (FS) cloneFormatMap.get(new Integer(fIndex));
						} else {
							FS fmt;
							if (fIndex >= $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations.size()) {
								fmt = bookImpl.getDefaultFormat();
							} else {
								fmt = (FS) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Attribute4Relations.get(fIndex);
							}
							fm = bookImpl.newFormat(fmt);
							cloneFormatMap.put(new Integer(fIndex), fm);
						}

						double rec = Double.NaN;
						FC c = null;
						boolean hasValue = false;
						ZI.R_2 cs = new ZI.R_2();

						// has no effect
						if (cellRefStr.equalsIgnoreCase("C5")) {
							int k = 0;
						}

						for (java.util.Iterator cellIt = docReader.childElements().iterator(); cellIt.hasNext();) {
							switch (((Element4Sheet) cellIt.next()).ordinal()) {
							case 9:
								try {
									c = addConditionalFormatsWithoutShrink(sheetImpl,
											docReader, conditionalFormats, cell,
											formatRuleMap);
								} catch (Exception ex) {
								}
								break;
							case 10:
								cs = arraycopy(docReader);
								hasValue = true;
								break;
							case 11:
								hasValue = true;
								switch (cellType) {
								case 0: // b
								case 2: // inlineStr
								case 3: // n
								case 4: // s
									rec = docReader.getDouble();
									break;
								case 1: // e
									rec = SetGradientStyleVariant(docReader.getText());
									break;
								case 5: // str
									cs = new ZI.R_2(docReader.getText());
									break;
								default:
									hasValue = false;
									break;
								}

								break;

							}
						}
						if (c == null && Bool.length > cell.getCol()) {
							ArrayFormulaInfo area = Bool[cell.getCol()];
							if (area != null) {
								if (((ArrayFormulaInfo) area).contains(cell)) {
									c = ParseVmlShapes(sheetImpl, cell.getRow(),
											cell.getCol(),
											((ArrayFormulaInfo) area).I);
								} else {
									Bool[cell.getCol()] = null;
								}
							}
						}

											
						if (hasValue) {
							if (c == null) {
								c = new FC(sheetImpl, fm);									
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
								cs = (ZI.R_2) $SwitchMap$com$smartxls$ss$XlsxReadDirectorSax$Element4Sheet
										.get((int) rec);
								if (cs instanceof N.NI) {
									c.setMFCharBuffer((N.NI) cs);
								} else {
									c.setValue(cs);
								}
								break;
							case 5: // str
								c.setValue(cs);
								break;
							}							
						}
						if (c == null) {
							c = new FC(sheetImpl, fm);
						} else {
							c.setFormat(fm);
						}

						row.growCells(cell.getCol());
						row.I(cell.getCol(), c);

						break;
					}

				}
				row.shrink();

				break;
			}
		}
	}

}
