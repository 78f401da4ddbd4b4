package B;

/**
 * Date scale. Unit type codes 0 days, 5 months, 7 years. NaN marks automatic values.
 */
public class FF extends NF
{
    int unitType;

    FF()
    {
        type = 2;
    }

    public double getMajorUnitInterval()
    {
        return getMajorUnit();
    }

    public int getMajorUnitType()
    {
        return unitType;
    }
}
