package O;

/**
 * A mutable boolean, used as an out-parameter.
 */
public class A_2
{
  private boolean value;

  public void set( boolean value )
  {
    this.value = value;
  }
}
