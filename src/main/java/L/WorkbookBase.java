package L;

/**
 * Base interface of the workbook interface.
 */
public interface WorkbookBase {
}
