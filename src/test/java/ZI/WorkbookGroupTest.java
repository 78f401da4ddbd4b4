/*
 * Exercises WorkbookGroup as the holder of locale data, a thread pool, indexed slots, a reentrant
 * lock with owners and release listeners, parser pools, number formatting and copy support. Lock
 * tests start a second thread, poll checkForInterrupt until it throws, then hand the lock over
 * with unwindLock and take it back with rewindLock at the same depth. Naming tests move members
 * between groups and show that the lock depth travels with the member. Each test builds its own
 * groups, and the thread pool is shared between them.
 */
package ZI;

import static org.junit.Assert.*;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class WorkbookGroupTest {
    /**
     * An empty subclass, enough to be added to a group and moved between groups by setName.
     */
    static class Member extends GroupMember {
    }

    @Test
    public void newGroupHasLocaleDataTokensAndTable() {
        WorkbookGroup g = new WorkbookGroup();
        assertEquals(I18n.getDefault(), g.getUILocale());
        // The separator comes from the JVM default DecimalFormatSymbols and is the same token
        // object the basic locale info holds.
        assertEquals(DecimalFormatSymbols.getInstance().getDecimalSeparator(), g.m_ctDecimalSeparator.getChar());
        assertSame(g.getBasicLocaleInfo().m_ctDecimalSeparator, g.m_ctDecimalSeparator);
        assertNotNull(g.getExtendedLocaleInfo());
        assertEquals(1252, g.getCodePage());
        assertSame(WeightTable.getWeightTable(g), g.getWeightTable());
        assertNotNull(g.m_stTrue);
        // The true and false tokens must carry different text.
        assertFalse(g.m_stTrue.getText().equals(g.m_stFalse.getText()));
        assertEquals("#1073742045", g.getApplicationName());
        assertTrue(g.getJavaUILocale().getLanguage().length() >= 2);
        // an unavailable UI locale falls back to the fixed default
        assertEquals(1415342, new WorkbookGroup(0x40000001, 0).getUILocale());
    }

    @Test
    public void sharedThreadPoolAndSlots() throws Exception {
        WorkbookGroup g = new WorkbookGroup();
        WorkbookGroup h = new WorkbookGroup();
        g.useThreadPool();
        h.useThreadPool();
        assertNotNull(g.getThreadPool());
        // Two groups asking for the pool receive one shared instance.
        assertSame(g.getThreadPool(), h.getThreadPool());
        // tasks that wait for each other each get a thread
        CyclicBarrier meet = new CyclicBarrier(3);
        // Three tasks each block in await until the third arrives, so the pool must run at least
        // three at once or the 5-second timeout makes w.get() throw.
        List<Future<Integer>> waits = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            waits.add(g.getThreadPool().submit(() -> meet.await(5, TimeUnit.SECONDS)));
        for (Future<Integer> w : waits)
            w.get();
        Object v = new Object();
        // Slots are indexed by ids from nextId; setSlot returns the stored value, an id never set
        // reads back null, and each group has its own slots.
        int id = WorkbookGroup.nextId();
        assertSame(v, g.setSlot(id + 40, v));
        assertSame(v, g.getSlot(id + 40));
        assertNull(g.getSlot(id + 5000));
        assertNull(h.getSlot(id + 40));
    }

    @Test
    public void registryFindsGroupOwnedByCurrentThread() {
        WorkbookGroup g = new WorkbookGroup();
        g.getLock();
        try {
            // While the current thread holds the lock, findAvailable(true) returns this group.
            assertSame(g, WorkbookGroup.findAvailable(true));
        } finally {
            g.releaseLock();
        }
    }

    @Test
    public void lockDepthAcrossThreadsAndUnwindRewind() throws Exception {
        final WorkbookGroup g = new WorkbookGroup();
        g.getLock();
        // Taken twice, so the depth is 2 before the other thread tries.
        g.getLock();
        final AtomicInteger got = new AtomicInteger();
        final boolean[] could = new boolean[1];
        Thread t = new Thread() {
            public void run() {
                // Without an owner argument, canGetLock reports false while another thread holds
                // the lock; the getLock after it blocks until the main thread unwinds.
                could[0] = g.canGetLock();
                g.getLock();
                got.incrementAndGet();
                g.releaseLock();
            }
        };
        t.start();
        // wait until the other thread blocks on the lock
        while (true) {
            try {
                // checkForInterrupt throws InterruptedException once another thread waits on the
                // lock, which ends this polling loop.
                g.checkForInterrupt();
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertFalse(could[0]);
        assertEquals(0, got.get());
        // unwindLock drops every level at once and returns the depth, 2 here, letting the waiting
        // thread run; passing that depth to rewindLock restores it.
        int depth = g.unwindLock();
        assertEquals(2, depth);
        t.join(5000);
        assertEquals(1, got.get());
        g.rewindLock(depth);
        assertTrue(g.hasLock());
        assertEquals(2, g.unwindLock());
        assertFalse(g.hasLock());
        // With nothing held, unwindLock returns 0.
        assertEquals(0, g.unwindLock());
        // canGetLock takes the lock when it is free, so a release must follow.
        assertTrue(g.canGetLock());
        g.releaseLock();
    }

    @Test
    public void canGetLockTakesItForTheGivenOwner() {
        WorkbookGroup g = new WorkbookGroup();
        Object o = new Object();
        // Given an owner object, canGetLock takes the lock for that object, and releaseLock needs
        // the same object.
        assertTrue(g.canGetLock(o));
        assertTrue(g.hasLock(o));
        g.releaseLock(o);
        assertFalse(g.hasLock(o));
    }

    @Test
    public void releaseListenersRunOnceOnOutermostRelease() {
        WorkbookGroup g = new WorkbookGroup();
        final AtomicInteger calls = new AtomicInteger();
        g.getLock();
        g.getLock();
        // Added inside nested locks, the listener fires only when the depth drops to zero, and a
        // later lock and release does not call it again.
        g.addReleaseLockListener(new ReleaseLockListener() {
            public void onRelease() {
                calls.incrementAndGet();
            }
        });
        g.releaseLock();
        assertEquals(0, calls.get());
        g.releaseLock();
        assertEquals(1, calls.get());
        g.getLock();
        g.releaseLock();
        assertEquals(1, calls.get());
    }

    @Test
    public void setNameRenamesMovesJoinsAndUnnames() throws LibraryException {
        WorkbookGroup a = new WorkbookGroup();
        Member m1 = new Member();
        a.add(m1);
        // A lone member names its own group in place, and a null name clears it.
        assertSame(a, a.setName("core-solo", m1));
        assertEquals("core-solo", a.getName());
        assertSame(a, a.setName(null, m1));
        assertNull(a.getName());

        Member m2 = new Member();
        a.add(m2);
        a.getLock();
        a.getLock();
        // With two members, naming moves m2 into a new group that carries the name and the lock
        // depth.
        WorkbookGroup named = a.setName("core-shared", m2);
        assertNotSame(a, named);
        assertSame(named, m2.group);
        assertEquals("core-shared", named.getName());
        // the member carried the lock depth
        assertFalse(a.hasLock());
        assertEquals(2, named.unwindLock());

        WorkbookGroup b = new WorkbookGroup();
        Member m3 = new Member();
        b.add(m3);
        // A name already in use joins the existing group; m3 brings no lock with it.
        assertSame(named, b.setName("core-shared", m3));
        assertSame(named, m3.group);
        assertFalse(named.hasLock());

        // with two members, unnaming moves the member to a new unnamed group
        WorkbookGroup other = named.setName("", m3);
        // An empty name unnames like null, and the named group keeps its name.
        assertNotSame(named, other);
        assertNull(other.getName());
        assertEquals("core-shared", named.getName());
    }

    @Test
    public void parserPoolsReuseAndLockedPoolKeepsBuffer() {
        WorkbookGroup g = new WorkbookGroup();
        // The parser wraps the array from offset 1 for length 2.
        StringParser p = g.getStringParser(new char[] {'x', 'a', 'b'}, 1, 2);
        assertEquals("ab", p.toString());
        // Release clears the buffer and pools the parser, so the next char or TextBuffer request
        // reuses it.
        g.release(p);
        assertNull(p.m_chars);
        StringParser q = g.getStringParser(new TextBuffer("cd"));
        assertSame(p, q);
        assertEquals("cd", q.toString());

        StringParser s = g.getStringParser("text");
        assertNotSame(p, s);
        g.release(s);
        g.release(q);
        // Unlike p, a parser from the String request keeps its buffer after release and is handed
        // out again for the next String.
        assertNotNull(s.m_chars);
        assertSame(s, g.getStringParser("more"));
        assertEquals("more", s.toString());
        // Wrapping another parser reuses q from the other pool and copies the current text.
        StringParser c = g.getStringParser(s);
        assertSame(q, c);
        assertEquals("more", c.toString());
        // gc empties the pools, so the next request builds a new parser.
        g.gc();
        assertNotSame(q, g.getStringParser());
    }

    @Test
    public void doublesAndIgnoreCase() {
        WorkbookGroup g = new WorkbookGroup();
        TextBuffer b = new TextBuffer("x");
        // init replaces the buffer text with the number, using the given decimal token; append
        // adds after the text, and 100.0 prints without a fraction.
        g.init(1.5, b, new CharToken(','));
        assertEquals("1,5", b.toString());
        g.append(100.0, b, new CharToken('.'));
        assertEquals("1,5100", b.toString());
        // In binary floating point 0.1 + 0.2 is 0.30000000000000004; the output rounds to 0.3, and
        // -1e20 prints in exponent form with a signed exponent.
        g.init(0.1 + 0.2, b, new CharToken('.'));
        assertEquals("0.3", b.toString());
        g.init(-1e20, b, new CharToken('.'));
        assertEquals("-1E+20", b.toString());
        b.clear();
        // appendHex pads to the width with uppercase digits but never truncates: 0xffee at width 2
        // still prints four digits.
        assertEquals("00AB|FFEE", b.appendHex(0xab, 4).append('|').appendHex(0xffee, 2).toString());
        assertTrue(g.equalsIgnoreCase("Sheet", "sHEET"));
        assertFalse(g.equalsIgnoreCase("Sheet", "Sheets"));
    }

    @Test
    public void copyInContextSharesLocaleDataAndBuildsOwnTable() {
        WorkbookGroup g = new WorkbookGroup();
        // Flipping the flag shows that clone copies the setting.
        g.m_bMetric = !g.m_bMetric;
        CopyContext ctx = new CopyContext();
        WorkbookGroup c = (WorkbookGroup) g.clone(ctx);
        assertNotSame(g, c);
        // One context clones a group once; getDstCopy returns that copy, and under a fresh context
        // it returns the source itself.
        assertSame(c, g.clone(ctx));
        assertSame(c, g.getDstCopy(ctx));
        assertSame(g, g.getDstCopy(new CopyContext()));
        assertEquals(g.m_bMetric, c.m_bMetric);
        // Locale data is shared by reference, while the copy builds its own weight table.
        assertSame(g.m_stTrue, c.m_stTrue);
        assertNotSame(g.getWeightTable(), c.getWeightTable());
    }

    @Test
    public void copyHintsOfDJ() {
        HintedSharedCopyable d = new HintedSharedCopyable();
        // setCopyHint returns the previous hint, 0 on a fresh object.
        assertEquals(0, d.setCopyHint(7));
        CopyContext hinted = new CopyContext(7, false, false);
        // The hint matches only a context built with the same value; a default or null context
        // does not.
        assertTrue(d.matchesCopyHint(hinted));
        assertFalse(d.matchesCopyHint(new CopyContext()));
        assertFalse(d.matchesCopyHint(null));
        // A default context still produces a new object.
        assertNotSame(d, d.clone(new CopyContext()));
    }

    @Test
    public void trialAlwaysRefuses() {
        // Run twice to show checkTrial throws TimedOutError on every call, not only the first.
        for (int i = 0; i < 2; i++) {
            try {
                WorkbookGroup.Trial.checkTrial();
                fail();
            } catch (WorkbookGroup.Trial.TimedOutError e) {
            }
        }
    }
}
