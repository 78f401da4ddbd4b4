package Q;

/**
 * A formula writer (binary form); the engine hands none out.
 */
public class FormulaWriter {
}
