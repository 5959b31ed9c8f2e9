package app.chart;

/**
 * A class to manage the plot style.
 */

public class PlotStyle {
    /**
     * the chart shape type.
     */
    public ShapeType shape = ShapeType.LINE;
}
