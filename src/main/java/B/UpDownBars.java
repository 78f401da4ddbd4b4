package B;

/**
 * Up or down bars of a line group.
 */
public class UpDownBars extends BackDrop
{
}
