package P;

import java.util.Date;

/** One custom document property: its name, kind and value. */
public class P_2 {
	final String I;
	GI Z;
	Object B;

	P_2(String name) {
		this.I = name;
	}

	public String getName() {
		return I;
	}

	public Object getValue() {
		return B;
	}

	public void setPropertyType(GI type) {
		Z = type;
	}

	public void setText(String v) {
		B = v;
	}

	public void setDateTime(Date v) {
		B = v;
	}

	public void setDouble(double v) {
		B = v;
	}

	public void setInt32(int v) {
		B = v;
	}

	public void setInteger(int v) {
		B = v;
	}

	public void setBoolean(boolean v) {
		B = v;
	}
}
