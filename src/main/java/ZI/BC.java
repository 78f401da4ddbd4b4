package ZI;

/**
 * The trial fields. The flag is on and the expiry is already past, so the check always refuses.
 */
final class BC {
    static final boolean trial = true;
    static long I = Long.MIN_VALUE / 2; // far enough back that no clock setting reaches it
}
