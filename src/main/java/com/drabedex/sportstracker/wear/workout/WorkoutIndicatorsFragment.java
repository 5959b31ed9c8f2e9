/*
 * A watch page that shows two chosen workout metrics. newInstance stores the two MetricTypes in
 * the fragment arguments, and onCreate reads them back. initViews fills in the name labels.
 * onStatisticsChanged and onTimeChanged each keep their latest value in a field, so every redraw
 * through showIndicators uses the newest time and statistics together. Drawing waits until the
 * value views exist.
 */
package com.drabedex.sportstracker.wear.workout;

import android.os.Bundle;
import android.widget.TextView;

import com.drabedex.sportstracker.R;
import com.drabedex.sportstracker.metric.MetricType;

import java.util.Locale;

/**
 * Page with two indicators, named by the MetricTypes in its arguments. Each shows the value and
 * unit that the phone sent under "st_" and the metric's lower-case name; the time comes from the
 * time updates.
 */
public final class WorkoutIndicatorsFragment extends WorkoutIndicatorFragment
{
    private MetricType firstIndicator;
    private MetricType secondIndicator;
    private WorkoutStatistics statistics;
    private String time;

    /**
     * The metrics go into the arguments rather than constructor fields because Android restores a
     * recreated fragment from its arguments.
     */
    public static WorkoutIndicatorsFragment newInstance(MetricType firstIndicator, MetricType secondIndicator)
    {
        Bundle args = new Bundle(2);
        args.putSerializable("KEY_FirstIndicator", firstIndicator);
        args.putSerializable("KEY_SecondIndicator", secondIndicator);
        WorkoutIndicatorsFragment fragment = new WorkoutIndicatorsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This needs the arguments that newInstance sets. A fragment created any other way has
        // none to read.
        firstIndicator = (MetricType) getArguments().getSerializable("KEY_FirstIndicator");
        secondIndicator = (MetricType) getArguments().getSerializable("KEY_SecondIndicator");
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        String[] names = getResources().getStringArray(R.array.st_aw_metric_names);
        // The names array is indexed by ordinal, so its order must follow the declaration order of
        // MetricType.
        firstNameText.setText(names[firstIndicator.ordinal()]);
        secondNameText.setText(names[secondIndicator.ordinal()]);
        // This shows any time or statistics that arrived before the views existed.
        showIndicators();
    }

    @Override
    public void onStatisticsChanged(WorkoutStatistics statistics)
    {
        // Keeping the latest statistics lets a later time update redraw both indicators without
        // losing the other value.
        this.statistics = statistics;
        showIndicators();
    }

    @Override
    public void onTimeChanged(String time)
    {
        this.time = time;
        showIndicators();
    }

    private void showIndicators()
    {
        // The texts exist once the stub layout is inflated; initViews shows what came before.
        if (firstValueText != null)
        {
            showIndicator(firstIndicator, firstValueText, firstUnitText);
            showIndicator(secondIndicator, secondValueText, secondUnitText);
        }
    }

    private void showIndicator(MetricType metric, TextView valueText, TextView unitText)
    {
        // Locale.US keeps the key the same on every device locale. For example, TIME_MOVING gives
        // "st_time_moving" even where lower-casing "I" differs.
        String key = "st_" + metric.name().toLowerCase(Locale.US);
        // TIME comes from the time updates, not the statistics, and its unit text is left
        // untouched.
        if (metric == MetricType.TIME)
        {
            valueText.setText(time);
        }
        else if (statistics != null && metric == MetricType.TIME_MOVING)
        {
            // TIME_MOVING arrives as a single string, not a {value, unit} pair, so only the value
            // changes.
            valueText.setText(statistics.dataMap.getString(key));
        }
        else if (statistics != null && statistics.dataMap.getStringArray(key) != null)
        {
            // Sent as {value, unit}.
            String[] parts = statistics.dataMap.getStringArray(key);
            // When statistics are still null or the key is absent, neither branch runs and the
            // texts keep their previous values.
            valueText.setText(parts[0]);
            unitText.setText(parts[1]);
        }
    }
}
