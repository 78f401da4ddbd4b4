/*
 * Splits a number-format code into sections at unquoted, unescaped semicolons, takes bracketed
 * colour and condition tags out of each section, and gives each section a kind from the text that
 * is left. The constructors pick a built-in code by its index. parse replaces the code with the
 * parser's string form, and unparse writes the stored code back unchanged.
 */
package ZI;

import java.util.ArrayList;
import java.util.List;

/**
 * Value (number) format: a format code split into its sections (up to four, separated by ';'),
 * each with its colour, condition and kind. Built-in formats are created by id.
 */
public class ValueFormat {
    public static final int GENERAL = 0, NUMBER = 1, PERCENT = 2, SCIENTIFIC = 3, DATE = 4, TEXT = 5;

    /**
     * The array index is the built-in id. Null entries are ids with no fixed code, and the
     * constructor maps them to General.
     */
    private static final String[] BUILT_IN = { "General", "0", "0.00", "#,##0", "#,##0.00",
        "$#,##0_);($#,##0)", "$#,##0_);[Red]($#,##0)", "$#,##0.00_);($#,##0.00)", "$#,##0.00_);[Red]($#,##0.00)",
        "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??", "mm-dd-yy", "d-mmm-yy", "d-mmm", "mmm-yy",
        "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss", "m/d/yy h:mm", null, null, null, null, null, null,
        null, null, null, null, null, null, null, null, "#,##0 ;(#,##0)", "#,##0 ;[Red](#,##0)",
        "#,##0.00;(#,##0.00)", "#,##0.00;[Red](#,##0.00)", "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)",
        "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)",
        "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)",
        "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)", "mm:ss", "[h]:mm:ss",
        "mmss.0", "##0.0E+0", "@" };

    /** One section of a format code; text is the code without its colour and condition. */
    public static class Section {
        public String text, color, condition;
        public int kind;
    }

    public int m_id;
    public boolean m_bUsed;
    public String m_code;
    public Section[] m_sections;

    public ValueFormat() {
        this(0, false);
    }

    /** The built-in format id (General when id has no fixed code). */
    public ValueFormat(int id, boolean used) {
        m_id = id;
        m_bUsed = used;
        // For example, id 3 gives "#,##0", while id 30 (a null entry) or id -1 gives "General".
        setCode(id >= 0 && id < BUILT_IN.length && BUILT_IN[id] != null ? BUILT_IN[id] : "General");
    }

    public void parse(WorkbookGroup group, StringParser code, Object unused, BasicLocaleInfo locale) {
        setCode(code.toString());
    }

    public void unparse(WorkbookGroup group, BasicLocaleInfo locale, TextBuffer out) {
        out.append(m_code);
    }

    public void setUsed() {
        m_bUsed = true;
    }

    private void setCode(String code) {
        m_code = code;
        List<Section> list = new ArrayList<Section>();
        Section s = new Section();
        StringBuilder text = new StringBuilder();
        boolean quoted = false;
        // The loop runs one step past the end and treats that step as ';', so the last section is
        // closed by the same branch as the others. For example, "0;(0)" gives the sections "0" and
        // "(0)".
        for (int i = 0; i <= code.length(); i++) {
            char c = i < code.length() ? code.charAt(i) : ';';
            if (quoted) {
                quoted = c != '"';
                text.append(c);
            } else if (c == '"') {
                quoted = true;
                text.append(c);
            } else if (c == '\\' || c == '_' || c == '*') {
                text.append(c);
                // The character after an escape, skip-width or fill is copied literally, so a
                // following '"', '[' or ';' is not treated as syntax.
                if (++i < code.length())
                    text.append(code.charAt(i));
            } else if (c == '[' && code.indexOf(']', i) > i) {
                // A '[' with no later ']' skips this branch and is kept as plain text.
                String b = code.substring(i + 1, code.indexOf(']', i));
                // Moves i onto the ']' so that the loop's i++ steps past it. For "[Red]0", b is
                // "Red" and i goes from 0 to 4.
                i += b.length() + 1;
                // Other bracket tags, such as "[h]", stay in the text. A second condition or
                // colour in the same section replaces the first.
                if (b.matches("[<>=].*"))
                    s.condition = b;
                else if (b.matches("(?i)black|blue|cyan|green|magenta|red|white|yellow|color\\d+"))
                    s.color = b;
                else
                    text.append('[').append(b).append(']');
            } else if (c == ';') {
                s.text = text.toString();
                s.kind = kindOf(s.text);
                list.add(s);
                s = new Section();
                text.setLength(0);
            } else {
                text.append(c);
            }
        }
        m_sections = list.toArray(new Section[0]);
    }

    /** The kind of a section, looking only at characters outside quotes, escapes and fills. */
    private static int kindOf(String text) {
        // Quoted literals, escaped, skip and fill pairs, and "[$...]" tags are removed first, so
        // their letters are not counted. For example, "\"days\" 0" becomes NUMBER.
        String t = text.replaceAll("\"[^\"]*\"?|[\\\\_*].|\\[\\$[^\\]]*\\]", "");
        if (t.trim().equalsIgnoreCase("General"))
            return GENERAL;
        if (t.indexOf('@') >= 0)
            return TEXT;
        // The order of these checks matters: "@" is tested before the date letters. "[h]:mm:ss"
        // keeps its "h" and so becomes DATE.
        if (t.matches("(?is).*[ymdhs].*"))
            return DATE;
        if (t.matches("(?s).*[Ee][+-].*"))
            return SCIENTIFIC;
        if (t.indexOf('%') >= 0)
            return PERCENT;
        return NUMBER;
    }
}
