package DI;

import java.util.HashMap;

/**
 * Namespace registry: the default namespace of unprefixed element names and the prefixes
 * that enum constants use before their first '_'.
 */
public class I_2 {
	final String I;
	final HashMap<String, String> Z = new HashMap<String, String>();

	public I_2(String defaultNsUri) {
		this.I = defaultNsUri;
	}

	public void add(String prefix, String uri) {
		Z.put(prefix, uri);
	}
}
