package app.util;

/**
 * Helpers shared across the app: units on screen, files, typefaces, permissions, dates.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The first child element of parent with the given tag name, or null when it has none. */
    public static org.w3c.dom.Element findFirstElement(org.w3c.dom.Element parent, String tagName) {
        for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof org.w3c.dom.Element && tagName.equals(node.getNodeName()))
                return (org.w3c.dom.Element) node;
        }
        return null;
    }

    /** The text of parent's first child element with the given tag name, or null when it has none. */
    public static String getElementText(org.w3c.dom.Element parent, String tagName) {
        org.w3c.dom.Element element = findFirstElement(parent, tagName);
        return element != null ? element.getTextContent() : null;
    }

    /** The attribute read as a double; 0 when the element does not have it. */
    public static double getDoubleAttribute(org.w3c.dom.Element element, String name) {
        String text = element.getAttribute(name);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}
