package P;

/** Kind of a custom document property value. */
public enum CustomPropertyType {
	String, DateTime, Double, Int32, Int, Bool
}
