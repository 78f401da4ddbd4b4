/*
 * Escapes text for XML by replacing &, <, >, " and ' with their entities and copying every other
 * char as it is.
 */
package Q;

public final class XmlEscaper {
    /**
     * Replaces the five XML special characters with entities.
     */
    public static String encodeXML(String s) {
        // The capacity is the input length; each escape only lengthens the output, so the builder
        // may grow.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
