/*
 * A mutable text whose char array and length are public, so parsers and formatters read m_chars
 * directly. Every append goes through growSize, which at least doubles the array, and clear keeps
 * the capacity. Chars past m_nLength are leftovers and are not part of the text.
 */
package ZI;

/**
 * A growable char buffer. m_chars holds the text and m_nLength its length.
 */
public class TextBuffer {
    public TextBuffer() {
        this(16);
    }

    public TextBuffer(int capacity) {
        // A negative capacity is clamped to an empty array; the first append then grows it to
        // exactly the needed size.
        m_chars = new char[Math.max(capacity, 0)];
    }

    public TextBuffer(String s) {
        this(s.length());
        append(s);
    }

    public TextBuffer(TextBuffer src) {
        this(src.m_nLength);
        append(src);
    }

    public void init(String s) {
        clear();
        append(s);
    }

    public void clear() {
        // Only resets the length; old chars stay in m_chars until they are overwritten.
        m_nLength = 0;
    }

    /**
     * Makes sure m_chars can hold n characters.
     */
    public void growSize(int n) {
        if (n > m_chars.length) {
            // Growing to at least double keeps repeated appends amortized linear: a 16-char buffer
            // asked for 17 becomes 32, and asked for 40 becomes 40.
            char[] a = new char[Math.max(n, m_chars.length * 2)];
            System.arraycopy(m_chars, 0, a, 0, m_nLength);
            m_chars = a;
        }
    }

    public int length() {
        return m_nLength;
    }

    public char charAt(int i) {
        // Checked only against the array bounds, not m_nLength, so an index past the length reads
        // leftover chars.
        return m_chars[i];
    }

    public TextBuffer append(char ch) {
        growSize(m_nLength + 1);
        m_chars[m_nLength++] = ch;
        return this;
    }

    public TextBuffer append(int n) {
        return append(Integer.toString(n));
    }

    public TextBuffer append(String s) {
        int n = s.length();
        growSize(m_nLength + n);
        s.getChars(0, n, m_chars, m_nLength);
        m_nLength += n;
        return this;
    }

    public TextBuffer append(char[] chars, int offset, int count) {
        growSize(m_nLength + count);
        System.arraycopy(chars, offset, m_chars, m_nLength, count);
        m_nLength += count;
        return this;
    }

    public TextBuffer append(TextBuffer src) {
        return append(src.m_chars, 0, src.m_nLength);
    }

    /**
     * Appends value in upper-case hex, zero-padded to digits.
     */
    public TextBuffer appendHex(int value, int digits) {
        // Negative values come out in two's complement, so -1 gives FFFFFFFF; digits only pads and
        // never truncates: 255 with 4 gives 00FF, and 0x12345 with 4 gives 12345.
        String h = Integer.toHexString(value).toUpperCase();
        for (int i = h.length(); i < digits; i++) {
            append('0');
        }
        return append(h);
    }

    /**
     * Inserts ch at pos, shifting the rest right.
     */
    public TextBuffer insert(char ch, int pos) {
        growSize(m_nLength + 1);
        // The tail is shifted before ch is written; pos must lie in 0..m_nLength, and pos equal to
        // m_nLength appends.
        System.arraycopy(m_chars, pos, m_chars, pos + 1, m_nLength - pos);
        m_chars[pos] = ch;
        m_nLength++;
        return this;
    }

    public boolean equalsIgnoreCase(TextBuffer other) {
        if (other.m_nLength != m_nLength) {
            return false;
        }
        for (int i = 0; i < m_nLength; i++) {
            char a = m_chars[i];
            char b = other.m_chars[i];
            // Both upper- and lower-case forms are compared because some characters match in only
            // one of them.
            if (a != b && Character.toUpperCase(a) != Character.toUpperCase(b)
                && Character.toLowerCase(a) != Character.toLowerCase(b)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a sheet name of a 3-D reference. When quoted, each ' is doubled; the caller adds
     * the enclosing quotes.
     */
    public TextBuffer concat3dPart(WeightTable wt, String name, boolean quoted) {
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            // With quoted set, O'Brien is written as O''Brien; without it, the name is copied
            // unchanged.
            if (quoted && ch == '\'') {
                append('\'');
            }
            append(ch);
        }
        return this;
    }

    public TextBuffer concat3dPart(WeightTable wt, TextBuffer name, boolean quoted) {
        return concat3dPart(wt, name.toString(), quoted);
    }

    public String toString() {
        return new String(m_chars, 0, m_nLength);
    }

    public char[] m_chars;
    public int m_nLength;
}
