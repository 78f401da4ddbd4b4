package X;

import ZI.DC;

/**
 * The pivot resources: the same look-ups as BI.LocaleResources.
 */
public class PivotResources extends BI.LocaleResources {
    private PivotResources() {
    }

    public static PivotResources getResources(DC group) {
        return new PivotResources();
    }
}
