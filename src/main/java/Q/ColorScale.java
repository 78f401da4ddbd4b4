package Q;

import java.util.ArrayList;

/**
 * A colour scale: its criteria (ColorScaleCriterion) in order.
 */
public class ColorScale {
	final ArrayList m_criteria = new ArrayList();

	public ArrayList getCriteria() {
		return m_criteria;
	}
}
