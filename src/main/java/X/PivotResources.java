package X;

import ZI.WorkbookGroup;

/**
 * The pivot resources: the same look-ups as BI.LocaleResources.
 */
public class PivotResources extends BI.LocaleResources {
    private PivotResources() {
    }

    public static PivotResources getResources(WorkbookGroup group) {
        return new PivotResources();
    }
}
