package ZI;

/**
 * Compares strings by the weights of the group's weight table.
 */
public class StringComparator {
    StringComparator(WorkbookGroup group) {
        this.group = group;
    }

    /**
     * Negative, 0 or positive as a sorts before, equal to or after b. With ignoreCase only the
     * weights count; otherwise equal weights are ordered by the chars.
     */
    public int compare(char[] a, int la, char[] b, int lb, boolean ignoreCase) {
        WeightTable wt = group.getWeightTable();
        int tie = 0;
        for (int i = 0; i < la && i < lb; i++) {
            int d = wt.getParseWeight(a[i]) - wt.getParseWeight(b[i]);
            if (d != 0) {
                return d;
            }
            if (tie == 0) {
                tie = a[i] - b[i];
            }
        }
        if (la != lb) {
            return la - lb;
        }
        return ignoreCase ? 0 : tie;
    }

    private final WorkbookGroup group;
}
