/*
 * Tests a BIFF record reader. Each record is a 2-byte type and a 2-byte little-endian length
 * followed by its body, and a following CONTINUE record (type 60) extends that body. Hex text
 * builds the input bytes, with spaces and bars as visual separators only. The tests cover
 * primitive and RK numbers, rich and code-page strings, header limits, FRT wrappers, peeking,
 * pending and old-format records, the order of decryption calls, and stream sharing between
 * copies.
 */
package Q;

import static org.junit.Assert.*;

import G.InputStreamAdapter;
import N.RichTextBuffer;
import N.FontFormat;
import ZI.CorruptFileException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BiffRecordReaderTest {
	/** A book whose fonts 1 and 2 are F1 and F2. */
	static final Workbook BOOK = new Workbook();
	/**
	 * Both fonts are created without an owner and passed to newFont. The run tests compare the
	 * objects it returns by identity.
	 */
	static final FontFormat F1 = BOOK.newFont(new FontFormat(null)), F2 = BOOK.newFont(new FontFormat(null));

	static byte[] hex(String s) {
		// Separators are stripped first. The byte count is half the digit count, rounded down, so
		// an odd trailing digit is ignored.
		s = s.replaceAll("[ |]", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static BiffRecordReader reader(String bytes) {
		// false selects the current header layout. The old-format test builds its reader with true
		// instead.
		return new BiffRecordReader(BOOK, new InputStreamAdapter(new ByteArrayInputStream(hex(bytes))), false, null, null);
	}

	/** A record whose body starts at the first byte. */
	static BiffRecordReader record(String body) throws Exception {
		int n = hex(body).length;
		// The header is type 1 followed by the body length as low byte then high byte; for
		// example, a 6-byte body gives "01 00 06 00".
		BiffRecordReader r = reader(String.format("01 00 %02X %02X", n & 0xff, n >> 8) + body);
		// The header is consumed here, so callers start reading at the body's first byte.
		r.readRecord();
		return r;
	}

	static void corrupt(BiffRecordReader r) throws Exception {
		try {
			r.readRecord();
			fail();
		} catch (CorruptFileException expected) {
		}
	}

	@Test
	public void readsValuesAndStringsAcrossContinueRecords() throws Exception {
		// The 5-character string begins in the first record's body and finishes in the CONTINUE
		// record after it.
		BiffRecordReader r = reader("FC 00 05 00 | 05 00 00 48 65 | 3C 00 07 00 | 01 6C 00 6C 00 6F 00");
		assertEquals(252, r.readRecord());
		assertEquals("Hello", r.readString());
		r = reader("01 00 02 00 01 02 | 3C 00 02 00 03 04");
		r.readRecord();
		// getInt reads 4 bytes little-endian across the record boundary. Afterwards the current
		// type is the CONTINUE's, while lastRecordType keeps the first record's type.
		assertEquals(0x04030201, r.getInt());
		assertEquals(60, r.getRecordType());
		assertEquals(0, r.bytesLeft());
		assertEquals(1, r.lastRecordType);
		r = reader("01 00 02 00 01 02 | 3C 00 03 00 03 04 05");
		r.readRecord();
		// skip also crosses into the CONTINUE body, landing on its last byte.
		r.skip(3);
		assertEquals(4, r.get());
		// The following record is not a CONTINUE, so reading past the first body throws instead of
		// joining them.
		r = reader("01 00 02 00 01 02 | 3D 00 02 00 03 04");
		r.readRecord();
		try {
			r.getInt();
			fail();
		} catch (CorruptFileException expected) {
		}
	}

	@Test
	public void readsPrimitiveFields() throws Exception {
		BiffRecordReader r = reader("03 02 0E 00 | 05 00 02 00 0F 00 00 00 00 00 00 00 F8 3F");
		assertEquals(515, r.readRecord());
		assertEquals(14, r.bytesLeft());
		// Row and column each take 2 bytes here. With 2 more for getWord and 8 for the double,
		// that uses all 14.
		assertEquals(5, r.readRow());
		assertEquals(2, r.readCol());
		assertEquals(15, r.getWord());
		assertEquals(1.5, r.getDouble(), 0);
		assertEquals(0, r.bytesLeft());
		r = record("01 00 00 80 | 00 80 | 00 80 | 00 01 | 01 02 03 04 05 06 07 88 | 00 00 00 00 00 00 F8 3F");
		// The same 16-bit bytes give -32768 from getShort and 32768 from getWord.
		assertEquals(0x80000001, r.getInt());
		assertEquals(-32768, r.getShort());
		assertEquals(32768, r.getWord());
		// A nonzero 2-byte value reads as true.
		assertTrue(r.getShortBoolean());
		assertEquals(0x8807060504030201L, r.getLong());
		// getFloat consumes all 8 remaining bytes, leaving none.
		assertEquals(1.5f, r.getFloat(), 0);
		assertEquals(0, r.bytesLeft());
		r = record("FF 7F | 00 80 | 05 | 05 | 07 00 00 00 | 34 12 | FF 00");
		// The two extreme 16-bit values map to Integer.MAX_VALUE and Integer.MIN_VALUE.
		assertEquals(Integer.MAX_VALUE, r.readExcelShortOrSXIntWithMinMaxValues());
		assertEquals(Integer.MIN_VALUE, r.readExcelShortOrSXIntWithMinMaxValues());
		// The OrNull getters return null when the value equals the given sentinel: 5 against 0
		// stays 5, 5 against 5 and 7 against 7 become null.
		assertEquals(Integer.valueOf(5), r.getUByteOrNull(0));
		assertNull(r.getUByteOrNull(5));
		assertNull(r.getIntOrNull(7));
		// getWord(10) reads at offset 10 without moving the position, so 4 bytes remain and
		// readShortBits reads the same 0x1234.
		assertEquals(4660, r.getWord(10));
		assertEquals(4, r.bytesLeft());
		assertEquals(4660, r.readShortBits().m_bits);
		// checkBuf passes when at least n bytes remain and throws when fewer do.
		r.checkBuf(2);
		try {
			r.checkBuf(3);
			fail();
		} catch (CorruptFileException expected) {
		}
		// Index -1 gives no colour.
		assertNull(r.getColorImpl(-1));
		assertEquals(3, r.getColorImpl(3).getIndex());
		// fixupSigned sign-extends a field of the given bit width: 0x3F in 6 bits is -1, while
		// 0x1F stays 31.
		assertEquals(-1, BiffRecordReader.fixupSigned(0x3F, 6));
		assertEquals(31, BiffRecordReader.fixupSigned(0x1F, 6));
	}

	@Test
	public void readsRkNumbers() throws Exception {
		// The low bits of each RK value choose integer or double form and whether to divide by
		// 100, which is why 123 and 1.23 differ only there.
		BiffRecordReader r = record("EE 01 00 00 | EF 01 00 00 | 00 00 F0 3F | FE FF FF FF | 01 00 F0 3F");
		double[] expected = { 123, 1.23, 1, -1, 0.01 };
		for (double d : expected)
			assertEquals(d, r.getRK(), 1e-12);
	}

	@Test
	public void headerErrorsAndLimits() throws Exception {
		// A header cut off after 3 bytes is corrupt.
		corrupt(reader("01 00 02"));
		byte[] big = new byte[4 + 8224];
		// Length 0x2020 = 8224 is still accepted, while 0x2021 = 8225 below is rejected.
		big[2] = 0x20;
		big[3] = 0x20;
		BiffRecordReader r = new BiffRecordReader(BOOK, new InputStreamAdapter(new ByteArrayInputStream(big)), false, null, null);
		assertEquals(0, r.readRecord());
		assertEquals(8224, r.bytesLeft());
		corrupt(reader("01 00 21 20"));
		// This type comes back as -1, while type 10 is returned as read.
		assertEquals(-1, reader("B8 F1 00 00").readRecord());
		assertEquals(10, reader("0A 00 00 00").readRecord());
	}

	@Test
	public void readsRichStrings() throws Exception {
		BiffRecordReader r = reader("04 02 06 00 | 03 00 00 41 42 43");
		r.readRecord();
		assertEquals("ABC", r.readString());
		assertEquals(0, r.bytesLeft());
		assertEquals("AB", record("02 00 01 41 00 42 00").readString());
		// a character split over two records
		r = reader("FC 00 06 00 | 02 00 01 41 00 42 | 3C 00 02 00 | 01 00");
		r.readRecord();
		assertEquals("AB", r.readString());
		// runs
		r = record("02 00 09 02 00 41 00 42 00 00 00 01 00 01 00 02 00");
		RichTextBuffer ni = new RichTextBuffer();
		O.BooleanHolder flag = new O.BooleanHolder();
		flag.set(true);
		assertSame(ni, r.readString(ni, r.getWord(), flag));
		assertEquals("AB", ni.toString());
		N.TextRun[] runs = ni.m_textRuns.m_runs;
		assertEquals(2, runs.length);
		assertSame(F1, runs[0].m_font);
		assertEquals(1, runs[1].m_iPos);
		assertSame(F2, runs[1].m_font);
		// a reused buffer whose next string has no runs
		r = record("02 00 00 43 44");
		// When the reused buffer's new string has no runs, its old runs are cleared.
		r.readString(ni, r.getWord());
		assertEquals("CD", ni.toString());
		assertNull(ni.m_textRuns);
		// the first run not at 0 adds an empty leading run
		r = record("03 00 08 02 00 41 42 43 01 00 01 00 02 00 02 00");
		// A null buffer makes readString create one. The leading empty run has no font, so the
		// read runs move up by one.
		ni = (RichTextBuffer) r.readString((RichTextBuffer) null, r.getWord());
		runs = ni.m_textRuns.m_runs;
		assertEquals("ABC", ni.toString());
		assertEquals(3, runs.length);
		assertNull(runs[0].m_font);
		assertEquals(2, runs[2].m_iPos);
		// phonetic block skipped
		r = record("01 00 04 03 00 00 00 41 AA BB CC 7F");
		// After the phonetic block the position sits on the next byte, 0x7F.
		assertEquals("A", r.readString());
		assertEquals(0x7F, r.get());
		// An empty rich string reads 3 of the 5 bytes and leaves 2 unread.
		r = record("00 00 08 02 00");
		assertEquals("", r.readString());
		assertEquals(2, r.bytesLeft());
	}

	@Test
	public void readsByteStringsThroughTheCodePage() throws Exception {
		BiffRecordReader r = record("03 00 41 80 42 | 02 00 41 42 01 00 43");
		// With richStrings off and a 1252 converter, single-byte text goes through that code page,
		// so 0x80 becomes the euro sign.
		r.richStrings = false;
		r.converter = new BiffReaderBase.Converter(1252);
		O.BooleanHolder flag = new O.BooleanHolder();
		flag.set(true);
		assertEquals("A\u20acB", r.readString(null, r.getWord(), flag).toString());
		// Without a passed count, readString reads its own 2-byte length; the next two strings
		// take 2 characters and then 1.
		assertEquals("AB", r.readString());
		assertEquals("C", r.readString());
		// A new reader's converter defaults to windows-1252.
		assertEquals("windows-1252", reader("").converter.charset.name());
	}

	@Test
	public void unwrapsFrtRecords() throws Exception {
		BiffRecordReader r = reader("67 08 06 00 | 67 08 00 00 11 22");
		// This FRT body starts by repeating its own type, and pos is left at 2 past it, with 4
		// bytes left.
		assertEquals(0x0867, r.readRecord());
		assertEquals(2, r.pos);
		assertEquals(4, r.bytesLeft());
		r = reader("09 08 04 00 | 09 08 10 00");
		// Type 2057 is returned with pos 0, so nothing is skipped at the start of its body.
		assertEquals(2057, r.readRecord());
		assertEquals(0, r.pos);
		r = reader("51 08 0A 00 | 51 08 | 00 00 | 01 00 | 02 00 | AA BB");
		// The inner type 1 is returned, with pos 8 and 2 bytes left to read.
		assertEquals(1, r.readRecord());
		assertEquals(8, r.pos);
		assertEquals(2, r.bytesLeft());
		assertEquals(0xAA, r.get());
		assertEquals(0xBB, r.get());
		// Both variants below are rejected as corrupt.
		corrupt(reader("51 08 0A 00 | 51 08 | 00 00 | 01 00 | 03 00 | AA BB"));
		corrupt(reader("51 08 10 00 | 51 08 00 00 51 08 08 00 | 51 08 00 00 01 00 00 00"));
	}

	@Test
	public void peeksAndKeepsTheCurrentRecord() throws Exception {
		BiffRecordReader r = reader("01 00 02 00 AA BB | 02 00 01 00 CC");
		r.readRecord();
		assertEquals(0xAA, r.get());
		// Peeking reports the next type, and does so again, without disturbing reads of the
		// current body.
		assertEquals(2, r.peekRecord());
		assertEquals(2, r.peekRecord());
		assertEquals(0xBB, r.get());
		assertEquals(2, r.readRecord());
		assertEquals(0xCC, r.get());
		// a peeked FRT record leaves lastRecordType of the live record alone
		r = reader("01 00 00 00 | 02 00 00 00 | 67 08 00 00 | 03 00 00 00");
		r.readRecord();
		r.readRecord();
		assertEquals(1, r.lastRecordType);
		r.peekRecord();
		assertEquals(1, r.lastRecordType);
		r.readRecord();
		assertEquals(2, r.lastRecordType);
	}

	@Test
	public void readsPendingAndOldFormatRecords() throws Exception {
		BiffRecordReader r = reader("02 00 01 00 CC");
		// Bytes in pending are read as a record before anything from the stream.
		r.pending = hex("01 00 02 00 AA BB");
		assertEquals(1, r.readRecord());
		assertEquals(0xAA, r.get());
		assertEquals(2, r.readRecord());
		assertEquals(0xCC, r.get());

		r = new BiffRecordReader(BOOK, new InputStreamAdapter(new ByteArrayInputStream(hex("00 | 01 05 00 02 00 03 00 | 02 03 AA BB CC | 02 FF 02 00 11 22 | 05 | 04 00 02 00 AA BB"))), true, null, null);
		// In this format each record starts with an index into m_oldRecords and m_oldLengths,
		// which give its type and length. An index outside the table is corrupt, and after that
		// failure restoreRecord still lets the test read a record of type 4.
		r.m_oldRecords = new int[] { 10, 0x0208, -1 };
		r.m_oldLengths = new int[] { 0, 6, -1 };
		assertEquals(10, r.readRecord());
		assertEquals(0, r.bytesLeft());
		assertEquals(0x0208, r.readRecord());
		assertEquals(6, r.bytesLeft());
		assertEquals(5, r.readRow());
		assertEquals(-1, r.readRecord());
		assertEquals(3, r.bytesLeft());
		assertEquals(-1, r.readRecord());
		assertEquals(0x2211, r.getWord());
		corrupt(r);
		r.restoreRecord();
		assertEquals(4, r.getRecordType());
		assertEquals(0xAA, r.get());
		// the pending record's length comes from its index
		r.m_oldRecords = new int[] { 0x0208, 10 };
		r.m_oldLengths = new int[] { 6, 0 };
		r.pending = hex("01");
		assertEquals(10, r.readRecord());
		assertEquals(0, r.bytesLeft());
		// the old format's row limit
		r.pending = hex("00 00 40 00 00 00 00");
		r.readRecord();
		try {
			// Under the old format, readRow throws for a row value above its limit.
			r.readRow();
			fail();
		} catch (CorruptFileException expected) {
		}
	}

	/** XORs with FF and logs its calls. */
	static class FakeDecryptor extends RecordDecryptor {
		List<String> calls = new ArrayList<>();

		public void reset() {
			calls.add("reset");
		}

		public void nextRecord(int headerPos, int bodyLen) {
			calls.add("next " + headerPos + " " + bodyLen);
		}

		public void cycle(int len) {
			calls.add("cycle " + len);
		}

		public void decrypt(byte[] buf, int off, int len) {
			calls.add("decrypt " + off + " " + len);
			for (int i = off; i < off + len; i++)
				buf[i] ^= 0xFF;
		}

		public Object clone() {
			FakeDecryptor d = (FakeDecryptor) super.clone();
			// The clone gets its own empty call log, so a copy's log shows only what happens to
			// the copy.
			d.calls = new ArrayList<>();
			return d;
		}
	}

	@Test
	public void decryptsAndSharesTheStreamWithCopies() throws Exception {
		final int[] closed = { 0 };
		InputStreamAdapter s = new InputStreamAdapter(new ByteArrayInputStream(hex("09 08 02 00 01 02 | 03 02 02 00 FE FD | 85 00 01 00 55 | 2F 00 01 00 66")) {
			public void close() {
				closed[0]++;
			}
		});
		Object cookie = new Object();
		// The last argument comes back from getFileRecoveryCookie, including on copies.
		BiffRecordReader r = new BiffRecordReader(BOOK, s, false, null, cookie);
		FakeDecryptor d = new FakeDecryptor();
		r.decryptor = d;
		r.isEncrypted = true;
		int[] first = new int[4];
		for (int i = 0; i < 4; i++) {
			r.readRecord();
			first[i] = r.get();
		}
		assertArrayEquals(new int[] { 1, 1, 0x55, 0x66 }, first);
		// Only the second record's body is XORed, so its FE reads as 1. The other bodies come back
		// raw, with only nextRecord or cycle logged for them.
		assertEquals("[next 0 2, cycle 2, next 6 2, decrypt 0 2, next 12 1, next 17 1, cycle 1]", d.calls.toString());

		// The copy shares stream s and holds a separate, freshly reset clone of the decryptor.
		BiffRecordReader copy = new BiffRecordReader(r, s);
		assertSame(cookie, copy.getFileRecoveryCookie());
		assertNotSame(d, copy.decryptor);
		assertEquals("[reset]", ((FakeDecryptor) copy.decryptor).calls.toString());
		// In this sequence, releaseStream on either reader, called twice, does not close s;
		// s.release() closes it once.
		copy.releaseStream();
		copy.releaseStream();
		r.releaseStream();
		assertEquals(0, closed[0]);
		s.release();
		assertEquals(1, closed[0]);
	}
}
