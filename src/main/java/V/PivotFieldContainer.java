package V;

/**
 * A container of pivot fields: a pivot table (PivotTable) or a pivot cache (PivotCache).
 */
public interface PivotFieldContainer extends ZI.Copyable {
}
