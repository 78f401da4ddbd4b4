/*
 * Holds a data bar's settings as plain fields, filled one setter at a time.
 */
package Q;

import java.awt.Color;

/**
 * A data bar.
 */
public class DataBar {
	/**
	 * The percent defaults are 90 and 10 until changed, while the min and max points and the
	 * colour stay null until set.
	 */
	int m_percentMax = 90, m_percentMin = 10;
	boolean m_showValue = true;
	ConditionalFormatValue m_min, m_max;
	Color m_color;

	public void setPercentMax(int n) { m_percentMax = n; }
	public void setPercentMin(int n) { m_percentMin = n; }
	public void setShowValue(boolean b) { m_showValue = b; }
	public void setMinPoint(ConditionalFormatValue p) { m_min = p; }
	public void setMaxPoint(ConditionalFormatValue p) { m_max = p; }
	public void setBarColor(Color c) { m_color = c; }
}
