package Q;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/** Base of the package readers: the package, the reader context and the code mappers. */
public abstract class XlsxReaderBase extends PartPaths {
	protected SI.ZipPackage m_package;
	protected ReaderContext m_context;
	// external-link number ("1", "2", ...) to the linked file
	protected java.util.Hashtable m_externalLinkFiles;

	public static class FillPatternData {
		public int m_pattern;
		public N.ColorRef m_fgColor;
		public N.ColorRef m_bgColor;
		public int GradientStyle;
		public int GradientVariant;
	}

	/** Slots: 0 top, 1 bottom, 2 left, 3 right, 4 diagonal. */
	public static class BordersData {
		public int[] BorderStyle = new int[5];
		public N.ColorRef[] BorderColorIndex = new N.ColorRef[5];
		public boolean m_bDiagonalUp;
		public boolean m_bDiagonalDown;
	}

	public static class Control {
		public int m_shapeId;
		public String m_relId;
		public SI.Relationship m_relation;
		public String m_name;
		public String m_altContentXml;
	}

	public static class ZipArchiveItem {
		public final String m_name;
		public final byte[] m_data;

		public ZipArchiveItem(String name, byte[] data) {
			this.m_name = name;
			this.m_data = data;
		}
	}

	protected XlsxReaderBase(SI.ZipPackage pkg, ReaderContext ctx) {
		this.m_package = pkg;
		this.m_context = ctx;
	}

	public abstract void Construct();

	public abstract DifferentialFormat getDxf(int dxfId);

	public abstract ZI.ValueFormat getDxfValueFormat(int valueFormatId);

	public abstract ThemeColors getTheme();

	private static final List<String> PATTERNS = Arrays.asList("none", "solid", "mediumGray", "darkGray", "lightGray",
			"darkHorizontal", "darkVertical", "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal",
			"lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625");
	private static final List<String> GRADIENTS = Arrays.asList("Horizontal", "Vertical", "Diagonl_Up", "Diagonl_Down",
			"From_Corner", "From_Center");
	private static final List<String> SCHEMES = Arrays.asList("none", "major", "minor");
	/** Codes follow the conditional-format record: 1 between … 8 lessThanOrEqual, then the text operators. */
	private static final List<String> CF_OPERATORS = Arrays.asList("none", "between", "notBetween", "equal",
			"notEqual", "greaterThan", "lessThan", "greaterThanOrEqual", "lessThanOrEqual", "containsText",
			"notContains", "beginsWith", "endsWith");
	/** Codes: 1 cellIs, 2 expression, then the later rule types. */
	private static final List<String> CF_TYPES = Arrays.asList("none", "cellIs", "expression", "colorScale",
			"dataBar", "iconSet", "top10", "uniqueValues", "duplicateValues", "containsText", "notContainsText",
			"beginsWith", "endsWith", "containsBlanks", "notContainsBlanks", "containsErrors", "notContainsErrors",
			"timePeriod", "aboveAverage");

	/** [n] before a sheet or name, not a table column such as T[1] or T[[#Totals],[1]] */
	private static final java.util.regex.Pattern EXT_BOOK = java.util.regex.Pattern.compile("(?<![\\w\\[\\]])\\[(\\d+)\\](?![\\],);\\s+\\-*/&=<>^%:]|$)");

	/** File formula text as the parser takes it: external books by name, no future-function prefixes. */
	protected String toParserFormula(String fileFormula) {
		if (fileFormula == null) {
			return null;
		}
		String f = fileFormula.replace("_xlfn.", "").replace("_xlws.", "");
		if (m_externalLinkFiles == null) {
			return f;
		}
		java.util.regex.Matcher m = EXT_BOOK.matcher(f);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Object file = m_externalLinkFiles.get(m.group(1));
			m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(file == null ? m.group() : "[" + file + "]"));
		}
		return m.appendTail(sb).toString();
	}

	/** ST_PatternType in schema order; null or unknown gives 0 (none). */
	protected int StringToFillPattern(String patternType) {
		return Math.max(0, PATTERNS.indexOf(patternType));
	}

	protected int StringToExcelGradientStyle(String style) {
		return GRADIENTS.indexOf(style);
	}

	/** Two-stop linear gradient: style and variant from the angle in degrees. */
	protected void SetGradientStyleVariant(FillPatternData out, double degree) {
		int d = ((int) Math.round(degree) % 360 + 360) % 360;
		String style = d % 180 == 0 ? "Vertical" : d % 180 == 90 ? "Horizontal" : d % 180 == 45 ? "Diagonl_Up" : "Diagonl_Down";
		out.GradientStyle = StringToExcelGradientStyle(style);
		out.GradientVariant = d < 180 ? 1 : 2;
	}

	/** Indexed colour to palette index: 0..63 and the system colours 64, 65; others give dflt. */
	protected int fixClr(int indexed, int dflt) {
		return indexed >= 0 && indexed <= 65 ? indexed : dflt;
	}

	/** ECMA-376 tint applied to the luminance in HSL. */
	protected Color ConvertColorByTint(Color c, double tint) {
		float r = c.getRed() / 255f, g = c.getGreen() / 255f, b = c.getBlue() / 255f;
		float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		float l = (max + min) / 2, s = 0, h = 0;
		if (max != min) {
			float d = max - min;
			s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
			h = max == r ? (g - b) / d + (g < b ? 6 : 0) : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
			h /= 6;
		}
		l = (float) (tint < 0 ? l * (1 + tint) : l * (1 - tint) + tint);
		if (s == 0) {
			return new Color(l, l, l);
		}
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s, p = 2 * l - q;
		return new Color(hue(p, q, h + 1f / 3), hue(p, q, h), hue(p, q, h - 1f / 3));
	}

	private static float hue(float p, float q, float t) {
		t = t < 0 ? t + 1 : t > 1 ? t - 1 : t;
		float v = t < 1f / 6 ? p + (q - p) * 6 * t : t < 0.5f ? q : t < 2f / 3 ? p + (q - p) * (2f / 3 - t) * 6 : p;
		return Math.max(0, Math.min(1, v));
	}

	/** none 0, major 1, minor 2. */
	protected int getScheme(String scheme) {
		return Math.max(0, SCHEMES.indexOf(scheme));
	}

	/** none 0, single 1, double 2, singleAccounting 0x21, doubleAccounting 0x22. */
	protected int StringToUnderLine(String u) {
		return "single".equals(u) ? 1 : "double".equals(u) ? 2 : "singleAccounting".equals(u) ? 0x21
				: "doubleAccounting".equals(u) ? 0x22 : 0;
	}

	protected int getCFOperator(String operator) {
		return Math.max(0, CF_OPERATORS.indexOf(operator));
	}

	protected int getCFType(String type) {
		return Math.max(0, CF_TYPES.indexOf(type));
	}
}
