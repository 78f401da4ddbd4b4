package Q;

/**
 * What the engine is initialized with.
 */
public class PZ {
}
