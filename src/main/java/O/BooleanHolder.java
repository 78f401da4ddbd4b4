package O;

/**
 * A mutable boolean, used as an out-parameter.
 */
public class BooleanHolder
{
  private boolean value;

  public void set( boolean value )
  {
    this.value = value;
  }
}
