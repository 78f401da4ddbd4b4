package Q;

/**
 * A chart data source with a title.
 */
public interface IJ extends B.ChartDataSource {
	String getTitle();
}
