package ZI;

/**
 * Context handed to legend items when the legend is applied.
 */
public class NJ {
}
