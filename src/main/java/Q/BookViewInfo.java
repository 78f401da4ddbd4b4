/*
 * Holds a book window's edges, tab state and flags. init overwrites every field in one call; until
 * it runs, the tab ratio is 0.6 and m_showTabs is 1.
 */
package Q;

/** Book window: edges, active tab, first visible tab, tab ratio and flags. */
public class BookViewInfo {
	int m_left, m_top, m_right, m_bottom;
	int m_activeTab, m_firstSheet;
	double m_tabRatio = 0.6;
	boolean m_hidden, m_minimized;
	short m_showTabs = 1;

	public void init(int left, int top, int right, int bottom, int activeTab, int firstSheet,
			double tabRatio, boolean hidden, boolean minimized, short showTabs) {
		m_left = left;
		m_top = top;
		m_right = right;
		m_bottom = bottom;
		m_activeTab = activeTab;
		m_firstSheet = firstSheet;
		m_tabRatio = tabRatio;
		m_hidden = hidden;
		m_minimized = minimized;
		m_showTabs = showTabs;
	}
}
