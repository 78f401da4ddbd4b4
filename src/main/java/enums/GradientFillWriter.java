/*
 * Writes a gradient as a DrawingML a:gradFill: a stop list pairing each position with an RGB
 * colour, followed by an a:lin direction element.
 */
package enums;

import ZI.XmlWriter;

/**
 * Writes a gradient as a:gradFill.
 */
public class GradientFillWriter
{
    public void Serialize(XmlWriter xmlw, GradientFill gradient)
    {
        xmlw.startElement("a:gradFill");
        xmlw.startElement("a:gsLst");
        // Stops are read by index from both arrays, so m_color needs at least as many entries as
        // m_pos. An empty m_pos writes an empty a:gsLst.
        for(int i = 0; i < gradient.m_pos.length; i++)
        {
            xmlw.startElement("a:gs");
            xmlw.writeAttribute("pos", gradient.m_pos[i]);
            writeColor(xmlw, gradient.m_color[i]);
            xmlw.finishElement();
        }
        xmlw.finishElement();
        xmlw.startElement("a:lin");
        // The angle in degrees is scaled by 60000 and rounded; for example, 45 degrees is written
        // as 2700000.
        xmlw.writeAttribute("ang", (int)Math.round(gradient.m_angle * 60000));
        xmlw.writeAttribute("scaled", gradient.m_scaled);
        xmlw.finishElement();
        xmlw.finishElement();
    }

    private static void writeColor(XmlWriter xmlw, int rgb)
    {
        ZI.TextBuffer r_2 = new ZI.TextBuffer();
        // Only the low 24 bits of the code are formatted, with width 6; any higher bits are
        // dropped.
        r_2.appendHex(rgb & 0xFFFFFF, 6);
        xmlw.writeElement("a:srgbClr", "val", r_2.toString());
    }
}
