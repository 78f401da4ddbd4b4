package J;

/**
 * Shape format view: fill, pen and shadow.
 */
public interface LC
{
    boolean isDefaultFormat();

    boolean isFillUsed();

    N.OZ getFill();

    boolean isLineUsed();

    N.PZ getPen();

    boolean isShadow();
}
