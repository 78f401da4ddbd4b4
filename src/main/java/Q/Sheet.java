/*
 * Minimal sheet contract: a name and the book that owns it.
 */
package Q;

/**
 * Sheet interface.
 */
public interface Sheet {

	public String getName();

	public Workbook getBook();
}
