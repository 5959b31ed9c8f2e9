/*
 * Runs a workout statistics screen. onCreate loads the saved query params, and onCreateView
 * inflates the layout, wires spinners for date range, view type, activity types and the two chart
 * axes, and shows zeroed totals. onDataReady, reached through restoreState, starts an
 * activity-types query, attaches a listener to a statistics query task taken from the data cache,
 * and posts loadRunnable, which starts that task with params. onStatisticLoaded forwards a result
 * to showStatistic, which fills the four value labels. The params object is the state shared
 * between the spinner setup and the loader, and onDestroy cancels the statistics task.
 */
package app.statistic.ui;

import androidx.core.graphics.drawable.DrawableCompat;
import app.util.AppUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.sync.task.Cancellable;
import app.chart.ShapeType;
import app.common.task.EmptyTask;
import app.navigation.fragment.BaseAppFragment;
import app.settings.CacheSettings;
import app.analytics.ScreenName;
import app.report.format.AppServices;
import app.report.format.UnitConverter;
import app.report.format.UnitFormatter;
import app.workout.data.ActivityType;
import app.workout.goal.GoalType;
import app.workout.period.Period;
import app.workout.export.ExportModule;
import app.data.tasks.StatisticsActionFactory;
import app.data.tasks.WorkoutHistoryFactory;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.units.TimeUnits;
import app.units.Unit;

import com.drabedex.sportstracker.data.statistic.StatisticDb;
import com.drabedex.sportstracker.data.statistic.StatisticParams;
import com.drabedex.sportstracker.ui.base.ValueLabelView;
import com.drabedex.ui.MultiSpinner;
import com.drabedex.ui.chart.number.NumberChartView;
import com.drabedex.view.progressable.ProgressableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ScreenName(name = "Statistic")
public class StatisticFragment extends BaseAppFragment
{
    /**
     * Set only in onCreateView. onDataReady, populateItems and showStatistic dereference it
     * without a check, so they need onCreateView to have run first.
     */
    public Views views;
    /**
     * Built in onCreateView from three cached settings; its xAxisType and yAxisType fields decide
     * which axis spinner entries start selected.
     */
    public StatisticsChart   statisticSettings;
    /**
     * Replaced in onCreate by the cached copy. The same object is read for the initial spinner
     * selections and checked activity types, and it is the argument passed on each start of
     * statisticLoader.
     */
    public StatisticParams   params = new StatisticParams();
    public ArrayAdapter<SpinnerItem> categoryAdapter;
    public ArrayAdapter<PeriodItem>    periodAdapter;
    /**
     * Null until onDataReady fetches it. onDestroy checks for null, but loadRunnable does not, so
     * a reload must not run before onDataReady has set this.
     */
    public Cancellable<StatisticParams, StatisticDb> statisticLoader;
    /**
     * When non-null at view creation, these items are applied to the activity spinner, covering
     * items that arrived before the view existed.
     */
    public List<ActivityType> pendingItems;

    /**
     * Static entry point that only forwards the loaded result to the fragment's showStatistic.
     */
    public static void onStatisticLoaded(StatisticFragment fragment, StatisticDb statistics)
    {
        fragment.showStatistic(statistics);
    }

    /**
     * BaseAppFragment.onActivityCreated hands the saved state here; the loading starts from it.
     */
    @Override
    public void restoreState(Object state)
    {
        onDataReady(state);
    }

    public void onDataReady(Object data)
    {
        EmptyTask arg = (EmptyTask) data;
        // The activity-types query takes no input, so it is started with an empty EmptyTask array.
        // Its listener receives the progress layout from views, which is why views must already
        // exist.
        itemsLoader = ((WorkoutHistoryFactory) getDataCache().getWorkoutHistory()).activityTypesQuery();
        ((Cancellable) itemsLoader).attachListener(new StatisticListLoaderCallback(this, getContext(), Views.getProgressLayout(views)));
        ((Cancellable) itemsLoader).start(new EmptyTask[0]);
        ExportModule dataCache = getDataCache();
        // The factory is created once and stored on the data cache, so later calls reuse the same
        // importer rather than building a new one.
        if (dataCache.importer == null)
        {
            dataCache.importer = new StatisticsActionFactory(dataCache);
        }
        // The statistics task is looked up by its action class. Its listener is attached before
        // populateReload posts the start, so a result from that start reaches this fragment.
        statisticLoader = dataCache.importer.getOrCreateTask(StatisticsActionFactory.StatisticsQueryAction.class);
        ((Cancellable) statisticLoader).attachListener(new StatisticDbLoaderCallback(this, getContext(), Views.getProgressLayout(views)));
        // Posted rather than called directly, so the load begins on a later handler turn.
        populateReload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so every spinner selected there reflects the stored params
        // rather than the default instance.
        params = CacheSettings.statisticCache.load(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.bt_zwasgnrl_swrtrsmch, container, false);
        // The second argument is the unused callback and is passed as null.
        views = new Views(view, null);
        setVisibilityModes(new VisibilityMode[]{VisibilityMode.GONE});
        setProgressVisible(true);
        GoalType yAxisType = CacheSettings.seCache.load(getContext());
        GoalType xAxisType = CacheSettings.sdCache.load(getContext());
        // The cached setting is returned untyped and cast here. A null result would throw when it
        // is unboxed into StatisticsChart's flag.
        Boolean includeEmpty = (Boolean) CacheSettings.sfCache.load(getContext());
        statisticSettings = new StatisticsChart(getContextHelper(), views.chartView, xAxisType, yAxisType, includeEmpty);
        views.includeEmptyCheckBox.setText(getContextHelper().getString(StringIds.bt_myafcbxav_vyof_xgutk_meql));
        // The listener is attached only after setChecked, so restoring the saved state does not
        // fire it as a user change.
        views.includeEmptyCheckBox.setChecked(statisticSettings.isIncludeEmpty());
        views.includeEmptyCheckBox.setOnCheckedChangeListener(new IncludeEmptyListener(this));
        // Items delivered before the view existed would otherwise never reach the spinner.
        if (pendingItems != null)
        {
            populateItems(pendingItems);
        }

        views.activityTypeSpinner.setAllItemTitle(getContextHelper().getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby_ede_dttrvbnnee));
        views.activityTypeSpinner.setAcceptItemTitle(getContextHelper().getString(StringIds.lx_vztfiw_kxlhtt).toUpperCase());
        views.activityTypeSpinner.setListener(new SportFilterListener(this));

        // wrap plus mutate gives this spinner its own drawable state, so the tint does not spread
        // to other users of the shared resource. A tint of -1 is the ARGB int 0xFFFFFFFF, opaque
        // white.
        Drawable d1 = DrawableCompat.wrap(getContext().getResources().getDrawable(androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha)).mutate();
        DrawableCompat.setTint(d1, -1);
        views.activityTypeSpinner.setBackgroundDrawable(d1);

        categoryAdapter = new ArrayAdapter<SpinnerItem>(getActivity(), LayoutRes.bt_myafcbxav_vgiwnxl_fufcij_iwvm);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<SpinnerItem> periods = new ArrayList<SpinnerItem>();
        for (Period period : Period.values())
        {
            // DAY gets no item and stays null, so the list holds every other Period in enum order,
            // and list positions match spinner positions.
            SpinnerItem periodsItem = null;
            if (period != Period.DAY)
            {
                periodsItem = new SpinnerItem(period, AppUtils.getPeriodLabel(period, getHostActivity2().getActivityContext()));
            }
            if (periodsItem != null)
            {
                periods.add(periodsItem);
            }
        }

        categoryAdapter.addAll(periods);
        views.dateRangeSpinner.setAdapter(categoryAdapter);
        // The saved range is matched by identity against the filtered list. A saved DAY, or a
        // value not in the list, makes no explicit selection, and the spinner keeps its first
        // entry.
        Period defaultValue = params.getDateRange();
        if (defaultValue != null)
        {
            for (int i = 0; i < periods.size(); i++)
            {
                if (periods.get(i).value == defaultValue)
                {
                    views.dateRangeSpinner.setSelection(i);
                    break;
                }
            }
        }
        else
        {
            // With no saved range, position 1 is chosen, which is the second non-DAY Period.
            views.dateRangeSpinner.setSelection(1);
        }
        views.dateRangeSpinner.setOnItemSelectedListener(new StatTypeSpinnerListener(this));

        Drawable d2 = DrawableCompat.wrap(getContext().getResources().getDrawable(androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha)).mutate();
        DrawableCompat.setTint(d2, -1);
        views.dateRangeSpinner.setBackgroundDrawable(d2);


        // The view-type spinner always lists DAILY, WEEKLY and MONTHLY in that order. A null saved
        // type leaves DAILY, position 0, selected.
        periodAdapter = new ArrayAdapter<PeriodItem>(getActivity(), LayoutRes.bt_myafcbxav_vgiwnxl_fufcij_iwvm);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        List<PeriodItem> periodItem = new ArrayList<PeriodItem>();
        periodItem.add(new PeriodItem(StatisticParams.ViewType.DAILY));
        periodItem.add(new PeriodItem(StatisticParams.ViewType.WEEKLY));
        periodItem.add(new PeriodItem(StatisticParams.ViewType.MONTHLY));
        periodAdapter.addAll(periodItem);
        views.periodSpinner.setAdapter(periodAdapter);
        StatisticParams.ViewType period = params.getViewType();
        if (period != null)
        {
            for (int i = 0; i < periodItem.size(); i++)
            {
                if (periodItem.get(i).period == period)
                {
                    views.periodSpinner.setSelection(i);
                    break;
                }
            }
        }
        views.periodSpinner.setOnItemSelectedListener(new PeriodSpinnerListener(this));

        Drawable d3 = DrawableCompat.wrap(getContext().getResources().getDrawable(androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha)).mutate();
        DrawableCompat.setTint(d3, -1);
        views.periodSpinner.setBackgroundDrawable(d3);

        // Both axis spinners offer the same five GoalType entries, each in its own adapter. The
        // listener receives the adapter so it can map a selected position back to its
        // ValueTypeItem.
        ArrayAdapter<ValueTypeItem> valueTypeAdapter = new ArrayAdapter<ValueTypeItem>(getActivity(), LayoutRes.bt_myafcbxav_vgiwnxl_ifyv);
        valueTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        valueTypeAdapter.add(new ValueTypeItem(GoalType.NONE));
        valueTypeAdapter.add(new ValueTypeItem(GoalType.TIME));
        valueTypeAdapter.add(new ValueTypeItem(GoalType.DISTANCE));
        valueTypeAdapter.add(new ValueTypeItem(GoalType.SPEED));
        valueTypeAdapter.add(new ValueTypeItem(GoalType.CALORIE));

        views.xAxisSpinner.setAdapter(valueTypeAdapter);
        // Selects the entry whose GoalType equals the restored x axis. If none matches, the
        // spinner stays on NONE at position 0.
        for (int i = 0; i < valueTypeAdapter.getCount(); i++)
        {
            if (valueTypeAdapter.getItem(i).unit == statisticSettings.xAxisType)
            {
                views.xAxisSpinner.setSelection(i);
                break;
            }
        }
        views.xAxisSpinner.setOnItemSelectedListener(new XAxisSpinnerListener(this, valueTypeAdapter));

        ArrayAdapter<ValueTypeItem> yAxisTypeAdapter = new ArrayAdapter<ValueTypeItem>(getActivity(), LayoutRes.bt_myafcbxav_vgiwnxl_ifyv);
        yAxisTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yAxisTypeAdapter.add(new ValueTypeItem(GoalType.NONE));
        yAxisTypeAdapter.add(new ValueTypeItem(GoalType.TIME));
        yAxisTypeAdapter.add(new ValueTypeItem(GoalType.DISTANCE));
        yAxisTypeAdapter.add(new ValueTypeItem(GoalType.SPEED));
        yAxisTypeAdapter.add(new ValueTypeItem(GoalType.CALORIE));

        views.yAxisSpinner.setAdapter(yAxisTypeAdapter);
        // Same matching for the y axis against statisticSettings.yAxisType.
        for (int i = 0; i < yAxisTypeAdapter.getCount(); i++)
        {
            if (yAxisTypeAdapter.getItem(i).unit == statisticSettings.yAxisType)
            {
                views.yAxisSpinner.setSelection(i);
                break;
            }
        }

        views.yAxisSpinner.setOnItemSelectedListener(new YAxisSpinnerListener(this, yAxisTypeAdapter));

        setSubtitle(getContextHelper().getString(StringIds.lx_hfvuajxahn_jtjtbmyiom));
        setActionSubtitle((String) null);
        // Fills the labels with zero values so they are not blank before the first result arrives.
        showStatistic(null);
        views.chartView.getChartProperty().shape = ShapeType.RECT;
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null when onDataReady never ran, for example when no state was restored.
        if (statisticLoader != null)
        {
            ((Cancellable) statisticLoader).cancel();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        return super.onBackPressed();
    }

    /**
     * Inner rather than static because toString needs the fragment's getContextHelper.
     * ArrayAdapter renders each entry through toString. A null period would throw
     * NullPointerException in the switch.
     */
    public class PeriodItem
    {
        public StatisticParams.ViewType period;

        public PeriodItem(StatisticParams.ViewType period)
        {
            this.period = period;
        }

        @Override
        public String toString()
        {
            switch (period)
            {
                case DAILY:
                    return getContextHelper().getString(StringIds.bt_myafcbxav_yzef_msue_xjmdr);
                case WEEKLY:
                    return getContextHelper().getString(StringIds.bt_myafcbxav_yzef_msue_qnicey);
                case MONTHLY:
                    return getContextHelper().getString(StringIds.bt_myafcbxav_yzef_msue_gxrlalb);
            }
            return null;
        }
    }

    /**
     * The label is computed once at construction, so a unit change made later shows only when new
     * items are built. A null value makes the switch throw NullPointerException.
     */
    public class ValueTypeItem
    {
        public String label;
        public GoalType unit;

        public ValueTypeItem(GoalType value)
        {
            UnitConverter unitConverter = getContextHelper().getLegacyStore();
            unit = value;
            switch (value)
            {
                case NONE:
                    label = getContextHelper().getString(StringIds.bt_myafcbxav_qfnn_eugex);
                    break;
                case TIME:
                    label = getContextHelper().getString(StringIds.bt_myafcbxav_wzmn_eugex);
                    break;
                case SPEED:
                    // Speed and distance labels append the unit from the converter in brackets.
                    // For example, name "A" and unit "u" give "A [u]".
                    label = String.format("%s [%s]", getContextHelper().getString(StringIds.bt_csduwjxgk_dmeaazy_sbynh_lhrit), unitConverter.getSpeedUnit());
                    break;
                case DISTANCE:
                    label = String.format("%s [%s]", getContextHelper().getString(StringIds.bt_csduwjxgk_gzscagwj), unitConverter.getDistanceUnit());
                    break;
                case CALORIE:
                    label = getContextHelper().getString(StringIds.bt_myafcbxav_frlxrby_lmvnp);
                    break;
            }
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * Runs later on the handler, so it checks isActive at that moment. Without this check, a
     * fragment that has already gone inactive would still start a query.
     */
    public Runnable loadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (isActive())
            {
                ((Cancellable) statisticLoader).start(new StatisticParams[]{params});
            }
        }
    };

    public final void populateReload()
    {
        // Removing before posting collapses repeated requests. For example, three calls before the
        // handler runs leave one pending runnable, and the task starts once.
        getContextHelper().handler.removeCallbacks(loadRunnable);
        getContextHelper().handler.post(loadRunnable);
    }

    /**
     * Holds the widgets resolved from the inflated layout. findViewById returns null for an id
     * missing from the layout, and that null stays in the field.
     */
    public static class Views
    {
        public Spinner dateRangeSpinner;
        public Spinner periodSpinner;
        public MultiSpinner<ActivityType> activityTypeSpinner;
        public ProgressableLayout progressLayout;
        public ValueLabelView totalTimeLabel;
        public ValueLabelView distanceLabel;
        public ValueLabelView speedLabel;
        public ValueLabelView calorieLabel;
        public Spinner xAxisSpinner;
        public Spinner yAxisSpinner;
        public NumberChartView chartView;
        public CheckBox includeEmptyCheckBox;
        public View root;

        // The callback argument is not used; callers pass null.
        public Views(View v, StatisticListLoaderCallback callback)
        {
            dateRangeSpinner = (Spinner) v.findViewById(IdRes.mamyRazanShbnqvr);
            periodSpinner = (Spinner) v.findViewById(IdRes.eixqTybyStagnhi);
            activityTypeSpinner = (MultiSpinner) v.findViewById(IdRes.jcmcaifsTchxSsznwek);
            progressLayout = (ProgressableLayout) v.findViewById(IdRes.yrhaweemjfdxLdpodt);
            totalTimeLabel = (ValueLabelView) v.findViewById(IdRes.cifyViqq);
            distanceLabel = (ValueLabelView) v.findViewById(IdRes.milnfnoyVmwp);
            speedLabel = (ValueLabelView) v.findViewById(IdRes.bpxyiVuyf);
            calorieLabel = (ValueLabelView) v.findViewById(IdRes.laeiwiqmVmwp);
            xAxisSpinner = (Spinner) v.findViewById(IdRes.bttnnsfclw_eeikCqaknTyby);
            yAxisSpinner = (Spinner) v.findViewById(IdRes.bttnnsfclw_kijytChtlyTkjn);
            chartView = (NumberChartView) v.findViewById(IdRes.bpxyi_objvl);
            includeEmptyCheckBox = (CheckBox) v.findViewById(IdRes.bhhqEmbnhDsrs);
            root = v.findViewById(IdRes.bt_myafcbxav_hdpcy);
        }

        /**
         * Static accessor for the root view resolved in the constructor.
         */
        public static View getRoot(Views v)
        {
            return v.root;
        }

        /**
         * Static accessor used by onDataReady to give both loader listeners the same progress
         * layout.
         */
        public static ProgressableLayout getProgressLayout(Views v)
        {
            return v.progressLayout;
        }
    }

    /**
     * Query task for the activity types offered in the filter spinner, created in onDataReady.
     */
    public Cancellable<EmptyTask, List<ActivityType>> itemsLoader;

    /**
     * Rebuilds the filter list. An item is pre-checked when params already contains its activity
     * type, so the saved filter survives a reload. A null getActivityTypes() would throw in the
     * HashSet constructor.
     */
    public final void populateItems(List<ActivityType> items)
    {
        if (views.activityTypeSpinner != null)
        {
            // The HashSet gives constant-time lookups in the loop below. Duplicate entries in the
            // saved list collapse to one.
            Set<ActivityType> selectedItems = new HashSet<ActivityType>(params.getActivityTypes());

            List tempItems = new ArrayList();
            for (ActivityType item : items)
            {
                boolean checked = selectedItems.contains(item);
                MultiSpinner.Item i = new MultiSpinner.Item(AppUtils.getActivityLabel(getHostActivity2().getActivityContext(), item), item, checked);
                tempItems.add(i);
            }
            // Sorts by MultiSpinner.Item's natural ordering, so the display order does not depend
            // on the order the query returned.
            Collections.sort(tempItems);
            views.activityTypeSpinner.setItems(tempItems);
        }
    }

    /**
     * The captions are set again on every call, and null or empty statistics fall through to the
     * zero branch. This lets the method be called before any data exists.
     */
    public final void showStatistic(StatisticDb statistics)
    {
        views.totalTimeLabel.setLabel(getContextHelper().getString(StringIds.bt_myafcbxav_wzmn_eugex));
        views.distanceLabel.setLabel(getContextHelper().getString(StringIds.bt_csduwjxgk_gzscagwj));
        views.speedLabel.setLabel(getContextHelper().getString(StringIds.bt_csduwjxgk_dmeaazy_sbynh_lhrit));
        views.calorieLabel.setLabel(getContextHelper().getString(StringIds.bt_csduwjxgk_frlxrby));

        UnitFormatter unitFormatter = getContextHelper().getWorkoutRepo();
        if (statistics != null && !statistics.isEmpty())
        {
            // Each value uses its own formatter and unit. Duration stays a Long, distance is
            // passed with the meter unit, and speed and calories are widened to double.
            Long duration = statistics.getDurationMillis();
            Unit<Long, TimeUnits> durationScale = AppServices.getCounter().getDefaultUnit();
            views.totalTimeLabel.setValueText(unitFormatter.timeSpanFormatter.formatValue(duration, durationScale).toString());
            views.distanceLabel.setValueText(unitFormatter.distanceFormatter.formatValue((double) statistics.getDistance(), AppServices.getFormatterSet().meter).toString());
            views.speedLabel.setValueText(unitFormatter.preciseUnitFormatter.formatValue((double) statistics.getAverageSpeed(), AppServices.getTimer().getDefaultUnit()).toString());
            views.calorieLabel.setValueText(unitFormatter.unitSystemFormatter.formatValue((double) statistics.getCalories(), AppServices.getUnitFormatter().getDefaultUnit()).toString());
        }
        else
        {
            // Zeros go through the same formatters and units as real values, so an empty result is
            // shown in the same format as a loaded one.
            Long duration = 0L;
            Unit<Long, TimeUnits> durationScale = AppServices.getCounter().getDefaultUnit();
            views.totalTimeLabel.setValueText(unitFormatter.timeSpanFormatter.formatValue(duration, durationScale).toString());
            views.distanceLabel.setValueText(unitFormatter.distanceFormatter.formatValue(0d, AppServices.getFormatterSet().meter).toString());
            views.speedLabel.setValueText(unitFormatter.preciseUnitFormatter.formatValue(0d, AppServices.getTimer().getDefaultUnit()).toString());
            views.calorieLabel.setValueText(unitFormatter.unitSystemFormatter.formatValue(0d, AppServices.getUnitFormatter().getDefaultUnit()).toString());
        }
    }
}
