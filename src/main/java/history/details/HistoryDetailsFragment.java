/*
 * Screen for entering a workout by hand. onCreate starts a new running workout stamped with the
 * current time. onCreateView fills the form, and each field's change listener writes straight into
 * that workout and marks the data as changed. confirmExit completes the workout and hands it to a
 * save task obtained in onActivityCreated. The task's result decides whether the screen exits or
 * shows an error message. applyStartTime merges the separately picked date and time into the start
 * time.
 */
package history.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.task.EmptyTask;
import app.common.task.TaskListener;
import app.sync.task.TaskContext;
import app.preference.types.KeyValue;
import app.sync.task.Cancellable;
import app.analytics.ScreenName;
import app.report.format.AppServices;
import app.calories.CalorieCalculator;
import app.data.tasks.WorkoutOps;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;
import app.navigation.fragment.BaseAppFragment.VisibilityMode;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.about.ExitConfirmFragment;
import app.util.AppUtils;

import com.drabedex.preference.v2.DatePreferenceView;
import com.drabedex.preference.v2.EditTextPreferenceView;
import com.drabedex.preference.v2.ListPreferenceView;
import com.drabedex.preference.v2.NumberPreferenceView;
import com.drabedex.preference.v2.PreferenceView;
import com.drabedex.preference.v2.TimePreferenceView;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.details.create.DistanceView;
import com.drabedex.sportstracker.fragments.details.create.DurationView;
import com.drabedex.units.Length;
import com.drabedex.units.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

@ScreenName(name = "History Details")
public class HistoryDetailsFragment extends ExitConfirmFragment<EmptyTask, Boolean, EmptyTask>
{

    /**
     * The single workout being built: created in onCreate and changed by every form listener until
     * it is saved.
     */
    public WorkoutDb workout;
    /**
     * Becomes true only after a successful save; exitActivity sends it back as the fragment
     * result.
     */
    public boolean manualEntry = false;

    public HistoryFormViews formViews;

    /**
     * Save task taken from the data cache: its listener is attached in onActivityCreated, it is
     * started in confirmExit, and it is closed in onDestroy.
     */
    public Cancellable<WorkoutDb, Boolean> workoutSaver;

    /**
     * Holds the form's preference views, looked up once by id from the inflated layout.
     */
    public class HistoryFormViews
    {
        public DatePreferenceView dateView;
        public TimePreferenceView timeView;
        public ListPreferenceView activityTypeView;
        public DistanceView distanceView;
        public DurationView durationView;
        public NumberPreferenceView caloriesView;
        public EditTextPreferenceView noteView;


        public HistoryFormViews(View fragmentView, ActivityTypeCallback activityTypeCallback)
        {
            dateView = (DatePreferenceView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_wuye);
            timeView = (TimePreferenceView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_mcre);
            activityTypeView = (ListPreferenceView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_twyihcccTrph);
            distanceView = (DistanceView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_wcxtmhli);
            durationView = (DurationView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_wowafcxr);
            caloriesView = (NumberPreferenceView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_vuqodcnw);
            noteView = (EditTextPreferenceView) fragmentView.findViewById(IdRes.bt_wwemnn_ohrnfuc_giye);
        }
    }


    @Override
    public void confirmExit(boolean toBeExited)
    {
        // With no workout, nothing is saved and no save result arrives.
        if (workout != null)
        {
            // The end time is derived as start plus duration, so a 10:00 start with a 45-minute
            // duration ends at 10:45. It is recomputed here because the form changes start and
            // duration separately.
            workout.setEndTime(workout.getDate() + workout.getDurationMillis());

            // Zero or negative calories, including the form's default of 0, are replaced by a
            // CalorieCalculator estimate; a positive entered value is kept.
            if (workout.getCalories() <= 0)
            {
                CalorieCalculator calorieCalculator = new CalorieCalculator(getContextHelper());
                float estimatedCalories = calorieCalculator.estimateCalories(workout);
                workout.setCalories(estimatedCalories);
            }

            // The save runs as a task, and its outcome arrives in the listener registered in
            // onActivityCreated.
            workoutSaver.start(new WorkoutDb[]{workout});
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // workoutSaver stays null until this line, and confirmExit dereferences it.
        workoutSaver = ((WorkoutOps) getDataCache().getReportTask()).getOrCreateTask((Class) WorkoutOps.UpdateOrSaveWorkoutTask.class);
        ((TaskContext.CancellableTask) workoutSaver).attachListener(new TaskListener.ResultListener<WorkoutDb, Boolean>() {
            @Override
            public void onResult(WorkoutDb workoutDb, Boolean saved) {
                // Results that arrive once the fragment is no longer active are ignored.
                if (isActive()) {
                    if (saved) {
                        // Set before exitActivity so that the result sent back reports the entry
                        // as saved.
                        manualEntry = true;
                        getContextHelper().getAdsHelper().analytics.logEvent("manual_entry", (Bundle) null);
                        showMessageRes(StringIds.bt_qtrwidx_wewrius_mfvq_byuvevj);
                        exitActivity();
                    } else {
                        // On failure only a message is shown, and the fragment stays open.
                        showMessageRes(StringIds.bt_qtrwidx_wewrius_mfvq_oeae);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setUserVisible(true);

        setSubtitle(getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_fusumf_ifmrb));
        setVisibilityModes(new VisibilityMode[]{VisibilityMode.TABLET, VisibilityMode.PHONE});
        // Defaults for a new entry: running activity, basic workout type, flagged as manual,
        // starting now. The activity list is later preselected from this value.
        workout = new WorkoutDb(new WorkoutParams(ActivityType.RUNNING, WorkoutType.BASIC));
        workout.setManualEntry(true);
        workout.setStartTime(System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(LayoutRes.bt_wwemnn_ohrnfuc_ylfgyywx, container, false);

        formViews = new HistoryFormViews(fragmentView, null);

        // Activity type
        ActivityType[] activityTypes = ActivityType.values();
        java.util.List<KeyValue<ActivityType>> activityTypesList = new ArrayList<KeyValue<ActivityType>>();
        // Each activity type becomes a KeyValue of its display label and enum value, so the list
        // shows labels but reports the enum on change.
        for (ActivityType activityType : activityTypes)
        {
            activityTypesList.add(new KeyValue<ActivityType>(AppUtils.getActivityLabel(getContextHelper(), activityType), activityType));
        }
        // Sorted by label text with String.compareTo, which is case-sensitive and ignores locale,
        // so the order follows the displayed names rather than the enum order.
        Collections.sort(activityTypesList,new Comparator<KeyValue<ActivityType>>()
        {
            public int compare(KeyValue<ActivityType> keyValue1, KeyValue<ActivityType> keyValue2)
            {
                return keyValue1.name.compareTo(keyValue2.name);
            }
        });
        formViews.activityTypeView.setTitle(getContextHelper().getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby));
        formViews.activityTypeView.setEntries(activityTypesList);
        formViews.activityTypeView.setSelectedValue(workout.getActivityType());
        formViews.activityTypeView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                ActivityType activityType = (ActivityType) newValue;
                workout.setActivityType(activityType);
                markDataChanged();
            }
        });

        // Start time
        formViews.dateView.setTitle("Date");
        formViews.dateView.setValue(new Date());
        formViews.dateView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                Date date = (Date) newValue;
                // The new value is not used here; applyStartTime reads both the date view and the
                // time view and rebuilds the whole start time.
                applyStartTime();
                markDataChanged();
            }
        });

        formViews.timeView.setTitle(getContextHelper().getString(StringIds.bt_qtrwidx_wewrius_myadnTmex));
        // Both pickers start at the current moment, like the start time given to the workout in
        // onCreate.
        formViews.timeView.setValue(new Date());
        formViews.timeView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                Time time = (Time) newValue;
                applyStartTime();
                markDataChanged();
            }
        });

        // Distance
        formViews.distanceView.setTitle(getContextHelper().getString(StringIds.bt_csduwjxgk_gzscagwj));
        formViews.distanceView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                Length length = (Length) newValue;
                // The entered Length is converted to meters before it is stored, so the workout
                // holds the distance in meters.
                float distance = length.convertValue(AppServices.getFormatterSet().meter).floatValue();
                workout.setDistance(distance);
                markDataChanged();
            }
        });

        // Duration
        formViews.durationView.setTitle(getContextHelper().getString(StringIds.bt_csduwjxgk_wzmn));
        formViews.durationView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                long duration = (Long) newValue;
                // Moving time is set to the same value as the duration, so the two change
                // together.
                workout.setDuration(duration);
                workout.setMovingTime(duration);
                markDataChanged();
            }
        });

        // Calories
        formViews.caloriesView.setTitle(getContextHelper().getString(StringIds.bt_csduwjxgk_frlxrby));
        // Starts at 0, which confirmExit treats as unset and replaces with an estimate.
        formViews.caloriesView.setValue(0);
        formViews.caloriesView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                int calories = (Integer) newValue;
                workout.setCalories(calories);
                markDataChanged();
            }
        });

        // Comment
        formViews.noteView.setTitle(getContextHelper().getString(StringIds.bt_qtrwidx_wewrius_httq));
        // Starts empty; the note is written to the workout only when its value changes.
        formViews.noteView.setValue("");
        formViews.noteView.setOnValueChangeListener(new PreferenceView.OnValueChangeListener() {
            @Override
            public void onValueChanged(PreferenceView view, Object newValue) {
                String comment = (String) newValue;
                workout.setNote(comment);
                markDataChanged();
            }
        });

        return fragmentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the save task along with the fragment.
        AppUtils.closeQuietly(workoutSaver);
    }

    @Override
    public void exitActivity()
    {
        // Sends manualEntry as the result: true only after a successful save, false otherwise.
        sendResult(manualEntry);
    }

    // Combines the picked date and time of day into the workout's start time
    public final void applyStartTime()
    {
        // Starts from the current instant and overwrites the date and time-of-day fields, so the
        // stored start comes only from the pickers.
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(formViews.dateView.getValue());
        Calendar timeCal = Calendar.getInstance();
        // Only year, month and day are taken from the date picker; its time of day is discarded.
        timeCal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
        timeCal.set(Calendar.MONTH, dateCal.get(Calendar.MONTH));
        timeCal.set(Calendar.DAY_OF_MONTH, dateCal.get(Calendar.DAY_OF_MONTH));
        // Hour and minute come from the time picker's Date. Example: a date picker on some day at
        // 08:12 and a time picker at 17:45 give that day at 17:45:00.000.
        timeCal.set(Calendar.HOUR_OF_DAY, formViews.timeView.getValue().getHours());
        timeCal.set(Calendar.MINUTE, formViews.timeView.getValue().getMinutes());
        // Seconds and milliseconds are zeroed so the start time falls on a whole minute, with
        // nothing left over from Calendar.getInstance().
        timeCal.set(Calendar.SECOND, 0);
        timeCal.set(Calendar.MILLISECOND, 0);
        workout.setStartTime(timeCal.getTimeInMillis());
    }
}
