package Z;

/**
 * A cell's parsed formula. One object serves every cell of a shared formula, since relative
 * references are kept as offsets. An array formula also knows the range it fills.
 */
public class CellFormula extends Q.ParsedFormula {
  public int m_arrayRow1 = -1, m_arrayCol1 = -1, m_arrayRow2 = -1, m_arrayCol2 = -1;

  public CellFormula( Q.ParsedFormula.Tok[] code, int flags )
  {
    super( code, flags );
  }

  public void setArrayRange( Q.CalcEngineApi engine, int row1, int col1, int row2, int col2 )
  {
    m_arrayRow1 = row1; m_arrayCol1 = col1; m_arrayRow2 = row2; m_arrayCol2 = col2;
  }
}
