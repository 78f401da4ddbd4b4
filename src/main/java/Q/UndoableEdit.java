package Q;

/**
 * An undoable edit of a book or sheet.
 */
public class UndoableEdit {
}
