package Q;

/**
 * A formula or range error of a given code.
 */
public class FormulaException extends ZI.LibraryException {
	public static final int eBadRC = 1;

	public FormulaException(int code) {
		super("XS#" + code);
	}
}
