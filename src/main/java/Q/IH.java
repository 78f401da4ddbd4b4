package Q;

/**
 * Sheet interface.
 */
public interface IH {

	public String getName();

	public WI getBook();
}
