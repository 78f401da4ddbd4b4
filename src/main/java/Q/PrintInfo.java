/*
 * Holds a sheet's print settings as plain fields with defaults, set one at a time by setters;
 * nothing is checked or derived. Row and column breaks are fixed PageBreaks objects that callers
 * fill through their getters.
 */
package Q;

/**
 * A sheet's print settings.
 */
public class PrintInfo {
	/**
	 * Header and footer start empty rather than null, and m_rid stays null until setRID.
	 */
	String m_header = "", m_footer = "", m_rid;
	/**
	 * Default margins, in whatever unit callers pass: 0.7 left and right, 0.75 top and bottom, 0.3
	 * for header and footer.
	 */
	double m_left = 0.7, m_right = 0.7, m_top = 0.75, m_bottom = 0.75, m_headerMargin = 0.3,
			m_footerMargin = 0.3;
	boolean m_rowHeadings, m_colHeadings, m_gridLines, m_hCentered, m_vCentered, m_leftToRight,
			m_landscape, m_noColor;
	short m_paperSize = 1;
	int m_scale = 100, m_firstPage = 1, m_fitWidth = 1, m_fitHeight = 1, m_copies = 1;
	final PageBreaks m_rowBreaks = new PageBreaks(), m_colBreaks = new PageBreaks();

	/**
	 * setHeader and setFullHeaderString write the same field, so the last call wins; the footer
	 * pair works the same way.
	 */
	public void setHeader(String s) { m_header = s; }
	public void setFooter(String s) { m_footer = s; }
	/** The header as written, with its &L &C &R section codes. */
	public void setFullHeaderString(String s) { m_header = s; }
	public void setFullFooterString(String s) { m_footer = s; }
	public void setLeftPageMargin(double d) { m_left = d; }
	public void setRightPageMargin(double d) { m_right = d; }
	public void setTopPageMargin(double d) { m_top = d; }
	public void setBottomPageMargin(double d) { m_bottom = d; }
	public void setHeaderPageMargin(double d) { m_headerMargin = d; }
	public void setFooterPageMargin(double d) { m_footerMargin = d; }
	public void setShowRowHeadings(boolean b) { m_rowHeadings = b; }
	public void setShowColHeadings(boolean b) { m_colHeadings = b; }
	public void setShowGridLines(boolean b) { m_gridLines = b; }
	public void setHorizontalCentered(boolean b) { m_hCentered = b; }
	public void setVerticalCentered(boolean b) { m_vCentered = b; }
	public void setPaperSize(short s) { m_paperSize = s; }
	public void setScale(int n) { m_scale = n; }
	public void setFirstPageNumber(int n) { m_firstPage = n; }
	public void setFitToWidth(int n) { m_fitWidth = n; }
	public void setFitToHeight(int n) { m_fitHeight = n; }
	public void setLeftToRight(boolean b) { m_leftToRight = b; }
	public void setLandscape(boolean b) { m_landscape = b; }
	public void setNoColor(boolean b) { m_noColor = b; }
	public void setNumberOfCopies(int n) { m_copies = n; }
	public void setRID(String s) { m_rid = s; }
	/**
	 * Returns the owned object, so setBreaks on it changes these print settings directly.
	 */
	public PageBreaks getRowBreaks() { return m_rowBreaks; }
	public PageBreaks getColBreaks() { return m_colBreaks; }
}
