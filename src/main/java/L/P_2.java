package L;

/**
 * Base interface of the workbook interface.
 */
public interface P_2 {
}
