package Q;

/**
 * A formula reader (binary form); the engine hands none out.
 */
public class FormulaReader {
}
