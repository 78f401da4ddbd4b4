package Q;

/**
 * A region of cells named in a formula.
 */
public class FormulaRegion {
}
