package Q;

/**
 * A formula or range error of a given code.
 */
public class XS extends ZI.OF {
	public static final int eBadRC = 1;

	public XS(int code) {
		super("XS#" + code);
	}
}
