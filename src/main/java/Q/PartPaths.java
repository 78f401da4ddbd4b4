package Q;

/** Part-name helpers of the package reader. Results carry no leading '/'. */
public class PartPaths {
	/** Resolves target against the folder baseDir (with or without a trailing '/'). */
	public static String CombinePath(String baseDir, String target) {
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		String path = target.startsWith("/") ? target : baseDir + "/" + target;
		for (String s : path.split("/")) {
			if (s.equals("..")) {
				if (!parts.isEmpty()) {
					parts.remove(parts.size() - 1);
				}
			} else if (!s.isEmpty() && !s.equals(".")) {
				parts.add(s);
			}
		}
		return String.join("/", parts);
	}

	/** xl/tables/table1.xml gives xl/tables/_rels/table1.xml.rels. */
	public static String GetCorrespondingRelations(String partPath) {
		int i = partPath.lastIndexOf('/');
		return partPath.substring(0, i + 1) + "_rels/" + partPath.substring(i + 1) + ".rels";
	}
}
