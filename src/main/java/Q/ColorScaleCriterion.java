package Q;

import java.awt.Color;

/**
 * A colour-scale criterion: a value and its colour.
 */
public class ColorScaleCriterion extends ConditionalFormatValue {
	Color m_color;

	public void setFormatColorRGB(Color color) { m_color = color; }
}
