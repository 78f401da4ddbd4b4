package SI;

/** One relationship: its target and type. */
public class Z_2 {
	private final String I;
	private final String Z;

	public Z_2(String target, String type) {
		this.I = target;
		this.Z = type;
	}

	public String getTarget() {
		return I;
	}

	public String getType() {
		return Z;
	}
}
