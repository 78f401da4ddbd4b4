package Q;

import java.util.ArrayList;

/**
 * A colour scale: its criteria (CB) in order.
 */
public class BB {
	final ArrayList m_criteria = new ArrayList();

	public ArrayList getCriteria() {
		return m_criteria;
	}
}
