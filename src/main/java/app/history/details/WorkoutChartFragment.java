/*
 * Charts a workout's speed and altitude against time as two series, with one switch to show or
 * hide each. When visible, the fragment registers with its parent SplitTimesHost. The parent then
 * passes workouts to onWorkoutChanged, which starts the MapSegmentsTask. The task's sample list
 * returns through onWorkoutsLoaded to populateChart, which rebuilds the series, renderers, axis
 * format and switch states. onCreateView must run before onActivityCreated, because the task
 * listener takes views.progressLayout. The listener must be attached before onWorkoutChanged can
 * start the task.
 */
package app.history.details;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import app.chart.CurveRenderer;
import app.chart.VisibleSeries;
import app.chart.data.array.ArraySeries;
import app.chart.data.array.EntryType;
import app.common.task.EmptyTask;
import app.common.task.listener.AbstractTaskListener;
import app.data.tasks.WorkoutOps;
import app.navigation.fragment.BaseAppFragment;
import app.report.format.UnitConverter;
import app.report.format.UnitSystem;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.sync.task.Cancellable;
import app.workout.stats.chart.ChartSample;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.ui.chart.number.NumberChartView;
import com.drabedex.view.progressable.ProgressableLayout;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkoutChartFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements SplitTimesCallbacks
{
    /**
     * Finds the chart screen's views once in the inflated layout, so the rest of the fragment
     * reads them as fields.
     */
    public static class ChartViews
    {
        public ProgressableLayout progressLayout;
        public NumberChartView    chartView;
        public SwitchCompat       unitSwitch;
        public SwitchCompat       secondarySwitch;

        public ChartViews(View view)
        {
            progressLayout  = view.findViewById(IdRes.yrhaweemjfdxLdpodt);
            unitSwitch      = view.findViewById(IdRes.bttnnsfclw_vhditTozaqeWyrkzm);
            secondarySwitch = view.findViewById(IdRes.bttnnsfclw_vhditTozaqeWurwl);
            chartView       = view.findViewById(IdRes.bpxyi_objvl);
        }
    }

    public ChartViews                                 views;
    public Cancellable<WorkoutDb, List<ChartSample>> workoutSource;
    public WorkoutDb                                  workout;
    /**
     * Holds speed in the user's speed unit; it is set by populateChart and read by
     * PrimarySeriesToggleListener.
     */
    public VisibleSeries<Date, Float> primarySeries;
    /**
     * Holds altitude in m or yd; it is set by populateChart and read by
     * SecondarySeriesToggleListener.
     */
    public VisibleSeries<Date, Float> secondarySeries;

    // region Life cycle
    @Override
    public void onFragmentVisible()
    {
        // Registering here lets the parent push workouts into onWorkoutChanged; onDestroy removes
        // this fragment from the parent's listeners again.
        super.onFragmentVisible();
        ((SplitTimesHost) getParentFragment()).addListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The task comes from the shared WorkoutOps cache and is only given a listener here; it is
        // not started until onWorkoutChanged receives a workout.
        workoutSource = ((WorkoutOps) getDataCache().getReportTask()).getOrCreateTask((Class) WorkoutOps.MapSegmentsTask.class);
        ((Cancellable) workoutSource).attachListener(new AbstractTaskListener<WorkoutDb, List<ChartSample>>(views.progressLayout)
        {
            @Override
            public void handleResult(WorkoutDb workoutDb, List<ChartSample> samples)
            {
                onWorkoutsLoaded(samples);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.foketuf_byefaup_lhtly_rljkexnw, container, false);
        String unit = null;
        views = new ChartViews(view);

        UnitConverter converter = getContextHelper().getLegacyStore();
        String label = getContextHelper().getString(StringIds.bt_csduwjxgk_dctrtnxj);
        UnitSystem system = converter.unitSystem;
        // unit stays null for a unit system that is neither METRIC nor IMPERIAL.
        if (system == UnitSystem.METRIC)
        {
            unit = "m";
        }
        else if (system == UnitSystem.IMPERIAL)
        {
            unit = "yd";
        }
        String dirText = String.format("%s [%s]", label, unit);
        views.unitSwitch.setText(dirText);
        AppUtils.setTypefaceSafely(views.unitSwitch, AppUtils.getRobotoLightTypeface(getActivity()));
        // unitSwitch controls secondarySeries, which populateChart fills with altitude.
        views.unitSwitch.setOnCheckedChangeListener(new SecondarySeriesToggleListener(this));

        final String speedUnit = getContextHelper().getLegacyStore().getSpeedUnit();
        String msdText = String.format("%s [%s]", getContextHelper().getString(StringIds.bt_csduwjxgk_vgend), speedUnit);
        views.secondarySwitch.setText(msdText);
        AppUtils.setTypefaceSafely(views.secondarySwitch, AppUtils.getRobotoLightTypeface(getActivity()));
        // secondarySwitch controls primarySeries, which populateChart fills with speed converted
        // by getLegacyStore.
        views.secondarySwitch.setOnCheckedChangeListener(new PrimarySeriesToggleListener(this));

        return view;
    }

    @Override
    public void onDestroy()
    {
        // The fragment is unregistered so the parent stops calling onWorkoutChanged on it, and the
        // segments task is closed so no samples reach a destroyed view.
        super.onDestroy();
        ((SplitTimesHost) getParentFragment()).listeners.unregister(this);
        AppUtils.closeQuietly(workoutSource);
    }
    // endregion

    // region API

    @Override
    public void onWorkoutChanged(WorkoutDb workout)
    {
        // The task restarts only for a workout with a positive duration that is a different object
        // from the current one, or when the chart still has no points. For example, the same
        // workout delivered again after the chart is filled is ignored.
        if (workout != null && workout.getDurationMillis() > 0
                && (workout != this.workout || views.chartView.getSeriesLength() == 0))
        {
            this.workout = workout;
            ((Cancellable) workoutSource).start(new WorkoutDb[]{workout});
        }
    }

    // endregion

    private void onWorkoutsLoaded(List<ChartSample> samples)
    {
        populateChart(samples);
    }

    @SuppressLint("SimpleDateFormat")
    public final void populateChart(List<ChartSample> samples)
    {
        // Both series get one point per sample in the same order, so their time positions line up
        // point for point.
        ArraySeries<Date, Float> primary = new ArraySeries<>(
                -526637136,
                getContextHelper().getString(StringIds.bt_csduwjxgk_vgend));

        ArraySeries<Date, Float> secondary = new ArraySeries<>(
                -536630796,
                getContextHelper().getString(StringIds.bt_csduwjxgk_dctrtnxj));

        UnitConverter converter = getContextHelper().getLegacyStore();
        // These two indexes bracket the samples that have a speed; -1 means no such sample has
        // been seen yet.
        int firstValueIndex = -1;
        int lastValueIndex  = -1;
        int index           = 0;

        for (ChartSample sample : samples)
        {
            Date  time  = sample.date;
            // A value of -1 marks a missing reading, which becomes a null point rather than a
            // plotted value.
            Float speed = sample.speed == -1 ? null : (float) converter.toSpeedUnits(sample.speed);
            Float dist  = null;

            if (sample.speed != -1)
            {
                if (firstValueIndex == -1)
                    firstValueIndex = index;
                lastValueIndex = index;
            }

            if (sample.altitude != -1)
            {
                double altitude = sample.altitude;

                // In imperial mode the altitude is scaled to yards, so a stored 100 becomes
                // 109.361. For any other unit system it is set to -1.
                UnitSystem system = converter.unitSystem;
                if (system == UnitSystem.METRIC)
                {
                    altitude *= 1;
                }
                else if (system == UnitSystem.IMPERIAL)
                {
                    altitude *= 1.09361;
                }
                else
                {
                    altitude = -1;
                }

                dist = (float) altitude;
            }

            // Filtered samples are still added, marked SKIP, so both series keep one point for
            // every sample.
            if(sample.filtered)
            {
                primary.addPoint(time, speed, EntryType.SKIP);
                secondary.addPoint(time, dist, EntryType.SKIP);
            }
            else
            {
                primary.addPoint(time, speed);
                secondary.addPoint(time, dist);
            }

            index++;
        }

        // Show at most 180 points, starting at the first sample that has a value
        if (firstValueIndex >= 0 && lastValueIndex > firstValueIndex)
            views.chartView.getNavigation().visiblePoints = Math.min(lastValueIndex - firstValueIndex + 1, 180);
        else
            views.chartView.getNavigation().visiblePoints = Math.min(samples.size(), 180);

        // Example: with speed at samples 3 through 400, visiblePoints is min(398, 180) = 180 and
        // the view starts at index 3. With only one speed sample, visiblePoints falls back to
        // min(samples.size(), 180).
        if (firstValueIndex >= 0)
            views.chartView.getNavigation().start = (firstValueIndex < 0) ? 0 : firstValueIndex;

        // Both series must be assigned before the switches are updated below, because setChecked
        // can call the toggle listeners that read them. A chart filled before drops its series and
        // cached layouts first.
        views.chartView.reset();
        secondarySeries = views.chartView.addSeries(secondary);
        primarySeries = views.chartView.addSeries(primary);

        // The speed curve is drawn with a filled area and the altitude curve as a line only.
        CurveRenderer primaryRenderer = new CurveRenderer(getContext(), 0);
        primaryRenderer.drawArea = true;
        views.chartView.replaceSeries(0, primaryRenderer);

        CurveRenderer secondaryRenderer = new CurveRenderer(getContext(), 1);
        secondaryRenderer.drawArea = false;
        views.chartView.replaceSeries(1, secondaryRenderer);

        // X labels show the sample time as hours, minutes and seconds, including a trailing space.
        // For example, 3725000 ms gives "1:02:05 " and 125000 ms gives "02:05 " with no hour
        // field. A null date gives an empty label.
        views.chartView.getDateAxisX().dateFormat = new SimpleDateFormat()
        {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
            {
                if (date == null)
                    return new StringBuffer();

                long non    = date.getTime() / 1000;
                long ss     = non % 60;
                long min    = (non / 60) % 60;
                long hh     = (non / 3600) % 24;

                if (hh > 0)
                    return new StringBuffer(String.format("%d:%02d:%02d ", hh, min, ss));
                else
                    return new StringBuffer(String.format("%02d:%02d ", min, ss));
            }
        };

        views.chartView.scheduleRedraw();

        // A series with no values leaves its switch unchecked and disabled, so the user cannot
        // turn that series on.
        boolean secondarySeriesVisible = secondarySeries.hasValues();
        views.unitSwitch.setChecked(secondarySeriesVisible);
        views.unitSwitch.setEnabled(secondarySeriesVisible);

        boolean primarySeriesVisible = primarySeries.hasValues();
        views.secondarySwitch.setChecked(primarySeriesVisible);
        views.secondarySwitch.setEnabled(primarySeriesVisible);
    }
}
