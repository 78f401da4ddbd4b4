package B;

/**
 * A chart data source.
 */
public interface ChartDataSource
{
}
