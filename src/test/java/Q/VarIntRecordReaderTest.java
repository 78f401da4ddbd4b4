/*
 * Feeds byte strings written in hex to VarIntRecordReader and checks record framing, value reads
 * that cross into continue records, strings with font runs, areas and FRT headers. Each record is
 * a var-int ID, then a var-int length, then the body. The helper reader wires font lookup and
 * input, and record also reads the first record so that tests can start on the body at once.
 */
package Q;

import static org.junit.Assert.*;

import N.RichTextBuffer;
import N.FontFormat;
import ZI.CorruptFileException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

public class VarIntRecordReaderTest {
	static VarIntRecordReader reader(String bytes) {
		FontFormat f3 = new FontFormat(null), f4 = new FontFormat(null);
		f3.m_name = "F3";
		f4.m_name = "F4";
		// Font indexes 3 and 4 resolve to fonts named F3 and F4, and any other index yields null.
		VarIntRecordReader r = new VarIntRecordReader(new Workbook(), index -> index == 3 ? f3 : index == 4 ? f4 : null);
		r.init(new ByteArrayInputStream(BiffRecordReaderTest.hex(bytes)));
		return r;
	}

	/** A var-int record stream with one record holding body. */
	static VarIntRecordReader record(String body) throws Exception {
		// Puts record ID 1 and the body's byte count, as one hex byte, in front of the body.
		VarIntRecordReader r = reader(String.format("01 %02X", BiffRecordReaderTest.hex(body).length) + body);
		r.readRecord();
		return r;
	}

	static void corrupt(VarIntRecordReader r) throws Exception {
		try {
			r.getInt();
			fail();
		} catch (CorruptFileException expected) {
		}
	}

	@Test
	public void readsVarIntRecords() throws Exception {
		// A byte with the high bit set carries 7 more bits, so 80 01 is 0 + 1 * 128 = 128 and AC
		// 02 is 0x2C + 2 * 128 = 300; each ID is followed by its length.
		VarIntRecordReader r = reader("3C 02 AA BB | 80 01 00 | AC 02 01 07");
		assertEquals(60, r.readRecord());
		assertEquals(2, r.bytesLeft());
		assertEquals(128, r.readRecord());
		assertEquals(0, r.bytesLeft());
		assertEquals(300, r.readRecord());
		assertEquals(7, r.get());
		// At the end of the stream both readRecord and getRecordID give -1.
		assertEquals(-1, r.readRecord());
		assertEquals(-1, r.getRecordID());
		// 05 03 01 promises 3 body bytes but holds 1, and 07 has no length at all.
		for (String cut : new String[] { "05 03 01", "07" }) {
			try {
				reader(cut).readRecord();
				fail(cut);
			} catch (CorruptFileException expected) {
			}
		}
	}

	@Test
	public void readsValuesAcrossContinueRecords() throws Exception {
		// EF 01 00 00 is an RK value: bits 0 and 1 mark an integer to divide by 100, and 0x1EF >>
		// 2 = 123 gives 1.23.
		VarIntRecordReader r = record("EF 01 00 00 | 00 80 | 01 00 00 80 | 00 00 00 00 00 00 F8 3F | FF | 01 02 03");
		assertEquals(1.23, r.getRK(), 1e-12);
		assertEquals(-32768, r.getShort());
		assertEquals(0x80000001, r.getInt());
		assertEquals(1.5, r.getDouble(), 0);
		// FF is read as the signed byte -1.
		assertEquals(-1, r.getByte());
		assertArrayEquals(new byte[] { 1, 2, 3 }, r.getBuffer(3));
		assertEquals(0, r.bytesLeft());
		// A following record with ID 60 supplies the bytes an int is missing, so 01 02 and then 03
		// 04 give 0x04030201.
		r = reader("01 02 01 02 | 3C 02 03 04");
		r.readRecord();
		assertEquals(0x04030201, r.getInt());
		r = reader("01 01 01 | 3C 03 02 03 04");
		r.readRecord();
		// skip also crosses into the continue record.
		r.skip(2);
		assertEquals(3, r.get());
		// A record with ID 61 does not continue the body, and neither does the end of the stream.
		corrupt(reader("01 02 01 02 | 3D 02 03 04"));
		corrupt(reader("01 02 01 02"));
	}

	@Test
	public void readsStringsWithRuns() throws Exception {
		assertEquals("AB", record("00 02 00 00 00 41 00 42 00").readString().toString());
		// Flag 1 adds runs after the characters: a count of 2, then position and font index pairs
		// (0, 3) and (1, 4).
		VarIntRecordReader r = record("01 02 00 00 00 41 00 42 00 02 00 00 00 00 00 03 00 01 00 04 00");
		RichTextBuffer ni = (RichTextBuffer) r.readString();
		assertEquals("AB", ni.toString());
		N.TextRun[] runs = ni.m_textRuns.m_runs;
		assertEquals(1, runs[1].m_iPos);
		assertEquals("F3", runs[0].m_font.m_name);
		assertEquals("F4", runs[1].m_font.m_name);
		assertEquals(0, r.bytesLeft());
		// the characters go on in a continue record, even inside a character; a cut string is corrupt
		r = reader("01 08 01 03 00 00 00 41 00 42 | 3C 0B 00 43 00 01 00 00 00 00 00 03 00");
		r.readRecord();
		ni = (RichTextBuffer) r.readString();
		assertEquals("ABC", ni.toString());
		assertEquals("F3", ni.m_textRuns.m_runs[0].m_font.m_name);
		assertEquals(0, r.bytesLeft());
		try {
			// A count of 3 needs 6 bytes, but only 3 follow.
			record("03 00 00 00 48 00 69").readStringNoLen();
			fail();
		} catch (CorruptFileException expected) {
		}
		// Both count 0 and count -1 give null here, while readXLWideString returns an empty string
		// for count 0.
		assertNull(record("00 00 00 00").readStringNoLen());
		assertNull(record("FF FF FF FF").readStringNoLen());
		assertEquals("Hi", record("02 00 00 00 48 00 69 00").readXLWideString());
		assertEquals("", record("00 00 00 00").readXLWideString());
	}

	@Test
	public void readsAreasAndSkipsFrtHeaders() throws Exception {
		// One area, stored as first row, last row, first column, last column: 2, 9, 3, 4.
		ArrayList areas = record("01 00 00 00 | 02 00 00 00 09 00 00 00 03 00 00 00 04 00 00 00").readUncheckedSqRfX();
		CellArea a = (CellArea) areas.get(0);
		assertEquals(1, areas.size());
		assertArrayEquals(new int[] { 2, 3, 9, 4 }, new int[] { a.getRow1(), a.getCol1(), a.getRow2(), a.getCol2() });
		// Flags 5 bring a one-entry list (a count, a value and 16 bytes) and then a further
		// 12-byte block; all of it is stepped over, so only 5A is left.
		VarIntRecordReader r = record("05 00 00 00 | 01 00 00 00 | 77 00 00 00 | 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
				+ " | 01 00 00 00 | 09 00 00 00 08 00 00 00 | 5A");
		assertEquals(0, r.readFRTRecord());
		assertEquals(1, r.bytesLeft());
		assertEquals(0x5A, r.get());
		// Flags 8 bring a wide string, AB, and the 2 trailing bytes stay unread.
		r = record("08 00 00 00 | 02 00 | 41 00 42 00 11 22");
		r.readFRTRecord();
		assertEquals(2, r.bytesLeft());
	}
}
