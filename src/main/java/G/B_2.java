package G;

/**
 * A workbook template.
 */
public class B_2 {
}
