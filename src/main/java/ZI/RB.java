package ZI;

/**
 * An object that can be copied through a copy context.
 */
public interface RB {
    /**
     * The copy of this object in the context, made and registered on first request.
     */
    RB clone(SI_2 copier);

    /**
     * The copy already made in the context, or this object when it is not being copied.
     */
    RB getDstCopy(SI_2 copier);
}
