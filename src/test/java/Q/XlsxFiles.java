package Q;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds small .xlsx packages in tests and reads them through XlsxReader. */
public class XlsxFiles {
	public static final String NS = "xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
			+ " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
	public static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

	/** A zip of (path, text) pairs. */
	public static byte[] zip(String... pathText) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			for (int i = 0; i < pathText.length; i += 2) {
				z.putNextEntry(new ZipEntry(pathText[i]));
				z.write(pathText[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toByteArray();
	}

	/** The zip as a package, read from a temporary file. */
	public static SI.ZipPackage pkg(byte[] zip) throws IOException {
		java.io.File f = java.io.File.createTempFile("pkg", ".xlsx");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), zip);
		return new SI.ZipPackage(f.getPath());
	}

	/** A relationships part; each triple is (id, type after .../relationships/, target). */
	public static String rels(String... idTypeTarget) {
		StringBuilder sb = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
		for (int i = 0; i < idTypeTarget.length; i += 3) {
			sb.append("<Relationship Id=\"").append(idTypeTarget[i]).append("\" Type=\"").append(REL)
					.append(idTypeTarget[i + 1]).append("\" Target=\"").append(idTypeTarget[i + 2]).append("\"/>");
		}
		return sb.append("</Relationships>").toString();
	}

	/** A new book filled by XlsxReader from the parts. */
	public static Workbook read(String... pathText) throws IOException {
		Workbook book = new Workbook();
		new XlsxReader(pkg(zip(pathText)), new ReaderContext(book)).Construct();
		return book;
	}

	/** Parts of a one-sheet book whose worksheet holds sheetInner, followed by more parts. */
	public static String[] oneSheet(String sheetInner, String... more) {
		String[] base = { "xl/workbook.xml", "<workbook " + NS + "><sheets><sheet name=\"Sheet1\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>",
				"xl/_rels/workbook.xml.rels", rels("rId1", "worksheet", "worksheets/sheet1.xml"),
				"xl/worksheets/sheet1.xml", "<worksheet " + NS + ">" + sheetInner + "</worksheet>" };
		String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}
}
