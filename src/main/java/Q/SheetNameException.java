/*
 * Exception types for invalid sheet names and invalid code names, each tied to a message in
 * SheetNameMessages.
 */
package Q;

public class SheetNameException extends ZI.TypedException {
    public static final ZI.LibraryException.EType eInvalidSheetName = new ZI.LibraryException.EType(SheetNameMessages.class, 1073741859);
    public static final ZI.LibraryException.EType eInvalidCodeName = new ZI.LibraryException.EType(SheetNameMessages.class, 1073741860);

    public SheetNameException(ZI.LibraryException.EType eType) {
        super(eType);
    }
}
