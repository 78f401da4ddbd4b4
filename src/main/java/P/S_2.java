package P;

import java.util.ArrayList;

/** Custom document properties, in file order. */
public class S_2 {
	final ArrayList<P_2> I = new ArrayList<P_2>();

	public int getCount() {
		return I.size();
	}

	public P_2 get(int index) {
		return I.get(index);
	}

	public P_2 Add(String name) {
		P_2 p = new P_2(name);
		I.add(p);
		return p;
	}
}
