/*
 * Builds a chart view with a date axis along the bottom, value axes on the left and right, and a
 * central plot area. The plot area holds an empty-state text, a legend and two axis grids. Every
 * extra element starts hidden. On each refresh the view checks whether any series has data. It
 * then shows either the date axis and legend or the empty text before handing off to the parent
 * refresh. Neither refresh path touches the value axes or the grids.
 */
package com.drabedex.sportstracker.fragments.details;

import android.content.Context;
import android.util.AttributeSet;

import chart.AxisGrid;
import chart.ChartElement;
import chart.ChartLayout;
import chart.EmptyText;
import chart.Legend;
import chart.Lifecycle;
import chart.PlotArea;

import chartaxis.DateAxis;
import chartaxis.ValueAxis;

import java.util.ArrayList;

public class ChartView extends ChartLayout<String, Float>
{
  public final DateAxis<String, Float> dateAxisX;
  public final PlotArea plotArea;
  public final EmptyText emptyTextView;
  public final Legend legend;
  public final ArrayList<ChartElement> yAxes;

  public ChartView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    AxisFormatter format = new AxisFormatter();

    // yAxes keeps the two grids in the plot area so that outside code can reach them.
    yAxes = new ArrayList<>();
    ArrayList<ChartElement> yAxesLeft = new ArrayList<>();

    dateAxisX = new DateAxis<>(context);
    dateAxisX.labelsEnabled = true;
    dateAxisX.formatter = format;
    dateAxisX.visible = false;
    addElement(dateAxisX, ChartLayout.Position.BOTTOM);

    ChartElement leftY = new ValueAxis(context, 0);
    leftY.visible = false;
    addElement(leftY, ChartLayout.Position.LEFT);
    yAxesLeft.add(leftY);

    ChartElement rightY = new ValueAxis(context, 1);
    rightY.visible = false;
    addElement(rightY, ChartLayout.Position.RIGHT);
    yAxesLeft.add(rightY);

    plotArea = new PlotArea();
    addElement(plotArea, ChartLayout.Position.CENTER);

    emptyTextView = new EmptyText(context);
    plotArea.add(emptyTextView);

    legend = new Legend(context);
    legend.visible = false;
    plotArea.add(legend);

    ChartElement yAxisLeft = new AxisGrid(getContext(), 0);
    yAxisLeft.visible = false;
    plotArea.add(yAxisLeft);
    yAxes.add(yAxisLeft);

    ChartElement yAxisRight = new AxisGrid(getContext(), 1);
    yAxisRight.visible = false;
    plotArea.add(yAxisRight);
    yAxes.add(yAxisRight);
  }

  @Override
  public final void refresh()
  {
    // hasSeries becomes true only if at least one series reports data. A list with only empty
    // series counts the same as no series and shows the empty text.
    boolean hasSeries = false;
    if (!getSeries().isEmpty())
    {
      for (Lifecycle<String, Float> series : getSeries())
      {
        if (series.hasData())
        {
          hasSeries = true;
          break;
        }
      }
    }

    // The visibility flags are set before super.refresh in both branches, so the parent refresh
    // sees the current state.
    if (hasSeries)
    {
      emptyTextView.visible = false;
      dateAxisX.visible = true;
      legend.visible = true;
      super.refresh();
    }
    else
    {
      emptyTextView.visible = true;
      dateAxisX.visible = false;
      legend.visible = false;
      super.refresh();
    }
  }

  public DateAxis getDateAxisX()
  {
    return dateAxisX;
  }

  /**
   * Only stores the text on the empty-state element. It is shown when refresh finds no series with
   * data.
   */
  public void setEmptyText(String emptyText)
  {
    emptyTextView.text = emptyText;
  }
}
