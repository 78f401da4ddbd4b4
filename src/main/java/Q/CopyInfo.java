package Q;

/**
 * Copy information; hands out source handles.
 */
public class CopyInfo {
	public static synchronized int newSourceHandle() {
		return ++lastHandle;
	}

	private static int lastHandle;
}
