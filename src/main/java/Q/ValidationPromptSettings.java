package Q;

/**
 * Prompt-box settings of a sheet's validations.
 */
public class ValidationPromptSettings {
	boolean m_visible = true;
	int m_hPos, m_vPos;

	public void setPromtBoxVisible(boolean b) { m_visible = b; }
	public void setPromtBoxHPos(int n) { m_hPos = n; }
	public void setPromtBoxVPos(int n) { m_vPos = n; }
}
