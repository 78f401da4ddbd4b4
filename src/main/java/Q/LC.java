package Q;

/**
 * A cell format as handed out to callers, e.g. the parts a differential format defines.
 */
public class LC extends FS {

	/** Turns every format part on. */
	public void useAllFormats() {
		m_bUseFormat = m_bUseFont = m_bUsePattern = m_bUseBorder = m_bUseLockedAndHidden = m_bUseAlignmentAndWrap = true;
	}

	public MZ getBorderFormat() {
		return m_border;
	}

	/** Applies this format to every area of the range. */
	public void setCellFormats(UE formats) throws ZI.OF {
	}
}
