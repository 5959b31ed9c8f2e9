/*
 * Shows or hides the owner fragment's secondarySeries when its switch changes, then clears the
 * chart cache and schedules a redraw. WorkoutChartFragment attaches it to unitSwitch.
 */
package app.history.details;

import android.widget.CompoundButton;

import app.chart.VisibleSeries;

public class SecondarySeriesToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final WorkoutChartFragment owner;

    public SecondarySeriesToggleListener(WorkoutChartFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        VisibleSeries<?, ?> series = owner.secondarySeries;
        // secondarySeries stays null until populateChart builds the chart, so a toggle before then
        // does nothing.
        if (series != null) {
            series.visible = isChecked;

            series.chart.clearCache();
            series.chart.scheduleRedraw();
        }
    }
}
