/*
 * Holds an icon set's settings and up to five criteria.
 */
package Q;

/**
 * An icon set: 0..16 from 3Arrows to 5Quarters, and its criteria.
 */
public class IconSet {
	int m_iconSet = 3;
	boolean m_iconOnly, m_percentile, m_reverse;
	/**
	 * The five slots are null until filled, and getIconCriteria returns this array itself, so
	 * callers fill it in place.
	 */
	final ConditionalFormatValue[] m_criteria = new ConditionalFormatValue[5];

	public void setIconSet(int set) { m_iconSet = set; }
	public void setShowIconOnly(boolean b) { m_iconOnly = b; }
	public void setPercentileValues(boolean b) { m_percentile = b; }
	public void setReverseOrder(boolean b) { m_reverse = b; }
	public ConditionalFormatValue[] getIconCriteria() { return m_criteria; }
}
