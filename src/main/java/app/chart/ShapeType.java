package app.chart;

/**
 * shape type enumeration.
 */

public enum ShapeType {
    /**
     * draw this shape as a line.
     */
    LINE,
    /**
     * draw this shape as rectangles.
     */
    RECT
}
