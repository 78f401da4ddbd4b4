package Q;

/**
 * Border side codes used with MZ.setStyle and MZ.setColor.
 */
public final class LZ {
	public static final int eBorderInsideHoriz = 4;
	public static final int eBorderInsideVert = 5;
}
