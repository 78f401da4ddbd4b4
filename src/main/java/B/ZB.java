package B;

/**
 * Up or down bars of a line group.
 */
public class ZB extends P_2
{
}
