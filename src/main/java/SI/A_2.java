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
public class A_2 {
	private final String I;
	private final HashMap<String, ZipEntry> Z = new HashMap<String, ZipEntry>();
	private final HashMap<String, byte[]> B = new HashMap<String, byte[]>();

	public A_2(String zipFilePath) throws IOException {
		this.I = zipFilePath;
		try (ZipFile zip = new ZipFile(zipFilePath)) {
			for (ZipEntry e : java.util.Collections.list(zip.entries())) {
				if (!e.isDirectory()) {
					String k = key(e.getName());
					Z.put(k, e);
					B.put(k, zip.getInputStream(e).readAllBytes());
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
		byte[] data = B.get(key(name));
		return data == null ? null : new ByteArrayInputStream(data);
	}

	public ZipEntry GetZipEntry(String name) {
		return Z.get(key(name));
	}

	public String getZipFilePath() {
		return I;
	}
}
