/*
 * Checks how a WorkbookGroup hands out WeightTable instances per locale id, how a table ranks
 * characters for comparison, which sheet names it says need quoting, and what the resource lookups
 * return when no text is loaded. Each test builds its own groups.
 */
package ZI;

import static org.junit.Assert.*;

import org.junit.Test;

public class WeightTableTest {
    @Test
    public void oneTablePerLocaleKeptOnTheGroup() {
        WorkbookGroup g = new WorkbookGroup();
        WeightTable t = g.getWeightTable();
        // Locale id 0 gives back the group's own default table.
        assertSame(t, WeightTable.getWeightTable(g, 0));
        // A different id builds a separate table, cached on the group so the next lookup returns
        // the same instance.
        WeightTable u = WeightTable.getWeightTable(g, 1033);
        assertNotSame(t, u);
        assertSame(u, WeightTable.getWeightTable(g, 1033));
        // ids that are not a language with a region fall back to the fixed default
        assertSame(t, WeightTable.getWeightTable(g, 0x40000001));
        // Tables belong to one group: another group, or a lookup without a group, gets its own.
        assertNotSame(t, new WorkbookGroup().getWeightTable());
        assertNotSame(t, WeightTable.getWeightTable(null));
    }

    @Test
    public void weightsFollowCharacterOrder() {
        WeightTable t = new WorkbookGroup().getWeightTable();
        // Case folds to one weight while letters still rank alphabetically: 'a' ties 'A' and sorts
        // below 'B'.
        assertEquals(t.getParseWeight('a'), t.getParseWeight('A'));
        assertTrue(t.getParseWeight('a') < t.getParseWeight('B'));
        assertEquals('\u4e00', t.getParseWeight('\u4e00'));
        assertTrue(t.isLetter(t.getParseWeight('Z')));
        assertFalse(t.isLetter(t.getParseWeight('1')));
        StringComparator vj = new WorkbookGroup().getStringComparator();
        char[] abc = "abc".toCharArray();
        // With the last argument true, case is ignored; with false, "abc" sorts after "ABC".
        assertEquals(0, vj.compare(abc, 3, "ABC".toCharArray(), 3, true));
        assertTrue(vj.compare(abc, 3, "ABC".toCharArray(), 3, false) > 0);
        assertTrue(vj.compare(abc, 3, "abd".toCharArray(), 3, true) < 0);
        // Lengths are passed apart from the arrays, so the first 2 chars compared with all 3 make
        // the shorter prefix smaller.
        assertTrue(vj.compare(abc, 2, abc, 3, true) < 0);
    }

    @Test
    public void sheetNamesNeedingQuotes() {
        WeightTable t = new WorkbookGroup().getWeightTable();
        assertFalse(t.needsQuotes("Sheet1"));
        assertFalse(t.needsQuotes("_data.2"));
        assertFalse(t.needsQuotes(new TextBuffer("Total")));
        // Empty names, spaces, leading digits, apostrophes, and names shaped like A1 or R1C1 cell
        // references in either case, even a bare "C", all need quotes.
        for (String s : new String[] {"", "My Sheet", "1st", "O'Brien", "A1", "xfd12", "R1C1", "r2", "C"}) {
            assertTrue(s, t.needsQuotes(s));
        }
    }

    @Test
    public void resourcesAnswerWithTheKey() {
        WorkbookGroup g = new WorkbookGroup();
        BI.LocaleResources r = BI.LocaleResources.getResources(g);
        // With no text loaded, both resource classes answer "#" followed by the key.
        assertEquals("#1073741867", r.getString(1073741867));
        assertEquals("#5", X.PivotResources.getResources(g).getString(5));
        assertEquals("a 3 b", BI.LocaleResources.formatString("a {0} b", "3"));
        // A pattern without a {0} placeholder gets the argument appended after a space: "#7" with
        // "k" gives "#7 k".
        assertEquals("#7 k", X.PivotResources.formatString(r.getString(7), "k"));
        assertEquals("#1073741870", g.m_stTrue.getText());
        assertSame(g.getWeightTable(), g.m_stTrue.weightTable);
    }
}
