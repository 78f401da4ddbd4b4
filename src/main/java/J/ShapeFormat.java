package J;

/**
 * Shape format view: fill, pen and shadow.
 */
public interface ShapeFormat
{
    boolean isDefaultFormat();

    boolean isFillUsed();

    N.FillFormat getFill();

    boolean isLineUsed();

    N.LineFormat getPen();

    boolean isShadow();
}
