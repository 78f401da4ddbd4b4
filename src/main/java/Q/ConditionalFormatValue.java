package Q;

/**
 * A conditional-format value: num 0, min 1, max 2, percent 3, formula 4, percentile 5.
 */
public class ConditionalFormatValue {
	int m_type;
	String m_value;

	public void setType(int type) { m_type = type; }
	public void setValue(String value) { m_value = value; }
}
