/*
 * Adds merge-cells, shrink-to-fit and indent to the inherited alignment format and copies them
 * along with the base state. Each setter also marks its property as defined. Indent and horizontal
 * alignment keep each other consistent: a nonzero indent moves a defined alignment that is neither
 * left nor right to left, and choosing such an alignment clears a defined nonzero indent.
 */
package Q;

import ZI.CopyContext;

/**
 * Excel alignment format.
 */
public class CellAlignment extends N.AlignmentFormat implements SpreadsheetAlignment
{
  private boolean mergeCells;
  private boolean shrinkToFit;
  private int     indent;

  protected CellAlignment( CellAlignment source, CopyContext copier )
  {
    super( source, copier );
  }

  public CellAlignment( N.AlignmentOwner owner )
  {
    super( owner );
  }

  @Override
  public void init()
  {
    super.init();
    // Runs after super.init() so that general replaces whatever horizontal default the base sets.
    horizontalAlignment = eHorizontalGeneral;
  }

  @Override
  public ZI.Copyable newInstance( CopyContext copier )
  {
    return new CellAlignment( this, copier );
  }

  @Override
  public void copy( ZI.CopyableBase source, CopyContext copier )
  {
    // source must be a CellAlignment, or the cast fails.
    CellAlignment src = (CellAlignment) source;
    mergeCells = src.mergeCells;
    shrinkToFit = src.shrinkToFit;
    indent = src.indent;
    super.copy( source, copier );
  }

  public boolean isShrinkToFit()
  {
    return shrinkToFit;
  }

  public void setShrinkToFit( boolean shrinkToFit )
  {
    this.shrinkToFit = shrinkToFit;
    setDefineProp( eShrinkToFit, true );
  }

  public boolean isMergeCells()
  {
    return mergeCells;
  }

  public void setMergeCells( boolean mergeCells )
  {
    this.mergeCells = mergeCells;
    setDefineProp( eMergeCells, true );
  }

  public int getIndent()
  {
    return indent;
  }

  public void setIndent( int indent )
  {
    // Clamps to 0..250, so 300 becomes 250 and -5 becomes 0.
    this.indent = Math.max( 0, Math.min( indent, 250 ) );
    setDefineProp( eIndent, true );
    // The recursion ends: setHorizontalAlignment(left) never calls back into setIndent, because
    // its check only fires for alignments other than left and right.
    if ( this.indent != 0 && isDefineProp( eHorizontalAlignment ) && horizontalAlignment != eHorizontalLeft && horizontalAlignment != eHorizontalRight )
      setHorizontalAlignment( eHorizontalLeft );
  }

  @Override
  public void setHorizontalAlignment( N.AlignmentProperties.EHorizontal eHorizontal )
  {
    super.setHorizontalAlignment( eHorizontal );
    // Calling setIndent(0) leaves indent at 0, so the check in setIndent stays false and no loop
    // occurs.
    if ( eHorizontal != eHorizontalLeft && eHorizontal != eHorizontalRight && isDefineProp( eIndent ) && indent != 0 )
      setIndent( 0 );
  }

  @Override
  public String toString()
  {
    return super.toString();
  }

  @Override
  public void validateProperty( ZI.PropertyBag.EProperty property ) throws ZI.NotSupportedException
  {
    try
    {
      super.validateProperty( property );
    }
    catch ( ZI.NotSupportedException e )
    {
      // Rejections of N.AlignmentProperties properties are ignored, and all others are rethrown.
      if ( !( property instanceof N.AlignmentProperties.EProperty ) )
        throw e;
    }
  }

  @Override
  public N.AlignmentProperties.EHorizontal getEHorizontal( short HorizontalAlignment ) throws ZI.LibraryException
  {
    // Codes 0, 4 and 6 are mapped here; every other code is left to the base class.
    switch ( HorizontalAlignment )
    {
      case 0:
        return eHorizontalGeneral;
      case 4:
        return eHorizontalFill;
      case 6:
        return eHorizontalCenterAcrossCells;
    }
    return super.getEHorizontal( HorizontalAlignment );
  }
}
