package Q;

import java.util.ArrayList;

/**
 * A region: a list of areas.
 */
public class DG {
	public void add(SK area) {
		areas.add(area);
	}

	final ArrayList<SK> areas = new ArrayList<SK>();
}
