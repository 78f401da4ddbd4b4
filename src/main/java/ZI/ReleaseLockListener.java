package ZI;

import java.util.EventListener;

/**
 * Called once on the outermost release of a group's lock.
 */
public interface ReleaseLockListener extends EventListener {
    void onRelease();
}
