package Q;

/**
 * The spreadsheet alignment: merge, shrink to fit and indent over the general alignment.
 */
public interface G_2 {
	public boolean isShrinkToFit();

	public void setShrinkToFit(boolean shrinkToFit);

	public boolean isMergeCells();

	public void setMergeCells(boolean mergeCells);

	public int getIndent();

	public void setIndent(int indent);
}
