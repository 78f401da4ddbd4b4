package N;

/**
 * A text buffer with rich text runs.
 */
public class RichTextBuffer extends ZI.TextBuffer {
	/** The runs, or null. */
	public TextRuns m_textRuns;

	public RichTextBuffer() {
	}

	public RichTextBuffer(int n) {
		super(n);
	}

	public TextRuns getTextRuns() {
		return m_textRuns;
	}
}
