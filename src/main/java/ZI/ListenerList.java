/*
 * Keeps event listeners under the list's own lock and hands each event to every listener through
 * the subclass's notifyListener.
 */
package ZI;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

/**
 * A listener list; subclasses make the typed call.
 */
public abstract class ListenerList {
    public synchronized void addListener(EventListener l) {
        // Duplicates are kept, so a listener added twice is notified twice; remove drops only its
        // first occurrence.
        listeners.add(l);
    }

    public synchronized void removeListener(EventListener l) {
        listeners.remove(l);
    }

    public synchronized void clear() {
        listeners.clear();
    }

    public void fireEvent(EventObject event) {
        EventListener[] a;
        synchronized (this) {
            // Snapshot under the lock and notify outside it, so a listener may add or remove
            // listeners during dispatch without a ConcurrentModificationException; such changes
            // take effect from the next event.
            a = listeners.toArray(new EventListener[listeners.size()]);
        }
        for (EventListener l : a) {
            notifyListener(l, event);
        }
    }

    protected abstract void notifyListener(EventListener l, EventObject event);

    private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();
}
