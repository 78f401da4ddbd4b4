/*
 * Coordinates a group of members that share one counted lock, locale data, string comparison and
 * pooled string parsers. Every constructed group is entered in a static, weakly held registry that
 * findAvailable scans, and groups given a name are also kept in a static named list, so setName
 * can move a member into an existing group of that name. The lock is counted per owner object, can
 * be handed between groups with unwindLock and rewindLock, and fires the release-lock listeners
 * once on its outermost release. Copies share the source's locale data but get their own
 * comparator, weight table and workers.
 */
package ZI;

import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Locale;

/**
 * A group of members (GroupMember) sharing one lock, locale settings and
 * string parser pools.
 */

public class WorkbookGroup extends SharedCopyable {
    /**
     * Creates a group using the default locales.
     */
    public WorkbookGroup() {
        // Zero for either locale means the default locale id, which the next constructor
        // substitutes.
        this(0, 0);
    }

    public WorkbookGroup(int uiLocale, int formatLocale) {
        // add the group to the registry and clear out old entries.
        synchronized (LOCK) {
            // The registry holds groups only weakly, so an unused group can be collected;
            // compacting on each insert drops nodes whose group is gone, and the new node goes in
            // front, so the registry runs newest first.
            registry = new WeakRegistryNode(this, WeakRegistryNode.compact(registry));
        }

        // install the default locale info factory.
        I18n.setDefaultLocaleInfoFactory();

        for (int ii = 0; ii < workers.length; ++ii) {
            workers[ii] = new GroupWorker(this);
        }

        // initialize the locales
        this.formatLocale = formatLocale != 0? formatLocale :
                                               I18n.getDefault();

        // The parameter is reassigned in two steps: zero becomes the default id, then an id that
        // is not positive or has any of the top four bits set fails isAvailableUILocale and falls
        // back to the fixed default id.
        uiLocale = uiLocale != 0? uiLocale : I18n.getDefault();
        this.uiLocale = I18n.isAvailableUILocale(uiLocale)?
                         uiLocale :
                         1415342;

        // obtain the locale data
        basicLocaleInfo = getBasicLocaleInfo(this.formatLocale, this.uiLocale);
        // Both infos come from I18n's static caches, which are keyed by format locale alone, so
        // groups with the same format locale share the same objects.
        extendedLocaleInfo = getExtendedLocaleInfo(this.formatLocale, this.uiLocale);

        codePage = I18n.getCodePage(this.uiLocale);

        // Reads the basicLocaleInfo field assigned just above, so this line must stay after that
        // assignment; m_bMetric is not final, and sharedCopy carries it into copies.
        m_bMetric = getBasicLocaleInfo().m_bMetric;

        BI.LocaleResources r = BI.LocaleResources.getResources(this);
        
        m_ctDecimalSeparator = basicLocaleInfo.m_ctDecimalSeparator;

        stringComparator = I18n.getStringComparator(this);

        // The weight table must exist before the TRUE/FALSE tokens, which are built against it;
        // the comparator fetches the table from the group on each compare, so its position
        // relative to this line does not matter.
        weightTable = WeightTable.getWeightTable(this);

        m_stFalse = r.getStringToken(weightTable, 1073741871);
        m_stTrue = r.getStringToken(weightTable, 1073741870);

        initialized = true;
    }

    /**
     * Used by sharedNewInstance. The copy joins the registry but not the named list, and starts
     * with no name, no members and no lock owner; locale infos and TRUE/FALSE tokens are shared
     * with grp by reference, while comparator, weight table and workers are made for the copy.
     */
    protected WorkbookGroup(WorkbookGroup grp, CopyContext copier) {
        super(grp, copier);

        // add the group to the registry and clear out old entries.
        synchronized (LOCK) {
            registry = new WeakRegistryNode(this, WeakRegistryNode.compact(registry));
        }

        formatLocale = grp.formatLocale;
        uiLocale = grp.uiLocale;
        codePage = grp.codePage;

        basicLocaleInfo = grp.basicLocaleInfo;
        extendedLocaleInfo = grp.extendedLocaleInfo;
        m_stFalse = grp.m_stFalse;
        m_stTrue = grp.m_stTrue;

        m_ctDecimalSeparator = grp.m_ctDecimalSeparator;

        stringComparator = I18n.getStringComparator(this);

        weightTable = WeightTable.getWeightTable(this);

        for (int ii = 0; ii < workers.length; ++ii) {
            workers[ii] = new GroupWorker(this);
        }

        initialized = true;
    }

    protected Copyable sharedNewInstance(CopyContext copier) {
        return new WorkbookGroup(this, copier);
    }

    /**
     * Carries over the mutable settings, which the copy constructor leaves at their field initial
     * values, then defers to the base copy.
     */
    protected void sharedCopy(CopyableBase src, CopyContext copier) {
        digitSubstitution = ((WorkbookGroup)src).digitSubstitution;
        m_bMetric = ((WorkbookGroup)src).m_bMetric;
        m_bShowChartTips = ((WorkbookGroup)src).m_bShowChartTips;

        super.sharedCopy(src, copier);
    }

    /**
     * Double-checked creation: the volatile field lets the unsynchronized first test see a pool
     * built by another thread, and the second test inside LOCK stops two threads from each
     * building one. Every group that calls this ends up with the same pool of up to 64 threads.
     */
    public void useThreadPool() {
        if (threadPool == null) {
            if (sharedThreadPool == null) {
                synchronized (LOCK) {
                    if (sharedThreadPool == null) {
                        sharedThreadPool = new ThreadPool(1, 64);
                    }
                }
            }
            threadPool = sharedThreadPool;
        }
    }

    /**
     * Null until useThreadPool has been called on this group.
     */
    public ThreadPool getThreadPool() {
        return threadPool;
    }

    public String getName() {
        return name;
    }

    /**
     * Synchronized on the group itself, the same monitor that getLock waits on.
     */
    public synchronized void add(GroupMember member) {
        members.add(member);
        member.setGroup(this);
    }

    public synchronized void remove(GroupMember member) {
        member.setGroup(null);
        members.remove(member);

        // A named group that loses its last member leaves the named list, so setName no longer
        // finds it; unnamed groups are never in that list.
        if (members.getSize() == 0 && name != null) {
            unlink(this);
        }
    }

    /**
     * Moves member to the group that should hold it under name, and returns that group; it is this
     * group when nothing changes. An empty name counts as null. For a name, the named list is
     * searched and a match is used; with no match, the group is renamed in place if member is its
     * only member, and otherwise a fresh group takes the name. For null, a named group with one
     * member just drops its name; otherwise the member moves to a fresh unnamed group.
     */
    public WorkbookGroup setName(String name, GroupMember member)
        throws LibraryException {

        WorkbookGroup group = this;
        // Captured so the target group can be locked for the same owner and can inherit this
        // group's lock depth.
        Object lockOwner = owner;

        if (name != null && name.length() == 0) {
            name = null;
        }

        if (name != null) {
            synchronized (LOCK) {
                WorkbookGroup p = head;

                while (true) {
                    if (p == null) {
                        if (members.getSize() == 1) {
                            group = this;

                            // Only a group not yet in the named list is prepended, so renaming a
                            // listed group does not link it twice.
                            if (this.name == null) {
                                prepend(this);
                            }

                            this.name = name;
                        } else {
                            group = new WorkbookGroup();

                            prepend(group);

                            group.name = name;
                        }

                        break;
                    }

                    if (p.name.equals(name)) {
                        group = p;
                        break;
                    }

                    p = p.nextInList;
                }
            }
        } else if (this.name != null) {
            synchronized (LOCK) {
                if (members.getSize() == 1) {
                    this.name = null;
                    unlink(this);
                } else {
                    group = new WorkbookGroup();
                }
            }
        }

        // The target is locked first so it stays held across the handover. Removing the member may
        // unlink this group, its whole lock depth is then released here and rebuilt on the target,
        // and finally the extra hold taken first is dropped. Example: depth 2 here; the target
        // goes to 1, rewind makes it 3, and the release leaves 2.
        if (group != this) {
            group.getLock(lockOwner);

            try {
                remove(member);

                // move this group's lock count over to the new group
                int lockCount = unwindLock();

                group.rewindLock(lockOwner, lockCount);

                group.add(member);
            } finally {
                group.releaseLock();
            }
        }

        return group;
    }

    /**
     * Compares by identity with the current thread, the owner that the no-argument lock methods
     * use.
     */
    public boolean hasLock() {
        return owner == Thread.currentThread();
    }

    public boolean hasLock(Object lockOwner) {
        return owner == lockOwner;
    }

    public void getLock() {
        getLock(Thread.currentThread());
    }
    
    public boolean canGetLock() {
        return canGetLock(Thread.currentThread());
    }
    
    /**
     * Returns false without blocking when someone else owns the lock; otherwise takes it for
     * lockOwner.
     */
    public boolean canGetLock(Object lockOwner) {
        if (owner != null && owner != lockOwner) {
            return false;
        }
        getLock(lockOwner);
        return true;
    }

    /**
     * Reentrant: a repeat request by the current owner only bumps the count. Anyone else waits on
     * the group's monitor until there is no owner, and waitCount counts those waiters for
     * checkForInterrupt.
     */
    public void getLock(Object lockOwner) {
        if (lockOwner == owner) {
            ++lockCount;
            return;
        }

        boolean interrupted = false;
        while (true) {
            synchronized (this) {
                // The owner is tested again on every pass, because the waiter that notify wakes
                // may find that another caller has already taken the lock.
                if (owner != null) {
                    // We'll use wait/notify. However we need a counter
                    // of threads waiting for the group so that checkForInterrupt
                    // can determine if a thread is waiting.
                    try {
                        ++waitCount;
                        wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    } finally {
                        --waitCount;
                    }
                } else {
                    owner = lockOwner;
                    lockCount = 1;
                    break;
                }
            }
        }
        // An interrupt while waiting does not stop the wait; the thread's status is set again
        // once the lock is held.
        if (interrupted) Thread.currentThread().interrupt();
    }

    public void releaseLock() {
        releaseLock(Thread.currentThread());
    }

    /**
     * Listeners fire while the count is still 1, so they run with the lock still held; when the
     * count then reaches 0, the owner is cleared and one waiter, if any, is woken.
     */
    public void releaseLock(Object lockOwner) {
        if (lockCount == 1) {
            notifyReleaseLock();
        }
        
        if (--lockCount == 0) {
            synchronized (this) {
                owner = null;

                if (waitCount != 0) {
                    notify();
                }
            }
        }
    }

    public int unwindLock() {
        return unwindLock(Thread.currentThread());
    }

    /**
     * Releases the lock fully, whatever its depth, and returns that depth for rewindLock; if
     * lockOwner does not hold the lock, it does nothing and returns 0. Example: at depth 3 the
     * count is set to 1, released once, and 3 is returned.
     */
    public int unwindLock(Object lockOwner) {
        int lockCount = 0;

        if (hasLock(lockOwner)) {
            lockCount = this.lockCount;
            this.lockCount = 1;
            releaseLock(lockOwner);
        }

        return lockCount;
    }

    /**
     * Restores a depth returned by unwindLock: getLock supplies one hold and the addition supplies
     * the rest; 0 does nothing. Example: 3 on an unheld lock gives 1 from getLock, then 1 + 2 = 3.
     */
    public void rewindLock(int lockCount) {
        if (lockCount > 0) {
            getLock(Thread.currentThread());

            this.lockCount += lockCount - 1;
        }
    }

    public void rewindLock(Object lockOwner, int lockCount) {
        if (lockCount > 0) {
            getLock(lockOwner);

            this.lockCount += lockCount - 1;
        }
    }

    /**
     * Lets a long operation under the lock see that other threads are waiting for it and stop with
     * InterruptedException.
     */
    public void checkForInterrupt()
        throws InterruptedException {
        if (waitCount > 0) {
            throw new InterruptedException();
        }
    }

    /**
     * Also called from setName while LOCK is already held; Java monitors are reentrant, so the
     * nested synchronized does not block.
     */
    private static void prepend(WorkbookGroup group) {
        synchronized (LOCK) {
            group.nextInList = head;
            head = group;
        }
    }

    /**
     * Expects group to be in the named list, and walks from head to its predecessor.
     */
    private static void unlink(WorkbookGroup group) {
        synchronized (LOCK) {
            if (head == group) {
                head = group.nextInList;
            } else {
                WorkbookGroup p = head;

                while (p.nextInList != group) {
                    p = p.nextInList;
                }

                p.nextInList = group.nextInList;
            }

            group.nextInList = null;
        }
    }
    
    public final int getFormatLocale() {
        return formatLocale;
    }
    
    public final int getUILocale() {
        return uiLocale;
    }
    
    /**
     * I18n.getLanguage returns at least two characters, falling back to "en", so the substring
     * cannot fail.
     */
    public final Locale getJavaUILocale() {
        return new Locale(I18n.getLanguage(uiLocale).substring(0, 2),
                          I18n.getCountry(uiLocale));
    }

    public final short getCodePage() {
        return codePage;
    }

    /**
     * Locale objects are cached per group, keyed by object type and two keys.
     */
    public final LocaleObject getLocaleObj(int id, int key1, int key2) {
        return localeObjects.get(id, key1, key2);
    }
    
    public final void addLocaleObj(LocaleObject hb) {
        localeObjects.add(hb);
    }
                                   
    public final BasicLocaleInfo getBasicLocaleInfo() {
        return basicLocaleInfo;
    }

    /**
     * Uses locale as both the format locale and the UI locale.
     */
    public final BasicLocaleInfo getBasicLocaleInfo(int locale) {
        return I18n.getBasicLocaleInfo(this, locale, locale);
    }

    public final BasicLocaleInfo getBasicLocaleInfo(int formatLocale, int uiLocale) {
        return I18n.getBasicLocaleInfo(this, formatLocale, uiLocale);
    }

    public final ExtendedLocaleInfo getExtendedLocaleInfo() {
        return extendedLocaleInfo;
    }

    public final ExtendedLocaleInfo getExtendedLocaleInfo(int formatLocale, int uiLocale) {
        return I18n.getExtendedLocaleInfo(this, formatLocale, uiLocale);
    }

    public final StringComparator getStringComparator() {
        return stringComparator;
    }

    /**
     * Reuses the group's two scratch buffers instead of allocating, so their earlier content is
     * replaced.
     */
    public boolean equalsIgnoreCase(String s1, String s2) {
        compareBuf1.init(s1);
        compareBuf2.init(s2);

        return compareBuf1.equalsIgnoreCase(compareBuf2);
    }

    public short getDigitSubstitution() {
        return digitSubstitution;
    }

    public final WeightTable getWeightTable() {
        return weightTable;
    }
    
    /**
     * Each pool is a LIFO stack linked through m_next; a popped parser has m_next cleared, so it
     * keeps no link into the pool.
     */
    public StringParser getStringParser() {
        StringParser parser = parserPool;
        if (parser != null) {
            parserPool = parser.m_next;
            parser.m_next = null;
        } else {
            parser = new StringParser(this);
        }
        return parser;
    }

    /**
     * Draws from the separate pool of parsers that own a buffer, since init(String) reuses a
     * parser's own TextBuffer when it has one.
     */
    public StringParser getStringParser(String source) {
        StringParser parser = lockedParserPool;
        if (parser != null) {
            lockedParserPool = parser.m_next;
            parser.m_next = null;
        } else {
            parser = new StringParser(this);
        }
        parser.init(source);
        return parser;
    }

    /**
     * Sends the parser back to the pool matching ownsBuffer; a borrowed parser drops its char
     * array so the pool does not keep the caller's text alive. A released parser must not be used
     * again, because a later get can hand it out.
     */
    public void release(StringParser parser) {
        if (parser.ownsBuffer) {
            parser.m_next = lockedParserPool;
            lockedParserPool = parser;
        } else {
            parser.m_chars = null;          // clean up references
            parser.m_next = parserPool;
            parserPool = parser;
        }
    }
    
    /**
     * init with a char range sets ownsBuffer false, so release returns this parser to the plain
     * pool.
     */
    public StringParser getStringParser(char[] chars, int offset, int size) {
        StringParser parser = getStringParser();
        parser.init(chars, offset, size);
        return parser;
    }

    public StringParser getStringParser(StringParser source) {
        StringParser parser = getStringParser();
        parser.copy(source);
        return parser;
    }

    public StringParser getStringParser(TextBuffer source) {
        StringParser parser = getStringParser();
        parser.init(source);
        return parser;
    }

    public void append(double n, TextBuffer to, CharToken options) {
        doubleFormatter.appendDoubleToBuf(n, to, options);
    }

    /**
     * Same as append, but clears to first, so it holds only the formatted number.
     */
    public void init(double n, TextBuffer to, CharToken options) {
        to.clear();
        doubleFormatter.appendDoubleToBuf(n, to, options);
    }

    /**
     * Drops both pools; pooled parsers become collectable, and later requests build new ones.
     */
    public void gc() {
        lockedParserPool = null;
        parserPool = null;
    }

    /**
     * Looked up once from the locale resources, then cached.
     */
    public String getApplicationName() {
        if (applicationName == null) {
            applicationName = BI.LocaleResources.getResources(this).getString(1073742045);
        }
        return applicationName;
    }

    /**
     * Cached on first use; an absent user.name property gives "".
     */
    public String getUserName() {
        if (userName == null) {
            userName = System.getProperty("user.name");

            if (userName == null) {
                userName = "";
            }
        }
        return userName;
    }

    /**
     * Compacts the registry, then scans it newest first for a group whose lock the current thread
     * holds, or, without lockedOnly, also an unowned group. The first match wins, so an unowned
     * group ahead of one held by this thread is returned. Returns null when nothing matches.
     */
    public static WorkbookGroup findAvailable(boolean lockedOnly) {
        WorkbookGroup group = null;

        synchronized (LOCK) {
            Thread thread = Thread.currentThread();

            for (WeakRegistryNode p = registry = WeakRegistryNode.compact(registry); p != null; p = p.m_next) {
                WorkbookGroup t = (WorkbookGroup)p.get();

                if (t != null) {
                    if (t.owner == thread) {
                        group = t;
                        break;
                    } else if (t.owner == null && !lockedOnly) {
                        group = t;
                        break;
                    }
                }
            }
        }

        return group;
    }

    public void beginReadingFile() {
        ++readingFileCount;
    }

    public void endReadingFile() {
        --readingFileCount;
    }

    /**
     * One counter serves all groups, so a slot id names the same slot in every group's slot array.
     */
    static int nextId() {
        synchronized (LOCK) {
            return idCounter++;
        }
    }

    //
    // Slot array
    //

    Object getSlot (int idSlot) {
        // A slot that is out of range or unset reads as null.
        return idSlot >= slots.length? null : slots[idSlot];
    }

    /**
     * Grows to double, then keeps doubling until idCounter fits, so any id below idCounter has
     * room. Example: 32 slots, idSlot 40, idCounter 70 gives 64, then 128.
     */
    Object setSlot (int idSlot, Object value) {
        if (idSlot >= slots.length) {
            int size = slots.length * 2;

            while (idCounter > size) {
                size *= 2;
            }

            Object[] array = new Object[size];

            System.arraycopy(slots, 0, array, 0, slots.length);
            slots = array;
        }

        slots[idSlot] = value;

        return value;
    }

    /**
     * A failing listener's throwable is swallowed so the release can proceed; the list is then
     * emptied, so each registration fires on one outermost release only.
     */
    private void notifyReleaseLock() {
        try {
            releaseLockListeners.fireEvent(releaseLockEvent);
        } catch (Throwable t) {
        }
        releaseLockListeners.clear();
    }

    public void addReleaseLockListener(ReleaseLockListener listener) {
        releaseLockListeners.addListener(listener);
    }

    public void removeReleaseLockListener(ReleaseLockListener listener) {
        releaseLockListeners.removeListener(listener);
    }

    //
    // class Trial
    //

    public static class Trial {
        /**
         * The static checked flag, tested again under the class lock, makes a passing check run
         * once per class load. days is the time from now until BC.I; at 15 days or fewer a notice
         * is printed and returned, and at 0 or below TimedOutError is thrown before checked is
         * set, so every later call repeats the check. With BC.I far in the past, every call
         * throws.
         */
        public static String checkTrial() {
            String msg = null;

            if (BC.trial) {
                if (!checked) {
                    synchronized (Trial.class) {
                        if (!checked) {
                            long t = System.currentTimeMillis();
                            // Example: a stamp 10 days ahead gives 10.0, which prints the notice
                            // but does not throw.
                            double days = (BC.I - t) / (24d * 3600d * 1000d);

                            // an expiry more than a year ahead is treated as expired
                            if (days > 365.0) {
                                BC.I = t;
                                days = 0;
                            }

                            Date d = new Date(BC.I);

                            if (days <= 15.0) {
                                msg = "This is a trial version of Gridworks which will expire\n" +
                                      "on or about " + d.toString() + "\n\n" +
                                      "To inquire about purchasing a license, please\n" +
                                      "contact Gridworks at:\n\n" +
                                      "    http://www.gridworks.example\n";

                                System.out.println("\n\n" + msg);
                            }

                            if (days <= 0.0) {
                                throw new Trial.TimedOutError();
                            }

                            checked = true;
                        }
                    }
                }
            }

            return msg;
        }

        //
        // class Trial.TimedOutError
        //

        public static class TimedOutError extends Error {
            public TimedOutError() {
                super("This trial version of Gridworks has timed out.\n\n" +
                      "To inquire about purchasing a license, please\n" +
                      "contact Gridworks at:\n\n" +
                      "    http://www.gridworks.example\n");
            }
        }

        //
        // Fields
        //

        private static boolean checked = false;
    }

    /**
     * Lets the generic listener list call the typed ReleaseLockListener callback.
     */
    static private abstract class Event extends EventObject {
        protected abstract void deliverTo(ReleaseLockListener listener);

        Event(WorkbookGroup source) {
            super(source);
        }
    }

    /**
     * ListenerList's generic hook casts back to the typed event and listener, so each listener's
     * onRelease is called.
     */
    private static class ReleaseLockListenerList extends ListenerList {
        protected void notifyListener(EventListener listener, EventObject event) {
            ((Event)event).deliverTo((ReleaseLockListener)listener);
        }
    }

    //
    // Fields
    //

    private static volatile ThreadPool sharedThreadPool;
    private ThreadPool threadPool;        // may or may not be the shared thread pool.

    private String name;

    private int waitCount;        // count of threads waiting for the lock
    private int readingFileCount; // count of file reading tasks
    /**
     * Nesting depth of the owner's holds; 0 when the lock has no owner.
     */
    private int lockCount;
    private Object owner;         // object that owns the lock

    /**
     * Members are added and removed under the group's monitor; setName tests the count to decide
     * between renaming and moving.
     */
    private final TypedList members = new TypedList(GroupMember.class);

    private final LocaleObjectCache localeObjects = new LocaleObjectCache(16);

    private String applicationName;
    private String userName;

    private StringParser parserPool;           // stack of string parsers;
    private StringParser lockedParserPool;     // separate pool used by getStringParser(String)
    private final WeightTable weightTable;
    final ScalarValue scratch = new ScalarValue();
    final TextBuffer compareBuf1 = new TextBuffer();
    final TextBuffer compareBuf2 = new TextBuffer();
    public final IZ tmpDateTime = new IZ();
    final DoubleFormatter textBufferC = new DoubleFormatter();
    final IZ textBufferB = new IZ();
    private final DoubleFormatter doubleFormatter = new DoubleFormatter();
    /**
     * Per-group values indexed by ids from nextId.
     */
    private Object[] slots = new Object[32];

    /**
     * Guards the registry, the named list, idCounter and creation of the shared thread pool.
     */
    private static final Object LOCK = new Object();
    /**
     * Weak list of every constructed group, newest first.
     */
    private static WeakRegistryNode registry;
    private static int idCounter;
    /**
     * Head of the list of named groups, linked through nextInList.
     */
    private static WorkbookGroup head;
    private WorkbookGroup nextInList;

    private final boolean initialized;

    /**
     * Four workers, made for this group by each constructor.
     */
    final GroupWorker[] workers = new GroupWorker[4];
    private final ReleaseLockListenerList releaseLockListeners = new ReleaseLockListenerList();

    /**
     * One event object is reused for every release notification.
     */
    private final Event releaseLockEvent = new Event(this) {
        protected void deliverTo(ReleaseLockListener listener) {
            listener.onRelease();
        }
    };

    private final int formatLocale;
    private final int uiLocale;
    private final short codePage;
    private short digitSubstitution = 0x0002;

    private final BasicLocaleInfo basicLocaleInfo;
    private final ExtendedLocaleInfo extendedLocaleInfo;

    public final StringToken m_stTrue;
    public final StringToken m_stFalse;
    public final CharToken m_ctDecimalSeparator;

    public boolean m_bMetric;
    public boolean m_bShowChartTips = true;

    final StringComparator stringComparator;
    /**
     * Stamped when the group object is created, copies included.
     */
    final Date created = new Date();
}
