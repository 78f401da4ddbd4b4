/*
 * Writes XML straight to a Writer. It keeps a stack of open element names and a flag for a start
 * tag whose '>' has not been written yet. startElement leaves that tag open so writeAttribute can
 * add to it, and any later content call closes it first. IOExceptions are rethrown as
 * IllegalStateException.
 */
package ZI;

import java.io.IOException;
import java.io.Writer;

/**
 * Streaming XML writer. Text and attribute values are written as given (callers escape).
 */
public class XmlWriter {
    private final Writer out;
    private final java.util.ArrayList<String> open = new java.util.ArrayList<String>();
    private boolean pending;

    public XmlWriter(Writer out) {
        this.out = out;
    }

    public void startElement(String name) {
        close();
        put("<" + name);
        open.add(name);
        pending = true;
    }

    public void writeAttribute(String name, String value) {
        // Attributes are only allowed while a start tag is still open. A null value leaves the
        // attribute out.
        if (!pending)
            throw new IllegalStateException(name);
        if (value != null)
            put(" " + name + "=\"" + value + "\"");
    }

    public void writeAttribute(String name, int value) {
        writeAttribute(name, Integer.toString(value));
    }

    public void writeAttribute(String name, double value) {
        writeAttribute(name, String.valueOf(value));
    }

    public void writeAttribute(String name, boolean value) {
        writeAttribute(name, value ? "1" : "0");
    }

    public void writeElement(String name, String attr, String value) {
        close();
        // A null value writes the element with no attribute.
        put(value == null ? "<" + name + "/>" : "<" + name + " " + attr + "=\"" + value + "\"/>");
    }

    public void writeElementValue(String name, String text) {
        close();
        put("<" + name + ">" + text + "</" + name + ">");
    }

    public void writeText(String text) {
        close();
        put(text);
    }

    public void finishElement() {
        // Each call must match an earlier startElement, because the ArrayList throws when the
        // stack is empty. An element with no content ends as "/>".
        String name = open.remove(open.size() - 1);
        if (pending)
            put("/>");
        else
            put("</" + name + ">");
        pending = false;
    }

    public void write(String raw) {
        // Does not close the open start tag, so raw text here can extend it.
        put(raw);
    }

    public void write(String raw, boolean closeStart) {
        if (closeStart)
            close();
        put(raw);
    }

    private void close() {
        if (pending)
            put(">");
        pending = false;
    }

    private void put(String s) {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
