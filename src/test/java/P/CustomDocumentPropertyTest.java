/*
 * Checks that each custom document property keeps a type matching the variant element its value
 * was stored in.
 */
package P;

import static org.junit.Assert.*;

import org.junit.Test;

public class CustomDocumentPropertyTest {
	@Test
	public void eachTypedValueKeepsItsPropertyType() throws Exception {
		String custom = "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/custom-properties\""
				+ " xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">"
				+ "<property name=\"Project\"><vt:lpwstr>Apollo</vt:lpwstr></property><property name=\"Budget\"><vt:r8>1234.5</vt:r8></property>"
				+ "<property name=\"Count\"><vt:i4>42</vt:i4></property><property name=\"Level\"><vt:int>3</vt:int></property>"
				+ "<property name=\"Approved\"><vt:bool>true</vt:bool></property>"
				+ "<property name=\"Due\"><vt:filetime>2024-12-31T00:00:00Z</vt:filetime></property></Properties>";
		// The custom properties part is passed by its package path together with minimal sheet
		// data, and the workbook is read before its properties are taken.
		CustomDocumentProperties props = Q.XlsxFiles.read(Q.XlsxFiles.oneSheet("<sheetData/>", "docProps/custom.xml", custom))
				.getCustomDocumentProperties();
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < props.getCount(); i++) {
			types.append(props.get(i).type).append(' ');
		}
		// Types follow document order: lpwstr is String, r8 Double, i4 Int32, int Int, bool Bool
		// and filetime DateTime.
		assertEquals("String Double Int32 Int Bool DateTime ", types.toString());
	}
}
