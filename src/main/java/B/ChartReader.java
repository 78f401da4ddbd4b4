/*
 * Builds a ChartModel and its ChartData source from the DrawingML chart parts that a sheet drawing
 * references. readDrawing walks each graphicFrame of the drawing, resolves its chart relationship
 * to a part path, and runs a fresh reader over that part. A chart whose parsing throws is skipped;
 * each of the others is wrapped, with its frame name and style, in a SheetChart on the sheet.
 * Within one part, space, chartElement and plotArea hand each child element to a reader method
 * that writes fields straight into the model. Axis ids link groups and axes: group records which
 * AxisSet role each id fills, and plotArea then applies the axis elements through that map.
 */
package B;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the charts of a sheet drawing into the chart model, element for element as Q.ChartXmlWriter writes
 * them back. Markup the model keeps as text (alternate content, pivot parts, data table, text
 * bodies, solid/gradient/pattern fills) is kept as written.
 */
public class ChartReader
{
    /**
     * Namespace of the r:id attributes that point a chart reference or a userShapes element at a
     * relationship.
     */
    private static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    /**
     * The index of a trendlineType here, less one, becomes the trendline type; see trendline.
     */
    private static final String[] TREND = { "linear", "poly", "exp", "log", "power", "movingAvg" };
    /**
     * The index of a symbol is the marker style: none is 0, and an unlisted symbol gives -1, which
     * reads as automatic.
     */
    private static final String[] SYMBOL = { "none", "square", "diamond", "triangle", "x", "star", "dot", "dash", "circle", "plus" };
    /**
     * The index of a dash plus one is the line style, so solid is 1; sysDot and sysDashDot are
     * folded into dot and dashDot before the lookup.
     */
    private static final String[] DASH = { "solid", "dot", "sysDash", "dash", "dashDot", "lgDash", "lgDashDot", "lgDashDotDot", "sysDashDotDot" };
    /**
     * The index of a label position plus one is stored, so outEnd is 1, bestFit is 9, and an
     * unknown or missing position is 0.
     */
    private static final String[] LABEL_POS = { "outEnd", "inEnd", "ctr", "inBase", "t", "b", "l", "r", "bestFit" };
    /**
     * The index of a built-in display unit plus one is stored, so hundreds is 1 and trillions is
     * 9.
     */
    private static final String[] UNITS = { "hundreds", "thousands", "tenThousands", "hundredThousands", "millions", "tenMillions", "hundredMillions", "billions", "trillions" };

    private final Q.Worksheet sheet;
    private final ChartModel chart;
    private final PlotArea plot;
    private final Q.ChartData source;
    /**
     * Maps each axId text to the axis playing that role; group fills it, and plotArea and crossAx
     * look axes up in it.
     */
    private final HashMap<String, ChartAxisImpl> axisById = new HashMap<String, ChartAxisImpl>();
    /**
     * Keyed by object identity, so lookups do not depend on the hashCode that returns an axis's
     * changeable id.
     */
    private final java.util.IdentityHashMap<ChartAxisImpl, AxisSet> setOf = new java.util.IdentityHashMap<ChartAxisImpl, AxisSet>();
    /** the categories' value type is taken from the first series that has categories */
    private boolean catTyped;
    /**
     * The c:style value, 0 when the element has no val; it is handed to the SheetChart.
     */
    private int style;

    /**
     * readDrawing makes one reader per chart part, so the axis maps and catTyped never carry over
     * between charts; the model and data source are built over the book's group.
     */
    private ChartReader(Q.Worksheet sheet)
    {
        this.sheet = sheet;
        ZI.WorkbookGroup group = sheet.getBook().getGroup();
        chart = new ChartModel(group);
        plot = chart.plot;
        source = new Q.ChartData(group);
    }

    /**
     * Reads every chart the drawing part at path (no leading '/') anchors into sheet.m_charts.
     */
    public static void readDrawing(SI.ZipPackage pkg, Q.Worksheet sheet, String path) throws Exception
    {
        // Parts are addressed with a leading '/', which path lacks.
        Hashtable rels = Q.RelationshipsReader.ReadDrawingRels(pkg, "/" + Q.PartPaths.GetCorrespondingRelations(path));
        Element root = SI.DomHelper.parseXML(pkg.GetPart("/" + path)).getDocumentElement();
        // The "*" namespace matches graphicFrame whatever namespace the drawing puts it in.
        NodeList frames = root.getElementsByTagNameNS("*", "graphicFrame");
        for(int i = 0; i < frames.getLength(); i++)
        {
            Element frame = (Element) frames.item(i);
            NodeList ref = frame.getElementsByTagNameNS("http://schemas.openxmlformats.org/drawingml/2006/chart", "chart");
            // The frame's first chart reference names a relationship by r:id; a frame with no
            // reference, or with an id missing from the drawing's relationships, is skipped.
            SI.Relationship rel = ref.getLength() == 0 ? null : (SI.Relationship) rels.get(((Element) ref.item(0)).getAttributeNS(R_NS, "id"));
            if(rel == null)
                continue;
            NodeList nv = frame.getElementsByTagNameNS("*", "cNvPr");
            // The frame name comes from the first cNvPr, and is null when there is none.
            String name = nv.getLength() > 0 ? ((Element) nv.item(0)).getAttribute("name") : null;
            // The relationship target is resolved against the folder of the drawing part, that is,
            // path up to and including its last '/'.
            String part = Q.PartPaths.CombinePath(path.substring(0, path.lastIndexOf('/') + 1), rel.getTarget());
            ChartReader r = new ChartReader(sheet);
            try
            {
                // Any exception while parsing the chart part, such as a NumberFormatException from
                // num, lands in the catch below.
                r.space(SI.DomHelper.parseXML(pkg.GetPart("/" + part)).getDocumentElement(),
                    Q.RelationshipsReader.ReadDrawingRels(pkg, "/" + Q.PartPaths.GetCorrespondingRelations(part)));
            } catch(Exception e)
            {
                // a chart part that can't be read is left out; the sheet's other charts are kept
                continue;
            }
            // Reached only for charts read without an exception, so each SheetChart holds a
            // finished model.
            sheet.m_charts.add(new Q.SheetChart(new Q.SheetChart.Drawing(sheet, name), r.source, r.chart, r.style));
        }
    }

    /**
     * Dispatches the chart-space children by local name; elements not named in the switch are
     * ignored.
     */
    private void space(Element root, Hashtable rels)
    {
        for(Element e : kids(root))
            switch(e.getLocalName())
            {
            case "style":
                style = (int) num(e, 0);
                break;
            case "AlternateContent":
                chart.alternateContent = xml(e);
                break;
            case "pivotSource":
                chart.pivotSource = xml(e);
                break;
            case "chart":
                chartElement(e);
                break;
            case "spPr":
                // Chart-space shape and text properties go to the chart's m_label frame.
                spPr(e, chart.m_label.fill, chart.m_label.m_line, null);
                break;
            case "txPr":
                chart.m_label.m_body = body(e);
                break;
            case "printSettings":
                print(e);
                break;
            case "userShapes":
                // userShapes keeps the resolved relationship object, or null when its id is
                // unknown.
                chart.userShapeRel = rels.get(e.getAttributeNS(R_NS, "id"));
                break;
            }
    }

    private void chartElement(Element e)
    {
        // Cleared before the children are read, so a chart element without plotVisOnly ends up
        // false even though the model starts at true.
        chart.plotVisOnly = false;
        for(Element k : kids(e))
            switch(k.getLocalName())
            {
            case "title":
                title(k, chart.title, -1, 0);
                break;
            case "pivotFmts":
                chart.pivotFmts = xml(k);
                break;
            case "view3D":
                View3D v = plot.threed;
                for(Element c : kids(k))
                    switch(c.getLocalName())
                    {
                    // Each view3D child falls back to its default when val is missing.
                    case "rotX": v.elevation = (int) num(c, 15); break;
                    case "hPercent": v.heightRatio = (int) num(c, 100); break;
                    case "rotY": v.rotation = (int) num(c, 20); break;
                    case "depthPercent": v.depthRatio = (int) num(c, 100); break;
                    // perspective is the inverse of rAngAx: a right-angle axes flag of 1 turns
                    // perspective off.
                    case "rAngAx": v.perspective = !bool(c); break;
                    case "perspective": v.distance = (int) num(c, 30); break;
                    }
                break;
            case "floor":
                spPr(child(k, "spPr"), plot.floor.fill, plot.floor.m_line, null);
                break;
            case "sideWall":
            // Side and back walls share one walls object, so the later element overwrites whatever
            // both set.
            case "backWall":
                spPr(child(k, "spPr"), plot.walls.fill, plot.walls.m_line, null);
                break;
            case "plotArea":
                plotArea(k);
                break;
            case "legend":
                legend(k);
                break;
            case "plotVisOnly":
                chart.plotVisOnly = bool(k);
                break;
            case "dispBlanksAs":
                // gap is 0, zero is 1 and span is 2; an unknown or missing value is clamped to 0.
                chart.blanksAs = Math.max(0, indexOf(new String[] { "gap", "zero", "span" }, val(k)));
                break;
            }
    }

    private void plotArea(Element e)
    {
        // Axis elements are collected and handled after every chart-type element, because group
        // registers the axis ids they are looked up by.
        ArrayList<Element> axes = new ArrayList<Element>();
        for(Element k : kids(e))
        {
            String n = k.getLocalName();
            // Chart-type elements end in "Chart" and axes end in "Ax"; all other names except
            // layout, spPr and dTable are ignored.
            if(n.endsWith("Chart"))
                group(k, n);
            else if(n.endsWith("Ax"))
                axes.add(k);
            else if(n.equals("layout"))
                layout(k, plot.m_label);
            else if(n.equals("spPr"))
                spPr(k, plot.m_label.fill, plot.m_label.m_line, null);
            else if(n.equals("dTable"))
                chart.dTable = xml(k);
        }
        // Scales first: a crossing read from one axis is stored on the other axis's scale.
        for(Element k : axes)
        {
            ChartAxisImpl ax = axisById.get(val(child(k, "axId")));
            // An axis element whose id no group listed has no model axis and is skipped.
            if(ax == null)
                continue;
            String n = k.getLocalName();
            // valAx gives a value scale, dateAx a date scale, serAx a series scale (type 3), and
            // catAx or any other axis a category scale (type 0).
            ax.m_scale = n.equals("valAx") ? new ValueScale() : n.equals("dateAx") ? new DateScale() : new CategoryScale(n.equals("serAx") ? 3 : 0);
            // Finding the Z axis (type 2) turns on useZ for the set that owns it.
            if(ax.type == 2)
                setOf.get(ax).useZ = true;
        }
        for(Element k : axes)
        {
            ChartAxisImpl ax = axisById.get(val(child(k, "axId")));
            if(ax != null)
                axis(k, ax);
        }
        // A group whose X scale has type 2, a date scale in AxisScale's numbering, takes its first
        // series as the source of dates; AxisScale.getDataX reads the x values of that series'
        // points.
        for(int i = 0; i < plot.groups.getSize(); i++)
        {
            ChartGroup g = (ChartGroup) plot.groups.getObject(i);
            AxisScale kd = g.axes.x.m_scale;
            if(kd.type == 2 && g.getSeriesCount() > 0)
                kd.dates = g.getSeries(0);
        }
    }

    private void group(Element e, String n)
    {
        // Maps the element name to a group type. barChart or bar3DChart gives 4 when barDir is bar
        // and 0 otherwise; line and stock give 1, area 2, pie 6, doughnut 7, scatter 8, bubble 9,
        // ofPie 10 and radar 11, and any other name gives 13. ofPieChart does not start with
        // "pie", so it only matches its own prefix.
        int type = n.startsWith("bar") ? ("bar".equals(val(child(e, "barDir"))) ? 4 : 0)
            : n.startsWith("line") || n.startsWith("stock") ? 1 : n.startsWith("area") ? 2 : n.startsWith("pie") ? 6
            : n.startsWith("doughnut") ? 7 : n.startsWith("scatter") ? 8 : n.startsWith("bubble") ? 9
            : n.startsWith("ofPie") ? 10 : n.startsWith("radar") ? 11 : 13;
        ChartGroup g = new ChartGroup(plot, type);
        // 3D comes from the name, as in area3DChart, and a single 3D group makes the whole plot
        // 3D.
        g.threeD = n.contains("3D");
        plot.threeD |= g.threeD;
        g.stock = n.equals("stockChart");
        plot.groups.add(g);
        ArrayList<String> ids = new ArrayList<String>();
        for(Element k : kids(e))
        {
            // A missing val becomes the text "null" through String.valueOf, so the string tests
            // below never see a null.
            String v = String.valueOf(val(k));
            switch(k.getLocalName())
            {
            case "grouping":
                // stacked and percentStacked both set stacked, only percentStacked sets percent,
                // and only clustered sets clustered; standard sets none of them.
                g.stacked = v.endsWith("tacked");
                g.percent = v.startsWith("percent");
                g.clustered = v.equals("clustered");
                break;
            case "varyColors": g.varyColors = bool(k); break;
            case "ser": series(k, g); break;
            case "gapWidth": g.gapWidth = (int) num(k, 150); break;
            case "gapDepth": g.gapDepth = (int) num(k, 150); break;
            case "overlap": g.overlap = (int) num(k, 0); break;
            case "serLines": line(k, g.seriesLines); break;
            case "dropLines": line(k, g.dropLines); break;
            case "hiLowLines": line(k, g.hiLowLines); break;
            case "upDownBars":
                g.upDownBars = true;
                for(Element b : kids(k))
                {
                    UpDownBars zb = b.getLocalName().equals("upBars") ? g.upBars : g.downBars;
                    spPr(child(b, "spPr"), zb.fill, zb.m_line, null);
                }
                break;
            case "firstSliceAng": g.startAngle = (int) num(k, 0); break;
            case "holeSize": g.holeSize = (int) num(k, 50); break;
            case "bubbleScale": g.bubbleScale = (int) num(k, 100); break;
            case "ofPieType": g.ofPieBar = "bar".equals(v); break;
            case "splitType":
                g.splitAuto = "auto".equals(v);
                // pos is 0, val 1, percent 2, cust 3 and anything unknown -1; auto also gives 1
                // and is told apart from val by splitAuto.
                g.splitType = (short) (g.splitAuto ? 1 : indexOf(new String[] { "pos", "val", "percent", "cust" }, v));
                break;
            case "splitPos": g.splitValue = num(k, 0); break;
            case "custSplit":
                for(Element p : kids(k))
                    g.customSplit.set((int) num(p, 0));
                break;
            case "secondPieSize": g.secondPieSize = (int) num(k, 75); break;
            // filled is 0, marker 1 and standard 2; an unknown or missing style is 0.
            case "radarStyle": g.m_nRadarStyle = Math.max(0, indexOf(new String[] { "filled", "marker", "standard" }, v)); break;
            case "wireframe": g.m_bWireframe = bool(k); break;
            // axId elements are kept in file order: the first plays X, the second Y and the third
            // Z.
            case "axId": ids.add(v); break;
            }
        }
        // A group with no axis ids, such as a pie, keeps the primary set it was built with.
        if(ids.isEmpty())
            return;
        // A group whose X axis id is new, while the primary set is taken, uses the secondary set.
        AxisSet set = plot.getAxesImpl(0);
        // Example: the first group lists ids 10 and 20 and takes the primary set; a later group
        // starting with 10 shares that set, while one starting with 30 gets the secondary set,
        // which is created at most once.
        if(!axisById.isEmpty() && axisById.get(ids.get(0)) != set.x)
        {
            if(plot.getAxesCount() == 1)
                plot.axes.add(new AxisSet(chart, false));
            set = plot.getAxesImpl(1);
        }
        g.axes = set;
        ChartAxisImpl[] role = { set.x, set.y, set.z };
        for(int i = 0; i < ids.size() && i < 3; i++)
        {
            // The file id is stored only the first time an id is seen; it is parsed as a long and
            // cast, so 3000000000 becomes -1294967296.
            if(!axisById.containsKey(ids.get(i)))
                role[i].id = (int) Long.parseLong(ids.get(i));
            axisById.put(ids.get(i), role[i]);
            setOf.put(role[i], set);
        }
    }

    private void series(Element e, ChartGroup g)
    {
        ChartSeries s = new ChartSeries(g);
        g.series.add(s);
        ArrayList<Element> trends = new ArrayList<Element>();
        // Names and data first, so points exist for dPt and dLbl and the name for trendlines.
        for(int pass = 0; pass < 2; pass++)
            for(Element k : kids(e))
            {
                String n = k.getLocalName();
                // Pass 0 takes only the identity and data elements in this list, and pass 1 takes
                // everything else.
                boolean data = n.matches("idx|order|tx|cat|val|xVal|yVal|bubbleSize");
                if(data != (pass == 0))
                    continue;
                switch(n)
                {
                // tx, cat, val and the other data elements key the ChartData series by s.index, so
                // they rely on idx coming before them in the element.
                case "idx": s.index = (int) num(k, 0); break;
                case "order": s.order = (int) num(k, 0); break;
                case "tx":
                    Element ref = child(k, "strRef");
                    if(ref != null)
                    {
                        String f = text(child(ref, "f"));
                        // A referenced name stores its formula on dimension 0; the series name is
                        // the first cached string, or the formula text when the cache is missing,
                        // empty or has no value at index 0.
                        source.getSeries(s.index).getDim(0).m_formula = f;
                        String[] cache = points(child(ref, "strCache"));
                        s.name = cache != null && cache.length > 0 && cache[0] != null ? cache[0] : f;
                    } else
                        s.name = source.getSeries(s.index).m_name = text(child(k, "v"));
                    break;
                case "cat":
                // Dimension 2 holds categories or X values, dimension 1 values or Y values, and
                // dimension 3 bubble sizes.
                case "xVal": data(k, s, 2); break;
                case "val":
                case "yVal": data(k, s, 1); break;
                case "bubbleSize": data(k, s, 3); break;
                case "spPr": spPr(k, s.m_backDrop.fill, s.m_backDrop.m_line, null); break;
                case "invertIfNegative": s.invertNegative = bool(k); break;
                case "marker": marker(k, s.m_marker); break;
                case "explosion": s.explosion = (int) num(k, 0); break;
                case "dPt":
                    // point creates every point up to idx, so formatting can name a point beyond
                    // the data; a missing idx means point 0.
                    DataPoint q = point(s, (int) num(child(k, "idx"), 0));
                    // Each dPt gets a new backdrop, replacing any that an earlier dPt for the same
                    // point gave.
                    q.backDrop = new BackDrop();
                    for(Element c : kids(k))
                        switch(c.getLocalName())
                        {
                        case "invertIfNegative": q.invertNegative = bool(c); break;
                        case "marker": marker(c, q.marker = new ChartMarker()); break;
                        case "explosion": q.explosion = (int) num(c, 0); break;
                        case "spPr": spPr(c, q.backDrop.fill, q.backDrop.m_line, null); break;
                        }
                    break;
                case "dLbls":
                    // dLbl children set the labels of one point; every other child of dLbls sets
                    // the series-wide labels.
                    for(Element c : kids(k))
                        if(c.getLocalName().equals("dLbl"))
                        {
                            DataLabels mi = point(s, (int) num(child(c, "idx"), 0)).m_dataLabel;
                            for(Element d : kids(c))
                                label(d, mi);
                        } else
                            label(c, s.dataLabel);
                    break;
                case "trendline": trends.add(k); break;
                case "errBars": errBars(k, s); break;
                case "bubble3D": s.m_bBubble3D = bool(k); break;
                case "shape":
                    String v = String.valueOf(val(k));
                    // cone sets both flags, cylinder sets only cylinder, pyramid sets only
                    // pyramid, and box sets neither.
                    s.cylinder = v.equals("cylinder") || v.equals("cone");
                    s.pyramid = v.equals("pyramid") || v.equals("cone");
                    break;
                case "smooth": s.smooth = bool(k); break;
                }
            }
        // Trendlines come last, once both passes have set the series pen and the name that
        // trendline builds on.
        for(Element k : trends)
            trendline(k, s);
    }

    /**
     * One dimension of a series: formula and cache, or a literal. Values go to the points: y for
     * dimension 1, x for 2. A reference without cached values is read from the book's cells
     * when the points are first used.
     */
    private void data(Element e, final ChartSeries s, final int dim)
    {
        // With no child element the dimension is left untouched.
        ArrayList<Element> refs = kids(e);
        if(refs.isEmpty())
            return;
        Element ref = refs.get(0);
        Q.ChartData.Dim d = source.getSeries(s.index).getDim(dim);
        String kind = ref.getLocalName();
        // The category type comes from the first series that has categories: a num reference or
        // literal gives numeric, and anything else gives text.
        if(dim == 2 && !catTyped)
        {
            source.m_types[2] = kind.startsWith("num") ? "numeric" : "text";
            catTyped = true;
        }
        Element f = child(ref, "f");
        String[] pts;
        if(f != null)
        {
            d.m_formula = text(f);
            // A multiLvlStrRef marks the dimension multi-level.
            d.m_multiLevel = kind.startsWith("multi");
            Element cache = null;
            // The last child whose name ends in Cache is used.
            for(Element c : kids(ref))
                if(c.getLocalName().endsWith("Cache"))
                    cache = c;
            pts = points(cache);
            // A numRef with no cache is read from the cells now only to learn the point count; pts
            // then holds that many nulls, which number turns into NaN.
            if(pts == null && kind.equals("numRef"))
            {
                final String formula = d.m_formula;
                double[] v = Q.ChartData.cellValues(sheet, formula);
                if(v != null)
                {
                    // The new loader runs any earlier loader first, so a series with several
                    // uncached numeric dimensions reloads all of them; each run reads the cells
                    // again.
                    Runnable before = s.loader;
                    s.loader = () -> {
                        if(before != null)
                            before.run();
                        double[] w = Q.ChartData.cellValues(sheet, formula);
                        for(int i = 0; w != null && i < w.length; i++)
                            set(point(s, i), dim, w[i]);
                    };
                    pts = new String[v.length];
                }
            }
        } else
        {
            // Without a formula the element is a literal whose pt children hold the values.
            pts = points(ref);
            if(pts == null)
                return;
            ZI.ValueArray ls = new ZI.ValueArray();
            ls.setSize(1, pts.length);
            // Numeric literals store NaN for text that does not parse; string literals store a
            // missing point as an empty string.
            for(int i = 0; i < pts.length; i++)
                if(kind.startsWith("num"))
                    ls.getValue(0, i).setValue(number(pts[i]));
                else
                    ls.getValue(0, i).setValue(pts[i] == null ? "" : pts[i]);
            d.m_literal = ls;
        }
        // Each value goes to its point, and points are created as needed; set decides which
        // dimensions are kept.
        for(int i = 0; pts != null && i < pts.length; i++)
            set(point(s, i), dim, number(pts[i]));
    }

    private static void set(DataPoint q, int dim, double d)
    {
        // Only y and x are stored: dimension 3 values are dropped here, and a NaN x, such as one
        // from a category like "Q1", leaves x at index + 1.
        if(dim == 1)
            q.y = d;
        else if(dim == 2 && !Double.isNaN(d))
            q.x = d;
    }

    private static DataPoint point(ChartSeries s, int i)
    {
        // Grows the list up to i, so asking for point 2 of an empty series creates points 0, 1 and
        // 2 with x values 1, 2 and 3.
        while(s.points.getSize() <= i)
        {
            DataPoint q = new DataPoint(s.points.getSize());
            q.x = q.index + 1;
            s.points.add(q);
        }
        return s.getDataPoint(i);
    }

    private void trendline(Element e, ChartSeries s)
    {
        TrendLine t = s.addTrendLine();
        // the file's spPr gives the pen, not the series line that addTrendLine copied
        t.m_line.init(new N.LineFormat());
        t.visible = true;
        String name = null;
        for(Element k : kids(e))
            switch(k.getLocalName())
            {
            case "name": name = text(k); break;
            case "spPr": spPr(k, null, t.m_line, t); break;
            // The index less one, clamped: linear and any unknown type give -1, poly 0, exp 1, log
            // 2, power 3 and movingAvg 4.
            case "trendlineType": t.m_sType = (short) (Math.max(0, indexOf(TREND, val(k))) - 1); break;
            // order and period fall back to 2 when val is missing.
            case "order": t.m_iOrder = (int) num(k, 2); break;
            case "period": t.m_iPeriod = (int) num(k, 2); break;
            case "forward": t.m_dForecastForward = num(k, 0); break;
            case "backward": t.m_dForecastBackward = num(k, 0); break;
            case "intercept": t.m_dIntercept = num(k, 0); break;
            case "dispRSqr": t.m_bDisplayRSquared = bool(k); break;
            case "dispEq": t.m_bDisplayEquation = bool(k); break;
            }
        if(name != null)
            t.setName(name, false, false);
        // refresh runs once every field and the name are set.
        t.refresh();
    }

    private void errBars(Element e, ChartSeries s)
    {
        // X error bars use slots 0 and 1 and all others use 2 and 3; within a pair the first slot
        // is plus and the second minus.
        int base = "x".equals(val(child(e, "errDir"))) ? 0 : 2;
        String type = val(child(e, "errBarType"));
        for(int i = 0; i < 2; i++)
        {
            // A missing type or both keeps both bars, while plus or minus keeps only its own, so
            // errDir y with minus sets slot 3 alone.
            if(type != null && !type.equals("both") && !type.equals(i == 0 ? "plus" : "minus"))
                continue;
            ErrorBar c = s.errorBars[base + i];
            c.visible = true;
            // The blank first entry shifts the names so that percentage is 1 and stdErr is 5; a
            // missing, unknown or empty type ends up as 2 (fixedVal).
            int src = indexOf(new String[] { "", "percentage", "fixedVal", "stdDev", "cust", "stdErr" }, val(child(e, "errValType")));
            c.source = src > 0 ? src : 2;
            // End caps stay on unless noEndCap is present and true.
            c.teeTop = !bool(child(e, "noEndCap"));
            c.value = num(child(e, "val"), 0);
            // The same spPr pen is applied to each chosen bar.
            spPr(child(e, "spPr"), null, c.m_line, c);
        }
    }

    private void marker(Element e, ChartMarker m)
    {
        // Reset to -1 so that a marker without a symbol stays automatic.
        m.style = -1;
        for(Element k : kids(e))
            switch(k.getLocalName())
            {
            case "symbol":
                // An unknown symbol also gives -1, while none gives 0, which is not automatic.
                m.style = indexOf(SYMBOL, val(k));
                break;
            case "size": m.size = (int) num(k, 5); break;
            case "spPr": spPr(k, m.fill, m.line, null); break;
            }
        m.auto = m.style < 0;
    }

    /**
     * One child of dLbls or dLbl.
     */
    private void label(Element e, DataLabels mi)
    {
        DataLabels.Style st = mi.style;
        String v = val(e);
        // The five show flags are bits 0 to 4 of m_sType, so showVal and showPercent both true add
        // 4 and 8, giving 12; a false flag leaves its bit as it was.
        int flag = indexOf(new String[] { "showSerName", "showCatName", "showVal", "showPercent", "showBubbleSize" }, e.getLocalName());
        if(flag >= 0)
        {
            if(bool(e))
                st.m_sType |= 1 << flag;
            return;
        }
        switch(e.getLocalName())
        {
        case "layout": layout(e, label(mi)); break;
        case "tx":
            label(mi).m_body = body(child(e, "rich"));
            st.autoText = false;
            break;
        case "numFmt": numFmt(e, label(mi)); break;
        case "spPr": spPr(e, label(mi).fill, label(mi).m_line, null); break;
        case "txPr": label(mi).m_body = body(e); break;
        case "dLblPos": st.position = indexOf(LABEL_POS, v) + 1; break;
        case "separator": st.m_separator = text(e); break;
        case "showLeaderLines": mi.leaderLines.visible = bool(e); break;
        case "leaderLines": spPr(child(e, "spPr"), null, mi.leaderLines.m_line, null); break;
        }
    }

    private TextFrame label(DataLabels mi)
    {
        // The frame is created on first need, so only labels with layout, text, format or shape
        // settings get one.
        if(mi.label == null)
            mi.label = new TextFrame(chart);
        return mi.label;
    }

    private void legend(Element e)
    {
        ChartLegend lg = chart.legend;
        // Any legend element makes the legend visible.
        lg.visible = true;
        for(Element k : kids(e))
            switch(k.getLocalName())
            {
            // b is 0, tr 1, t 2, r 3 and l 4; an unknown or missing position gives 0.
            case "legendPos": lg.placement = Math.max(0, indexOf(new String[] { "b", "tr", "t", "r", "l" }, val(k))); break;
            case "legendEntry":
                int idx = (int) num(child(k, "idx"), 0);
                // Entries are created up to idx, so idx 3 on an empty list adds four entries with
                // defaults.
                while(lg.items.size() <= idx)
                    lg.items.add(new LegendEntry());
                LegendEntry it = lg.items.get(idx);
                // A missing delete element leaves the entry shown.
                it.deleted = bool(child(k, "delete"));
                Element tx = child(k, "txPr");
                if(tx != null)
                    (it.label = new TextFrame(chart)).m_body = body(tx);
                break;
            case "layout": layout(k, lg); break;
            case "overlay": lg.bOverLay = bool(k); break;
            case "spPr": spPr(k, lg.fill, lg.m_line, null); break;
            case "txPr": lg.m_body = body(k); break;
            }
    }

    /**
     * axisType -1 means the chart title; otherwise it is the axis type, with set 0 for the primary
     * set and 1 for the secondary.
     */
    private void title(Element e, ChartTitle t, int axisType, int set)
    {
        t.visible = true;
        String txt = null;
        for(Element k : kids(e))
            switch(k.getLocalName())
            {
            case "tx":
                Element ref = child(k, "strRef");
                // A strRef title records its formula as the text, while a rich title keeps its
                // markup and a plain copy.
                t.formula = ref != null;
                if(ref != null)
                    txt = text(child(ref, "f"));
                else
                {
                    Element rich = child(k, "rich");
                    t.m_body = body(rich);
                    // Runs are concatenated and paragraphs joined with a newline, so paragraphs
                    // Total and Sales give "Total\nSales".
                    StringBuilder sb = new StringBuilder();
                    NodeList ps = rich.getElementsByTagNameNS("*", "p");
                    for(int i = 0; i < ps.getLength(); i++)
                    {
                        NodeList ts = ((Element) ps.item(i)).getElementsByTagNameNS("*", "t");
                        for(int j = 0; j < ts.getLength(); j++)
                            sb.append(ts.item(j).getTextContent());
                        if(i + 1 < ps.getLength())
                            sb.append('\n');
                    }
                    t.m_text = txt = sb.toString();
                }
                break;
            case "layout": layout(k, t); break;
            case "overlay": t.bOverLay = bool(k); break;
            case "spPr": spPr(k, t.fill, t.m_line, null); break;
            case "txPr":
                // Read only when tx gave no rich body, so a rich body takes precedence over txPr
                // in either order.
                if(t.m_body == null)
                    t.m_body = body(k);
                break;
            }
        // The data source gets the formula, the plain text, or null when the title had no tx.
        if(axisType < 0)
            source.m_title = txt;
        else
            source.setAxisTitle(axisType, set, txt);
    }

    private void axis(Element e, ChartAxisImpl ax)
    {
        AxisScale kd = ax.m_scale;
        // Value-only children (logBase, max, min, units, dispUnits) go through nf, and
        // category-only ones (tickLblSkip, tickMarkSkip) go through ud.
        ValueScale nf = kd instanceof ValueScale ? (ValueScale) kd : null;
        CategoryScale ud = kd instanceof CategoryScale ? (CategoryScale) kd : null;
        ChartAxisImpl cross = null;
        for(Element k : kids(e))
        {
            String v = val(k);
            switch(k.getLocalName())
            {
            case "scaling":
                for(Element c : kids(k))
                    switch(c.getLocalName())
                    {
                    // maxMin reverses the order; minMax or a missing orientation keeps it normal.
                    case "orientation": kd.reverse = "maxMin".equals(val(c)); break;
                    case "logBase": nf.logarithmic = true; break;
                    case "max": nf.max = num(c, Double.NaN); break;
                    case "min": nf.min = num(c, Double.NaN); break;
                    }
                break;
            case "delete": ax.visible = !bool(k); break;
            // Only left or right positions make the axis vertical.
            case "axPos": ax.vertical = "l".equals(v) || "r".equals(v); break;
            case "majorGridlines": line(k, ax.majorGrid); break;
            case "minorGridlines": line(k, ax.minorGrid); break;
            case "title": title(k, ax.title, ax.type, setOf.get(ax).primary ? 0 : 1); break;
            case "numFmt": numFmt(k, ax.labels); break;
            // cross is 0, in 1, none 2 and out 3, matching Tick; an unknown style gives -1, the
            // default style.
            case "majorTickMark": ax.majorTick.style = indexOf(new String[] { "cross", "in", "none", "out" }, v); break;
            case "minorTickMark": ax.minorTick.style = indexOf(new String[] { "cross", "in", "none", "out" }, v); break;
            // none is 0, low 1, high 2 and nextTo 3; an unknown position gives -1.
            case "tickLblPos": ax.majorTick.labelPosition = indexOf(new String[] { "none", "low", "high", "nextTo" }, v); break;
            case "spPr": spPr(k, null, ax.m_line, ax); break;
            case "txPr": ax.labels.m_body = body(k); break;
            // crosses, crossesAt and crossBetween act on the axis named here, so they are ignored
            // when they come before crossAx or when it names an unknown id.
            case "crossAx": cross = axisById.get(v); break;
            case "crosses":
            case "crossesAt":
                if(cross == null)
                    break;
                AxisScale cs = cross.m_scale;
                // These settings go on the other axis's scale. crossesAt carries a number, so all
                // three flags clear: val 5 gives no auto, no max, no min and an intersection of 5.
                cs.m_bAutoIntersection = "autoZero".equals(v);
                cs.crossMax = "max".equals(v);
                cs.m_bCrossMin = "min".equals(v);
                if(k.getLocalName().equals("crossesAt"))
                    cs.intersection = num(k, 0);
                break;
            case "crossBetween":
                if(cross != null && cross.m_scale instanceof CategoryScale)
                    ((CategoryScale) cross.m_scale).crossBetween = "between".equals(v);
                break;
            case "majorUnit": nf.majorUnit = num(k, Double.NaN); break;
            case "minorUnit": nf.minorUnit = num(k, Double.NaN); break;
            case "dispUnits":
                Element u = child(k, "custUnit");
                // A custom unit gives -1 with its value; a built-in one gives its UNITS index plus
                // one and a value of 0, since num falls back when custUnit is absent.
                nf.displayUnit = u != null ? -1 : indexOf(UNITS, val(child(k, "builtInUnit"))) + 1;
                nf.displayUnitValue = num(u, 0);
                break;
            case "auto": ax.axisAuto = bool(k); break;
            case "lblOffset":
                if(ud != null)
                    ud.offset = (int) num(k, 100);
                break;
            case "noMultiLvlLbl": ax.noMultiLvlLbl = v; break;
            // years gives 7, months 5, and days or anything else 0.
            case "majorTimeUnit": ((DateScale) kd).unitType = "years".equals(v) ? 7 : "months".equals(v) ? 5 : 0; break;
            case "tickLblSkip": ud.labelFrequency = (int) num(k, 1); break;
            case "tickMarkSkip": ud.tickFrequency = (int) num(k, 1); break;
            }
        }
    }

    private void print(Element e)
    {
        ChartPrintSettings p = chart.printInfo;
        Element m = child(e, "pageMargins");
        String[] names = { "b", "l", "r", "t", "header", "footer" };
        // Only margins given as attributes override the defaults, in the same bottom, left, right,
        // top, header, footer order as the array.
        for(int i = 0; m != null && i < names.length; i++)
            if(m.hasAttribute(names[i]))
                p.margins[i] = Double.parseDouble(m.getAttribute(names[i]));
        Element s = child(e, "pageSetup");
        // Without pageSetup the remaining settings keep their defaults.
        if(s == null)
            return;
        p.paperSize = (short) attr(s, "paperSize", 1);
        p.startPage = (int) attr(s, "firstPageNumber", 1);
        // A missing orientation reads as an empty string, so only portrait clears landscape.
        p.landscape = !"portrait".equals(s.getAttribute("orientation"));
        p.noColor = SI.DomHelper.getAttributeAsBoolean(s, "blackAndWhite");
        // useFirstPageNumber true turns automatic numbering off.
        p.autoPageNumbering = !SI.DomHelper.getAttributeAsBoolean(s, "useFirstPageNumber");
        // Printer resolutions are 0 when absent.
        p.m_sRes = (short) attr(s, "horizontalDpi", 0);
        p.m_sVRes = (short) attr(s, "verticalDpi", 0);
        p.copies = (int) attr(s, "copies", 1);
    }

    private static void layout(Element e, TextFrame m)
    {
        Element ml = child(e, "manualLayout");
        // Only a manualLayout changes the location; an automatic layout leaves it as it was.
        if(ml == null)
            return;
        FrameLocation.RWLocation l = m.getLocation().loc;
        for(Element k : kids(ml))
            switch(k.getLocalName())
            {
            case "layoutTarget": l.inner = "inner".equals(val(k)); break;
            // x or y ends automatic placement, and w or h ends automatic sizing.
            case "x": l.x = num(k, 0); l.autoLocation = false; break;
            case "y": l.y = num(k, 0); l.autoLocation = false; break;
            case "w": l.w = num(k, 0); l.autoSize = false; break;
            case "h": l.h = num(k, 0); l.autoSize = false; break;
            }
        // offset is set when the layout has no xMode, keeps its automatic size and gives a
        // position: x and y alone with no xMode set it, and adding w clears it.
        l.offset = child(ml, "xMode") == null && l.autoSize && !l.autoLocation;
    }

    private static void numFmt(Element e, TextFrame m)
    {
        // Each numFmt replaces the frame's format with a new one holding formatCode.
        m.m_valueFormat = new ZI.ValueFormat();
        m.m_valueFormat.m_code = e.getAttribute("formatCode");
        m.m_bValueFormatLinked = SI.DomHelper.getAttributeAsBoolean(e, "sourceLinked");
    }

    private static void line(Element e, ChartLine fc)
    {
        // The element's presence alone makes the line visible.
        fc.visible = true;
        spPr(child(e, "spPr"), null, fc.m_line, fc);
    }

    /**
     * Fill, line and shadow of a c:spPr. Fills are kept as markup; a line colour given as RGB
     * gets the palette code 0x1000000 + rgb.
     */
    private static void spPr(Element e, N.FillFormat fill, N.LineFormat line, ChartLine owner)
    {
        // A null element has no kids, so a missing spPr changes nothing.
        for(Element k : kids(e))
            switch(k.getLocalName())
            {
            case "noFill":
                // A null fill means the owner has only a pen, so fill elements are ignored.
                if(fill != null)
                    fill.m_kind = 4;
                break;
            case "solidFill":
            case "gradFill":
            case "pattFill":
            case "blipFill":
                if(fill != null)
                {
                    // All four fill kinds share kind 1; which one it was survives only in the
                    // stored markup.
                    fill.m_kind = 1;
                    fill.m_raw = xml(k);
                }
                break;
            case "ln":
                line.m_auto = false;
                // A ln without w gets width 0.
                line.m_width = (int) attr(k, "w", 0);
                for(Element c : kids(k))
                    switch(c.getLocalName())
                    {
                    case "noFill":
                        line.m_hidden = true;
                        line.m_defaultColor = false;
                        break;
                    case "solidFill":
                        Element rgb = child(c, "srgbClr");
                        if(rgb != null)
                        {
                            // For example, srgbClr FF0000 gives 0x1FF0000; a scheme or other
                            // colour leaves the colour and its default flag unchanged.
                            line.m_color = 0x1000000 | Integer.parseInt(rgb.getAttribute("val"), 16);
                            line.m_defaultColor = false;
                        }
                        break;
                    case "prstDash":
                        String dash = val(c);
                        // For example, dash is index 3 and gives style 4, sysDot maps to dot and
                        // gives 2, and an unknown dash gives 1.
                        line.m_style = Math.max(0, indexOf(DASH, "sysDot".equals(dash) ? "dot" : "sysDashDot".equals(dash) ? "dashDot" : dash)) + 1;
                        break;
                    }
                break;
            case "effectLst":
                // Only an outer shadow counts, and only when an owner line was passed.
                if(owner != null && child(k, "outerShdw") != null)
                    owner.shadow = true;
                break;
            }
    }

    private static String[] points(Element cache)
    {
        // Returns null when there is no cache or when it has neither ptCount nor pt.
        if(cache == null || child(cache, "ptCount") == null && child(cache, "pt") == null)
            return null;
        ArrayList<Element> pts = new ArrayList<Element>();
        // The length is the larger of ptCount and the highest idx plus one: ptCount 3 with points
        // at idx 0 and 4 gives five slots, with null in the gaps.
        int n = (int) num(child(cache, "ptCount"), 0);
        for(Element p : kids(cache))
            if(p.getLocalName().equals("pt"))
            {
                pts.add(p);
                n = Math.max(n, (int) attr(p, "idx", 0) + 1);
            }
        String[] a = new String[n];
        for(Element p : pts)
            a[(int) attr(p, "idx", 0)] = text(child(p, "v"));
        return a;
    }

    private static double number(String s)
    {
        try
        {
            // Null or unparsable text gives NaN; parseDouble throws NullPointerException or
            // NumberFormatException, and both are caught here.
            return Double.parseDouble(s);
        } catch(RuntimeException e)
        {
            return Double.NaN;
        }
    }

    private static String body(Element e)
    {
        StringBuilder sb = new StringBuilder();
        // Joins the serialised children and drops the element's own tag; a null element gives an
        // empty string.
        for(Element k : kids(e))
            sb.append(xml(k));
        return sb.toString();
    }

    private static String xml(Node n)
    {
        try
        {
            // A new identity Transformer is made for each call, and the XML declaration is left
            // out.
            javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            java.io.StringWriter sw = new java.io.StringWriter();
            t.transform(new javax.xml.transform.dom.DOMSource(n), new javax.xml.transform.stream.StreamResult(sw));
            return sw.toString();
        } catch(javax.xml.transform.TransformerException ex)
        {
            // A transform failure surfaces as an unchecked exception, which the catch in
            // readDrawing turns into a skipped chart.
            throw new IllegalStateException(ex);
        }
    }

    private static ArrayList<Element> kids(Element e)
    {
        ArrayList<Element> l = new ArrayList<Element>();
        // Only element children count; a null element yields an empty list, so callers can pass a
        // missing child straight in.
        for(Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
            if(n instanceof Element)
                l.add((Element) n);
        return l;
    }

    private static Element child(Element e, String name)
    {
        return SI.DomHelper.getChildNodeByTagName(e, name);
    }

    private static String val(Element e)
    {
        // Returns null for a missing element or a missing val attribute.
        return e == null || !e.hasAttribute("val") ? null : e.getAttribute("val");
    }

    private static String text(Element e)
    {
        return e == null ? null : e.getTextContent();
    }

    /**
     * A boolean element: present with no val, or val 1/true.
     */
    private static boolean bool(Element e)
    {
        String v = val(e);
        // A missing element is false, and any val other than 1 or true, such as 0 or false, is
        // false.
        return e != null && (v == null || v.equals("1") || v.equals("true"));
    }

    private static double num(Element e, double dflt)
    {
        String v = val(e);
        // A val that does not parse throws NumberFormatException, which aborts the whole chart
        // part.
        return v == null ? dflt : Double.parseDouble(v);
    }

    private static double attr(Element e, String name, double dflt)
    {
        // Works like num but for a named attribute; e must not be null.
        return e.hasAttribute(name) ? Double.parseDouble(e.getAttribute(name)) : dflt;
    }

    private static int indexOf(String[] a, String s)
    {
        // Returns -1 when s is absent or null; callers map this with + 1 or Math.max(0, ...).
        return java.util.Arrays.asList(a).indexOf(s);
    }
}
