package N;

/**
 * The colour palette: 64 indexed RGB entries (the standard default palette until a file sets
 * its own), plus 64 and 65 for the system foreground and background.
 */
public class ColorPalette {
	static final ColorPalette DEFAULT = new ColorPalette();

	private final int[] m_rgb = {
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
		0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
		0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
		0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
		0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
		0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
		0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333,
		0x000000, 0xFFFFFF };

	public int getRGB(int index) {
		return index >= 0 && index < m_rgb.length ? m_rgb[index] : 0;
	}

	public int getRed(int index) {
		return getRGB(index) >> 16 & 0xFF;
	}

	public int getGreen(int index) {
		return getRGB(index) >> 8 & 0xFF;
	}

	public int getBlue(int index) {
		return getRGB(index) & 0xFF;
	}

	public void setRGB(int index, int rgb) {
		m_rgb[index] = rgb & 0xFFFFFF;
	}

	/** The index from firstIndex to 63 whose colour is closest to rgb (first one on a tie). */
	public int getNearestPaletteIndex(int rgb, int firstIndex) {
		int best = firstIndex;
		long bestDist = Long.MAX_VALUE;
		for (int i = firstIndex; i < 64; i++) {
			int dr = getRed(i) - (rgb >> 16 & 0xFF), dg = getGreen(i) - (rgb >> 8 & 0xFF), db = getBlue(i) - (rgb & 0xFF);
			long d = dr * dr + dg * dg + db * db;
			if (d < bestDist) {
				best = i;
				bestDist = d;
			}
		}
		return best;
	}
}
