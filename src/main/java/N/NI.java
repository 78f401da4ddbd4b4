package N;

/**
 * A text buffer with rich text runs.
 */
public class NI extends ZI.R_2 {
	/** The runs, or null. */
	public PI m_textRuns;

	public NI() {
	}

	public NI(int n) {
		super(n);
	}

	public PI getTextRuns() {
		return m_textRuns;
	}
}
