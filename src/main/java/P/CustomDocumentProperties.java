/*
 * Keeps custom properties in the order Add creates them, with no check on names, so a repeated
 * name adds a second entry.
 */
package P;

import java.util.ArrayList;

/** Custom document properties, in file order. */
public class CustomDocumentProperties {
	final ArrayList<CustomDocumentProperty> properties = new ArrayList<CustomDocumentProperty>();

	public int getCount() {
		return properties.size();
	}

	public CustomDocumentProperty get(int index) {
		return properties.get(index);
	}

	public CustomDocumentProperty Add(String name) {
		CustomDocumentProperty p = new CustomDocumentProperty(name);
		properties.add(p);
		return p;
	}
}
