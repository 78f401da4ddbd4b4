package Q;

/**
 * Manual page breaks.
 */
public class PageBreaks {
	int[] m_breaks = new int[0];

	public void setBreaks(int[] ids) {
		m_breaks = ids;
	}
}
