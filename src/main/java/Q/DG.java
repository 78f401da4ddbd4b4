package Q;

import java.util.ArrayList;

/**
 * A region: a list of areas.
 */
public class DG {
	public void add(SK area) {
		areas.add(area);
	}

	public int size() {
		return areas.size();
	}

	public SK get(int i) {
		return areas.get(i);
	}

	private final ArrayList<SK> areas = new ArrayList<SK>();
}
