package Q;

/**
 * A chart data source with a title.
 */
public interface IJ extends B.UI {
	String getTitle();
}
