package N;

/**
 * The text runs of a rich string, in order.
 */
public class TextRuns {
	public final TextRun[] m_runs;

	public TextRuns(TextRun[] runs) {
		m_runs = runs;
	}

	public boolean isEmpty() {
		return m_runs.length == 0;
	}
}
