package Q;

/**
 * Style group passed to the calc engine; it carries nothing the engine reads.
 */
public class StyleGroup {
}
