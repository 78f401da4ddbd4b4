package Q;

/**
 * One area of a multi-area range.
 */
public class RangeArea extends CellArea {
  public RangeArea( int row1, int col1, int row2, int col2 )
  {
    super( row1, col1, row2, col2 );
  }
}
