package X;

import ZI.DC;

/**
 * The pivot resources: the same look-ups as BI.I_2.
 */
public class I_2 extends BI.I_2 {
    private I_2() {
    }

    public static I_2 getResources(DC group) {
        return new I_2();
    }
}
