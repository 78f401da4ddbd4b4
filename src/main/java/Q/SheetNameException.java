package Q;

public class SheetNameException extends ZI.YC {
    /**
     * Error kinds for invalid sheet and code names. Other ETypes can still be passed in.
     */
    public static final ZI.OF.EType eInvalidSheetName = new ZI.OF.EType(SheetNameMessages.class, 1073741859);
    public static final ZI.OF.EType eInvalidCodeName = new ZI.OF.EType(SheetNameMessages.class, 1073741860);

    public SheetNameException(ZI.OF.EType eType) {
        super(eType);
    }
}
