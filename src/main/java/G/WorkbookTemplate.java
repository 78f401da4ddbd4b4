package G;

/**
 * A workbook template.
 */
public class WorkbookTemplate {
}
