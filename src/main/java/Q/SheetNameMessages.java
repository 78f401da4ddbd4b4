package Q;

/**
 * Owner of the sheet and code name error messages.
 */
public class SheetNameMessages {
}
