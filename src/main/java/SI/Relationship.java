/*
 * An immutable pair of a relationship's target and type, kept and looked up by Relationships.
 */
package SI;

/** One relationship: its target and type. */
public class Relationship {
	private final String target;
	private final String type;

	public Relationship(String target, String type) {
		this.target = target;
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public String getType() {
		return type;
	}
}
