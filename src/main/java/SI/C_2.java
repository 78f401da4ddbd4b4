package SI;

import java.util.ArrayList;
import java.util.Hashtable;

/** One relationships part: id to relationship, ids kept in document order. */
public class C_2 {
	private final Hashtable I = new Hashtable();
	private final ArrayList<String> Z = new ArrayList<String>();

	public C_2() {
	}

	/** A relationship without an id cannot be looked up and is not kept. */
	public void Add(String id, Z_2 rel) {
		if (id != null && I.put(id, rel) == null) {
			Z.add(id);
		}
	}

	public Hashtable getRelations() {
		return I;
	}

	public Z_2 getRelation(String id) {
		return id == null ? null : (Z_2) I.get(id);
	}

	public String getTarget(String id) {
		Z_2 r = getRelation(id);
		return r == null ? null : r.getTarget();
	}

	/** The target of the first relationship of that type, or null. */
	public String FindRelationByContentType(String relType) {
		ArrayList<String> all = FindRelationByContentTypes(relType);
		return all.isEmpty() ? null : all.get(0);
	}

	public ArrayList<String> FindRelationByContentTypes(String relType) {
		ArrayList<String> out = new ArrayList<String>();
		for (String id : Z) {
			Z_2 r = (Z_2) I.get(id);
			if (relType.equals(r.getType())) {
				out.add(r.getTarget());
			}
		}
		return out;
	}
}
