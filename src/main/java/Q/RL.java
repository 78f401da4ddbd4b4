package Q;

/**
 * Write options.
 */
public class RL {
}
