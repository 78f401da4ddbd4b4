package DI;

import java.util.HashMap;

/**
 * Namespace registry: the default namespace of unprefixed element names and the prefixes
 * that enum constants use before their first '_'.
 */
public class XmlNamespaces {
	final String defaultNamespaceUri;
	final HashMap<String, String> urisByPrefix = new HashMap<String, String>();

	public XmlNamespaces(String defaultNsUri) {
		this.defaultNamespaceUri = defaultNsUri;
	}

	public void add(String prefix, String uri) {
		urisByPrefix.put(prefix, uri);
	}
}
