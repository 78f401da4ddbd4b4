package SI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An opened zip package. Parts are read into memory once; names match without the leading
 * '/', ignoring case, %-escapes decoded.
 */
public class ZipPackage {
	private final String zipFilePath;
	private final HashMap<String, ZipEntry> entriesByName = new HashMap<String, ZipEntry>();
	private final HashMap<String, byte[]> partBytes = new HashMap<String, byte[]>();

	public ZipPackage(String zipFilePath) throws IOException {
		this.zipFilePath = zipFilePath;
		try (ZipFile zip = new ZipFile(zipFilePath)) {
			for (ZipEntry e : java.util.Collections.list(zip.entries())) {
				if (!e.isDirectory()) {
					String k = key(e.getName());
					entriesByName.put(k, e);
					partBytes.put(k, zip.getInputStream(e).readAllBytes());
				}
			}
		}
	}

	private static String key(String name) {
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		try {
			name = URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			// a bad escape is kept as written
		}
		return name.toLowerCase();
	}

	/** A fresh stream over the whole part, or null when the package has none. */
	public InputStream GetPart(String name) {
		byte[] data = partBytes.get(key(name));
		return data == null ? null : new ByteArrayInputStream(data);
	}

	public ZipEntry GetZipEntry(String name) {
		return entriesByName.get(key(name));
	}

	public String getZipFilePath() {
		return zipFilePath;
	}
}
