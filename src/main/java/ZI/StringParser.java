package ZI;

/**
 * A string parser over a char range. ownsBuffer is true when the parser owns its buffer (after
 * init(String)); the group pools such parsers apart. m_next links the pools.
 */
public class StringParser {
    public StringParser(WorkbookGroup group) {
        this.group = group;
    }

    public StringParser(WorkbookGroup group, TextBuffer text) {
        this(group);
        init(text);
    }

    public void init(String s) {
        TextBuffer buf = own != null ? own : (own = new TextBuffer(s.length()));
        buf.init(s);
        set(buf.m_chars, 0, buf.m_nLength);
        ownsBuffer = true;
    }

    public void init(char[] chars, int offset, int size) {
        set(chars, offset, size);
        ownsBuffer = false;
    }

    public void init(TextBuffer src) {
        init(src.m_chars, 0, src.m_nLength);
    }

    public void copy(StringParser src) {
        set(src.m_chars, src.m_nStart, src.m_nEnd - src.m_nStart);
        ownsBuffer = false;
    }

    private void set(char[] chars, int offset, int size) {
        m_chars = chars;
        m_nStart = offset;
        m_nEnd = offset + size;
    }

    public String toString() {
        return m_chars == null ? "" : new String(m_chars, m_nStart, m_nEnd - m_nStart);
    }

    private final WorkbookGroup group;
    private TextBuffer own;
    public char[] m_chars;
    public int m_nStart;
    public int m_nEnd;
    boolean ownsBuffer;
    StringParser m_next;
}
