package Z;

import java.util.ArrayList;

/**
 * An external book (supbook) that formulas refer to as [file]Sheet!A1.
 */
public class ExternalBook {
  public String m_name;
  public final ArrayList m_sheets = new ArrayList();
  public final ArrayList m_names = new ArrayList();
  private final RWExternalBook m_rw = new RWExternalBook();

  public RWExternalBook getRWExternalBook()
  {
    return m_rw;
  }

  /** The side through which a reader fills the book. */
  public class RWExternalBook {
    public void setName( String file )
    {
      m_name = file;
    }

    public void addSheets( ArrayList sheets )
    {
      m_sheets.addAll( sheets );
    }

    public void addNames( ZI.WorkbookGroup group, ArrayList names )
    {
      m_names.addAll( names );
    }

    public ExternalBook getSupBook()
    {
      return ExternalBook.this;
    }
  }
}
