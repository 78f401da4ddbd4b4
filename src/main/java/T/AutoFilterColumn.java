package T;

import java.util.ArrayList;

/**
 * The criteria of one autofilter column.
 */
public class AutoFilterColumn {
  /** Custom filter: operators 1 <, 2 =, 3 <=, 4 >, 5 <>, 6 >= (0 none), values and the and/or join. */
  public int m_op1, m_op2;
  public String m_value1, m_value2;
  public boolean m_and;
  /** Values to show; null stands for blanks. */
  public final ArrayList<String> m_values = new ArrayList<String>();
  /** Top 10 filter. */
  public String m_top10Value;
  public boolean m_top, m_percent;
  public int m_count;

  public void initializeCustomFilter( int op1, int op2, String value1, String value2, boolean and )
  {
    m_op1 = op1; m_op2 = op2; m_value1 = value1; m_value2 = value2; m_and = and;
  }

  public void initializeFilterCriteriaValues( String value1, String value2 )
  {
    m_values.add( value1 );
    m_values.add( value2 );
  }

  public void initializeTop10Filter( String filterValue, boolean top, boolean percent, int count )
  {
    m_top10Value = filterValue; m_top = top; m_percent = percent; m_count = count;
  }
}
