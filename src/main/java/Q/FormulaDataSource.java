package Q;

/**
 * A data source of shared formulas.
 */
public class FormulaDataSource {
}
