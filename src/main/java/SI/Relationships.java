package SI;

import java.util.ArrayList;
import java.util.Hashtable;

/** One relationships part: id to relationship, ids kept in document order. */
public class Relationships {
	private final Hashtable relationsById = new Hashtable();
	private final ArrayList<String> idsInOrder = new ArrayList<String>();

	public Relationships() {
	}

	/** A relationship without an id cannot be looked up and is not kept. */
	public void Add(String id, Relationship rel) {
		if (id != null && relationsById.put(id, rel) == null) {
			idsInOrder.add(id);
		}
	}

	public Hashtable getRelations() {
		return relationsById;
	}

	public Relationship getRelation(String id) {
		return id == null ? null : (Relationship) relationsById.get(id);
	}

	public String getTarget(String id) {
		Relationship r = getRelation(id);
		return r == null ? null : r.getTarget();
	}

	/** The target of the first relationship of that type, or null. */
	public String FindTargetByRelationType(String relType) {
		ArrayList<String> all = FindTargetsByRelationType(relType);
		return all.isEmpty() ? null : all.get(0);
	}

	public ArrayList<String> FindTargetsByRelationType(String relType) {
		ArrayList<String> out = new ArrayList<String>();
		for (String id : idsInOrder) {
			Relationship r = (Relationship) relationsById.get(id);
			if (relType.equals(r.getType())) {
				out.add(r.getTarget());
			}
		}
		return out;
	}
}
