package Q;

/**
 * Border side codes used with BorderFormat.setStyle and BorderFormat.setColor.
 */
public final class BorderSides {
	public static final int eBorderInsideHoriz = 4;
	public static final int eBorderInsideVert = 5;
}
