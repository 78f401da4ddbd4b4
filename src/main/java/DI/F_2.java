package DI;

import java.io.InputStream;

public class F_2 {
	public F_2() {
	}

	/** A reader on the root element of the part; a missing or malformed part throws B_2. */
	public D_2 createXMLReader(I_2 ns, Class elements, Class attributes, InputStream in, Object hint) throws B_2 {
		try {
			return new D_2(new D_2.Cursor(in), ns, elements, attributes);
		} catch (Exception e) {
			throw new B_2(e);
		}
	}
}
