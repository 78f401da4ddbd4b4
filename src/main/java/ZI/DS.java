package ZI;

/**
 * A string parser over a char range. I is true when the parser owns its buffer (after
 * init(String)); the group pools such parsers apart. m_next links the pools.
 */
public class DS {
    public DS(DC group) {
        this.group = group;
    }

    public DS(DC group, R_2 text) {
        this(group);
        init(text);
    }

    public void init(String s) {
        R_2 buf = own != null ? own : (own = new R_2(s.length()));
        buf.init(s);
        set(buf.m_chars, 0, buf.m_nLength);
        I = true;
    }

    public void init(char[] chars, int offset, int size) {
        set(chars, offset, size);
        I = false;
    }

    public void init(R_2 src) {
        init(src.m_chars, 0, src.m_nLength);
    }

    public void copy(DS src) {
        set(src.m_chars, src.m_nStart, src.m_nEnd - src.m_nStart);
        I = false;
    }

    private void set(char[] chars, int offset, int size) {
        m_chars = chars;
        m_nStart = offset;
        m_nEnd = offset + size;
    }

    public String toString() {
        return m_chars == null ? "" : new String(m_chars, m_nStart, m_nEnd - m_nStart);
    }

    private final DC group;
    private R_2 own;
    public char[] m_chars;
    public int m_nStart;
    public int m_nEnd;
    boolean I;
    DS m_next;
}
