package ZI;

/**
 * An object that can be copied through a copy context.
 */
public interface Copyable {
    /**
     * The copy of this object in the context, made and registered on first request.
     */
    Copyable clone(CopyContext copier);

    /**
     * The copy already made in the context, or this object when it is not being copied.
     */
    Copyable getDstCopy(CopyContext copier);
}
