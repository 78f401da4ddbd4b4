package N;

/**
 * One text run: its font and its first character.
 */
public class II_2 {
	public T_2 m_font;
	public int m_iPos;
}
