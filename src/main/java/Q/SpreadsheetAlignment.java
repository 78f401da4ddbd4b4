package Q;

/**
 * The spreadsheet alignment: merge, shrink to fit and indent over the general alignment.
 */
public interface SpreadsheetAlignment {
}
