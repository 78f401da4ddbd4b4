package N;

/**
 * A theme colour: the resolved colour plus the theme index and tint it came from.
 */
public class ThemeColor extends ColorRef {
	public final int m_theme;
	public final double m_tint;

	public ThemeColor(ColorRef base, int theme, double tint) {
		super(base.getRGB(), base.getIndex());
		m_theme = theme;
		m_tint = tint;
	}
}
