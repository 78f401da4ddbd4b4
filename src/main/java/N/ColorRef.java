package N;

/**
 * A colour: a palette index, optionally with its own 24-bit RGB value (-1 when it has none).
 */
public class ColorRef {
	private final int m_rgb;
	private final int m_index;

	public ColorRef(int paletteIndex) {
		this(-1, paletteIndex);
	}

	public ColorRef(int rgb24, int paletteIndex) {
		m_rgb = rgb24 == -1 ? -1 : rgb24 & 0xFFFFFF;
		m_index = paletteIndex;
	}

	public ColorRef(int rgb, boolean isRgb) {
		this(isRgb ? rgb : -1, isRgb ? ColorPalette.DEFAULT.getNearestPaletteIndex(rgb, 8) : rgb);
	}

	/** The RGB value; a palette-only colour is looked up in the default palette. */
	public int getRGB() {
		return m_rgb != -1 ? m_rgb : ColorPalette.DEFAULT.getRGB(m_index);
	}

	public int getIndex() {
		return m_index;
	}
}
