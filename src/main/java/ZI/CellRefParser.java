/*
 * Turns A1 reference text into 0-based row and column numbers. getCell and getArea both go through
 * parse, which reads an optional $, column letters, another optional $ and row digits, and throws
 * CorruptFileException on anything else. getCell needs both parts. getArea orders each corner min
 * to max and fills a missing part with the full row or column range.
 */
package ZI;

import Q.CellAddress;
import Q.CellArea;

/**
 * Parses A1-style cell and area references ("B3", "$A$1:$C$9", whole rows "1:5", whole
 * columns "A:C") into 0-based addresses.
 */
public class CellRefParser {
    static final int MAX_ROW = 1073741823, MAX_COL = 32767;

    public CellAddress getCell(String text) throws CorruptFileException {
        // Null text gives an empty span, which parse rejects.
        int[] rc = parse(text, 0, text == null ? 0 : text.length());
        if (rc[0] < 0 || rc[1] < 0) {
            throw new CorruptFileException();
        }
        return new CellAddress(rc[0], rc[1]);
    }

    public CellArea getArea(String text) throws CorruptFileException {
        if (text == null) {
            throw new CorruptFileException();
        }
        int colon = text.indexOf(':');
        int end = colon < 0 ? text.length() : colon;
        int[] a = parse(text, 0, end);
        int[] b = colon < 0 ? a : parse(text, colon + 1, text.length());
        // Both ends must be the same kind, so "A1:C" or "A:3" is refused.
        if ((a[0] < 0) != (b[0] < 0) || (a[1] < 0) != (b[1] < 0) || (a[0] < 0 && a[1] < 0)) {
            throw new CorruptFileException();
        }
        if (a[0] < 0) {
            // Whole columns: "C:A" gives columns 0 to 2 over rows 0 to MAX_ROW.
            return new CellArea(0, Math.min(a[1], b[1]), MAX_ROW, Math.max(a[1], b[1]));
        }
        if (a[1] < 0) {
            return new CellArea(Math.min(a[0], b[0]), 0, Math.max(a[0], b[0]), MAX_COL);
        }
        return new CellArea(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]),
                Math.max(a[1], b[1]));
    }

    /** {row, col} of text[start, end); -1 for a part that is absent; CorruptFileException when malformed. */
    private static int[] parse(String text, int start, int end) throws CorruptFileException {
        int i = start, col = -1, row = -1;
        if (i < end && text.charAt(i) == '$') {
            i++;
        }
        int c = 0, n = 0;
        while (i < end && Character.isLetter(text.charAt(i))) {
            c = c * 26 + Character.toUpperCase(text.charAt(i++)) - 'A' + 1;
            // Base 26 with A=1: "AB" gives 1*26+2 = 28, so column 27; more than four letters or a
            // value past MAX_COL+1 is refused.
            if (++n > 4 || c > MAX_COL + 1) {
                throw new CorruptFileException();
            }
        }
        if (n > 0) {
            col = c - 1;
            if (i < end && text.charAt(i) == '$') {
                i++;
            }
        }
        int s = i;
        long r = 0;
        // Reading stops once r passes MAX_ROW+1, so the long never overflows; the range check
        // below then throws.
        while (i < end && Character.isDigit(text.charAt(i)) && r <= MAX_ROW + 1) {
            r = r * 10 + text.charAt(i++) - '0';
        }
        if (i > s) {
            if (r < 1 || r > MAX_ROW + 1) {
                throw new CorruptFileException();
            }
            row = (int) r - 1;
        }
        // Leftover text such as "A1B", or an empty span, is refused.
        if (i != end || (row < 0 && col < 0)) {
            throw new CorruptFileException();
        }
        return new int[] { row, col };
    }

    /** Value of a hexadecimal text such as a password hash "CC1A". */
    public static int getHexInt(String text) {
        // Parsed as a long and narrowed, so "FFFFFFFF" gives -1.
        return (int) Long.parseLong(text.trim(), 16);
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
