package ZI;

import java.lang.ref.WeakReference;

/**
 * A node of the weakly held group registry.
 */
class WeakRegistryNode extends WeakReference<Object> {
    WeakRegistryNode(Object referent, WeakRegistryNode next) {
        super(referent);
        m_next = next;
    }

    /**
     * The list without the nodes whose referent is gone; null when none is left.
     */
    static WeakRegistryNode compact(WeakRegistryNode head) {
        while (head != null && head.get() == null) {
            head = head.m_next;
        }
        for (WeakRegistryNode p = head; p != null; p = p.m_next) {
            while (p.m_next != null && p.m_next.get() == null) {
                p.m_next = p.m_next.m_next;
            }
        }
        return head;
    }

    WeakRegistryNode m_next;
}
