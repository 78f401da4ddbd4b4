/*
 * Defines the horizontal alignment values and the alignment property keys as shared constants on a
 * PropertyBag subclass. Each EHorizontal pairs a numeric code with the name its toString returns;
 * the codes run 0 to 7 in declaration order. Each EProperty key passes its name to the
 * ZI.PropertyBag.EProperty constructor.
 */
package N;

/**
 * Alignment properties and horizontal alignment values.
 */
public abstract class AlignmentProperties extends ZI.PropertyBag {
    /**
     * A horizontal alignment with its code.
     */
    public static class EHorizontal {
        /**
         * Package-private, so only code in package N can create values.
         */
        EHorizontal(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public String toString() {
            return name;
        }

        /**
         * The code has no getter here; toString returns only the name.
         */
        private final int code;
        private final String name;
    }

    /**
     * An alignment property.
     */
    public static class EProperty extends ZI.PropertyBag.EProperty {
        EProperty(String name) {
            super(name);
        }
    }

    /**
     * Code 0, the value AlignmentFormat.init sets as its starting alignment.
     */
    public static final EHorizontal eHorizontalGeneral = new EHorizontal(0, "general");
    public static final EHorizontal eHorizontalLeft = new EHorizontal(1, "left");
    public static final EHorizontal eHorizontalCenter = new EHorizontal(2, "center");
    public static final EHorizontal eHorizontalRight = new EHorizontal(3, "right");
    public static final EHorizontal eHorizontalFill = new EHorizontal(4, "fill");
    public static final EHorizontal eHorizontalJustify = new EHorizontal(5, "justify");
    /**
     * Code 6 prints as "centerContinuous", not as its constant's name.
     */
    public static final EHorizontal eHorizontalCenterAcrossCells = new EHorizontal(6, "centerContinuous");
    public static final EHorizontal eHorizontalDistributed = new EHorizontal(7, "distributed");

    public static final EProperty eHorizontalAlignment = new EProperty("horizontalAlignment");
    public static final EProperty eWordWrap = new EProperty("wordWrap");
    public static final EProperty eMergeCells = new EProperty("mergeCells");
    public static final EProperty eShrinkToFit = new EProperty("shrinkToFit");
    public static final EProperty eIndent = new EProperty("indent");
}
