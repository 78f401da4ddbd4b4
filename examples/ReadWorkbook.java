/*
 * Loads the package named by the first argument into an empty Workbook by running XlsxReader over
 * it, then walks the result: each sheet with its hidden state, tables and charts, then the defined
 * names, the built-in properties and the custom properties. Reading finishes inside Construct
 * before any printing starts, so every listing sees the fully loaded book.
 */
import java.io.StringWriter;

import Q.SheetTable;
import Q.ReaderContext;
import Q.ChartXmlWriter;
import Q.DefinedName;
import Q.Worksheet;
import Q.Workbook;
import Q.XlsxReader;
import Q.SheetChart;

/** Reads the .xlsx file named on the command line and prints what the book then holds. */
public class ReadWorkbook {
	public static void main(String[] args) throws Exception {
		Workbook book = new Workbook();
		new XlsxReader(new SI.ZipPackage(args[0]), new ReaderContext(book)).Construct();

		// Indexed by getHiddenState, so the state is expected to be 0, 1 or 2.
		String[] states = { "visible", "hidden", "veryHidden" };
		for (int i = 0; i < book.getSheetCount(); i++) {
			Worksheet sheet = book.getSheet(i);
			System.out.println("sheet " + sheet.getName() + " (" + states[sheet.getHiddenState()] + ")");
			for (Object table : sheet.getListObjects()) {
				System.out.println("  table " + ((SheetTable) table).getName());
			}
			for (Object chart : sheet.m_charts) {
				StringWriter xml = new StringWriter();
				// Each chart is written back to chart XML in a fresh buffer and printed whole.
				new ChartXmlWriter().SerializeChart(xml, (SheetChart) chart);
				System.out.println("  chart " + xml);
			}
		}
		for (int i = 0; i < book.getDefinedNameCount(); i++) {
			DefinedName name = book.getDefinedName(i);
			// A name whose m_sheet is null prints without a sheet.
			System.out.println("name " + name.getName() + (name.m_sheet == null ? "" : " (sheet " + name.m_sheet.getName() + ")"));
		}
		P.BuiltInDocumentProperties props = book.getBuiltInDocumentProperties();
		System.out.println("title " + props.getTitle() + ", subject " + props.getSubject() + ", author " + props.getAuthor()
				+ ", last saved by " + props.getLastAuthor() + ", created " + props.getCreationDate());
		P.CustomDocumentProperties custom = book.getCustomDocumentProperties();
		for (int i = 0; i < custom.getCount(); i++) {
			System.out.println("property " + custom.get(i).getName() + " = " + custom.get(i).getValue());
		}
	}
}
