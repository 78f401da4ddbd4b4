package T;

/**
 * Makes filters; the engine hands none out.
 */
public class FilterProducer {
}
