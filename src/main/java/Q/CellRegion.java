package Q;

import java.util.ArrayList;

/**
 * A region: a list of areas.
 */
public class CellRegion {
	public void add(CellArea area) {
		areas.add(area);
	}

	final ArrayList<CellArea> areas = new ArrayList<CellArea>();
}
