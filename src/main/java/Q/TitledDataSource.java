package Q;

/**
 * A chart data source with a title.
 */
public interface TitledDataSource extends B.ChartDataSource {
	String getTitle();
}
