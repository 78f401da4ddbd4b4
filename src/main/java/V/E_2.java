package V;

/**
 * A container of pivot fields: a pivot table (AJ) or a pivot cache (YZ).
 */
public interface E_2 extends ZI.RB {
}
