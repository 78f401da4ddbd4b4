package Q;

/**
 * The area a reference evaluates to.
 */
public class RangeRef extends CellArea {
  public RangeRef( int row1, int col1, int row2, int col2 )
  {
    super( row1, col1, row2, col2 );
  }
}
