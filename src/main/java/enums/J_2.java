package enums;

import ZI.UB;

/**
 * Writes a gradient as a:gradFill.
 */
public class J_2
{
    public void Serialize(UB xmlw, A_2 a_2)
    {
        xmlw.startElement("a:gradFill");
        xmlw.startElement("a:gsLst");
        for(int i = 0; i < a_2.m_pos.length; i++)
        {
            xmlw.startElement("a:gs");
            xmlw.writeAttribute("pos", a_2.m_pos[i]);
            writeColor(xmlw, a_2.m_color[i]);
            xmlw.finishElement();
        }
        xmlw.finishElement();
        xmlw.startElement("a:lin");
        xmlw.writeAttribute("ang", (int)Math.round(a_2.m_angle * 60000));
        xmlw.writeAttribute("scaled", a_2.m_scaled);
        xmlw.finishElement();
        xmlw.finishElement();
    }

    private static void writeColor(UB xmlw, int rgb)
    {
        ZI.R_2 r_2 = new ZI.R_2();
        r_2.appendHex(rgb & 0xFFFFFF, 6);
        xmlw.writeElement("a:srgbClr", "val", r_2.toString());
    }
}
