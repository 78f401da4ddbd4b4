/*
 * Holds a name fixed at creation, a kind and one value. Each typed setter replaces the value with
 * its boxed argument, and setPropertyType records the kind without checking it against the value.
 */
package P;

import java.util.Date;

/** One custom document property: its name, kind and value. */
public class CustomDocumentProperty {
	final String name;
	CustomPropertyType type;
	Object value;

	CustomDocumentProperty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setPropertyType(CustomPropertyType type) {
		this.type = type;
	}

	public void setText(String v) {
		value = v;
	}

	public void setDateTime(Date v) {
		value = v;
	}

	public void setDouble(double v) {
		value = v;
	}

	public void setInt32(int v) {
		value = v;
	}

	public void setInteger(int v) {
		value = v;
	}

	public void setBoolean(boolean v) {
		value = v;
	}
}
