/*
 * Counts nested begin/end pairs; each end must follow a begin.
 */
package ZI;

public class NestingCounter {
    public void begin() {
        ++depth;
    }

    public void end() {
        assert depth > 0;
        --depth;
    }

    private int depth = 0;
}
