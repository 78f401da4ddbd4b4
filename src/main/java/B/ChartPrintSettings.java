/*
 * Holds a chart's print setup: six margins, a paper size code, the first page number, orientation,
 * black-and-white and automatic-numbering flags, the copy count and two printer resolutions.
 */
package B;

/**
 * Chart print settings; margins in inches.
 */
public class ChartPrintSettings
{
    public static final short kPaperLetter = 1;
    public short m_sRes;
    public short m_sVRes;
    /**
     * The order is bottom, left, right, top, header, footer, matching the getters and the
     * attribute order ChartReader reads.
     */
    double[] margins = { 0.75, 0.7, 0.7, 0.75, 0.3, 0.3 };
    short paperSize = kPaperLetter;
    int startPage = 1;
    /**
     * ChartReader clears landscape only for an explicit portrait orientation.
     */
    boolean landscape = true;
    boolean noColor;
    boolean autoPageNumbering = true;
    int copies = 1;

    public double getBottomMargin()
    {
        return margins[0];
    }

    public double getLeftMargin()
    {
        return margins[1];
    }

    public double getRightMargin()
    {
        return margins[2];
    }

    public double getTopMargin()
    {
        return margins[3];
    }

    public double getHeaderMargin()
    {
        return margins[4];
    }

    public double getFooterMargin()
    {
        return margins[5];
    }

    public short getPaperSize()
    {
        return paperSize;
    }

    public int getStartPageNumber()
    {
        return startPage;
    }

    public boolean isLandscape()
    {
        return landscape;
    }

    public boolean isNoColor()
    {
        return noColor;
    }

    public boolean isAutoPageNumbering()
    {
        return autoPageNumbering;
    }

    public int getNumCopies()
    {
        return copies;
    }
}
