package N;

import ZI.CopyContext;

/**
 * An alignment: the horizontal alignment, with the flags telling which properties are
 * explicitly defined.
 */
public class AlignmentFormat extends AlignmentProperties {
    protected AlignmentFormat(AlignmentFormat source, CopyContext wi) {
        owner = source.owner;
    }

    public AlignmentFormat(AlignmentOwner owner) {
        this.owner = owner;
        init();
    }

    public void init() {
        super.init();
        horizontalAlignment = eHorizontalGeneral;
    }

    /**
     * Sets the fields directly, so no setter rule runs on the copied values.
     */
    public void copy(ZI.CopyableBase source, CopyContext wi) {
        AlignmentFormat src = (AlignmentFormat) source;
        horizontalAlignment = src.horizontalAlignment;
        super.copy(source, wi);
    }

    public void setHorizontalAlignment(AlignmentProperties.EHorizontal eHorizontal) {
        horizontalAlignment = eHorizontal;
        setDefineProp(eHorizontalAlignment, true);
    }

    /**
     * Only the horizontal alignment and word wrap are supported here.
     */
    public void validateProperty(ZI.PropertyBag.EProperty property) throws ZI.NotSupportedException {
        if (property != eHorizontalAlignment && property != eWordWrap) {
            throw new ZI.NotSupportedException();
        }
    }

    /**
     * Maps the codes 1 left, 2 center, 3 right, 5 justify and 7 distributed.
     */
    public AlignmentProperties.EHorizontal getEHorizontal(short code) throws ZI.LibraryException {
        switch (code) {
            case 1:
                return eHorizontalLeft;
            case 2:
                return eHorizontalCenter;
            case 3:
                return eHorizontalRight;
            case 5:
                return eHorizontalJustify;
            case 7:
                return eHorizontalDistributed;
        }
        throw new ZI.LibraryException("horizontal alignment code " + code);
    }

    public String toString() {
        return "horizontal=" + horizontalAlignment;
    }

    protected AlignmentProperties.EHorizontal horizontalAlignment;
    private final AlignmentOwner owner;
}
