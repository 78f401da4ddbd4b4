package BI;

import ZI.WorkbookGroup;
import ZI.StringToken;
import ZI.WeightTable;

/**
 * The resources of a group's UI locale. The strings are hidden: a look-up answers with a form of
 * its key, "#" and the id.
 */
public class LocaleResources {
    protected LocaleResources() {
    }

    public static LocaleResources getResources(WorkbookGroup group) {
        return new LocaleResources();
    }

    public String getString(int id) {
        return "#" + id;
    }

    public StringToken getStringToken(WeightTable weightTable, int id) {
        return new StringToken(getString(id), weightTable);
    }

    /**
     * Puts arg in place of {0}, or after the format when it has no place for it.
     */
    public static String formatString(String format, String arg) {
        return format.contains("{0}") ? format.replace("{0}", arg) : format + " " + arg;
    }
}
