package B;

/**
 * Date scale. Unit type codes 0 days, 5 months, 7 years. NaN marks automatic values.
 */
public class DateScale extends ValueScale
{
    int unitType;

    DateScale()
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
