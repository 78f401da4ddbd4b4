package Q;

/**
 * A consolidation range.
 */
public class ConsolidationRange {
}
