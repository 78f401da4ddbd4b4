package N;

/**
 * The text runs of a rich string, in order.
 */
public class PI {
	public final II_2[] m_runs;

	public PI(II_2[] runs) {
		m_runs = runs;
	}

	public boolean isEmpty() {
		return m_runs.length == 0;
	}
}
