package N;

/**
 * One text run: its font and its first character.
 */
public class TextRun {
	public FontFormat m_font;
	public int m_iPos;
}
