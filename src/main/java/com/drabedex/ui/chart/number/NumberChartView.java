/*
 * Draws Float values over Date keys. The constructor installs a date axis at the bottom, number
 * axes 0 and 1 on the left and right, and a composite layer in the center. That layer holds, in
 * order, the empty-message layer, the info line and two bar series, and every optional layer
 * starts disabled. renderChart recomputes visibility before each draw. The date axis and info line
 * then show only when some series reports itself visible, and the empty message shows otherwise.
 * replaceSeries swaps a series in seriesList and in the composite layer and depends on that fixed
 * layer order.
 */
package com.drabedex.ui.chart.number;

import android.content.Context;
import android.util.AttributeSet;

import app.chart.BarRenderer;
import app.chart.ChartRenderer;
import app.chart.ChartView;
import app.chart.CompositeLayer;
import app.chart.EmptyMessageRenderer;
import app.chart.LineRenderer;
import app.chart.VisibleSeries;
import app.chart.axis.label.DateLabelRenderer;
import app.chart.axis.label.NumberLabelRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NumberChartView extends ChartView<Date,Float>
{
    public DateLabelRenderer dateAxisX;
    public LineRenderer infoView;
    public EmptyMessageRenderer emptyView;

    public List<ChartRenderer> seriesList = new ArrayList<>();
    public List<NumberLabelRenderer> axisList = new ArrayList<>();

    public CompositeLayer chartGroup;

    public NumberChartView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        dateAxisX = new DateLabelRenderer(context);
        dateAxisX.enabled = false;
        setLayer(dateAxisX, AxisPosition.BOTTOM);

        NumberLabelRenderer axis0 = new NumberLabelRenderer(context, 0);
        axis0.enabled = false;
        setLayer(axis0, AxisPosition.LEFT);
        axisList.add(axis0);

        NumberLabelRenderer axis1 = new NumberLabelRenderer(context, 1);
        axis1.enabled = false;
        setLayer(axis1, AxisPosition.RIGHT);
        axisList.add(axis1);

        chartGroup = new CompositeLayer();
        setLayer(chartGroup, AxisPosition.CENTER);

        emptyView = new EmptyMessageRenderer(context);
        chartGroup.addLayer(emptyView);

        infoView = new LineRenderer(context);
        infoView.enabled = false;
        chartGroup.addLayer(infoView);

        BarRenderer series0 = new BarRenderer(getContext(), 0);
        series0.enabled = false;
        // The bar goes straight into chartGroup.layers instead of through addLayer, so it is
        // attached here by hand, and only when the group already has a chart.
        if(chartGroup.chart != null)
        {
            series0.attach(chartGroup.chart);
        }
        // series0 becomes group layer 2, after emptyView at 0 and infoView at 1; series1 becomes
        // layer 3. replaceSeries depends on this offset.
        chartGroup.layers.add(series0);
        seriesList.add(series0);

        BarRenderer series1 = new BarRenderer(getContext(), 1);
        series1.enabled = false;
        if(chartGroup.chart != null)
        {
            series1.attach(chartGroup.chart);
        }
        chartGroup.layers.add(series1);
        seriesList.add(series1);
    }

    /**
     * Throws ClassCastException if replaceSeries has put a renderer other than a BarRenderer at
     * this index.
     */
    public BarRenderer getSeriesAt(int index)
    {
        return (BarRenderer)seriesList.get(index);
    }

    @Override
    public void renderChart()
    {
        // Enabled flags must be set before the base class draws, or the first frame after a
        // visibility change would show the previous state.
        updateVisibility();
        super.renderChart();
    }

    public void updateVisibility()
    {
        boolean seriesVisible = false;

        // Stops at the first visible series. An empty list, or one where every series is hidden,
        // leaves this false and shows only the empty message.
        if(!getSeries().isEmpty())
        {
            for(VisibleSeries<Date,Float> visibleSeries : getSeries())
            {
                if(visibleSeries.isVisible())
                {
                    seriesVisible = true;
                    break;
                }
            }
        }

        if(seriesVisible)
        {
            emptyView.enabled = false;
            dateAxisX.enabled = true;
            infoView.enabled = true;
        }
        else
        {
            emptyView.enabled = true;
            dateAxisX.enabled = false;
            infoView.enabled = false;
        }

    }
    
    public DateLabelRenderer getDateAxisX()
    {
        return dateAxisX;
    }

    public void setEmptyText(String emptyText)
    {
        emptyView.message = emptyText;
    }

    public void replaceSeries(int index, ChartRenderer series)
    {
        // Index 0 or 1 maps to group layer 2 or 3. An index outside seriesList throws here, before
        // the group or the attachment is touched.
        seriesList.set(index, series);
        if(chartGroup.chart != null)
        {
            series.attach(chartGroup.chart);
        }
        // The first two layers of the group are the empty message and the info view
        chartGroup.layers.set(index + 2, series);
    }
}
