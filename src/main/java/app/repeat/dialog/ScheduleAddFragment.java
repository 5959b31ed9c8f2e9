/*
 * Lets the user plan repeated workouts from a form with a time, start and end dates, a repeat rule
 * and the workout's activity and type. On exit, the form is turned into a ScheduleDb with one
 * named entry per generated date. Saving runs SaveScheduleTask, whose constructor expands the
 * repeat rule into dates with DailyDates or WeekDayDates on the calling thread. The background
 * step builds the entries and looks up stored entries in the date range for a clash. Afterwards it
 * either shows a message naming the clash or hands the schedule to the schedule create action. The
 * form's workout parameters are restored from, and written back to, the cache settings.
 */
package app.repeat.dialog;

import app.util.AppUtils;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.tasks.StatisticsActionFactory;
import app.sync.task.Cancellable;
import app.sync.task.TaskContext;
import app.marker2.Marker2;
import app.analytics.ScreenName;
import app.settings.CacheSettings;
import app.data.tasks.ScheduleActionFactory;
import app.workout.data.ActivityType;
import app.db.TrackerDatabase;
import app.navigation.fragment.BaseAppFragment;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.about.ExitConfirmFragment;
import app.common.task.EmptyTask;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;

import com.drabedex.preference.DatePreferenceV2;
import com.drabedex.preference.Preference;
import com.drabedex.preference.Separator;
import com.drabedex.preference.TimePreferenceV2;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.sportstracker.fragments.workout.activity.ActivityTypeView;
import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeView;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.view.progressable.ProgressableLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.theme.ThemeManager;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Besides the exit hook, it listens for preference changes so that edits on the form are flagged
 * through markDataChanged.
 */
@ScreenName(name = "Schedule Add")
public class ScheduleAddFragment extends ExitConfirmFragment<EmptyTask, ScheduleDb, EmptyTask>
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Bound in onCreateView; every method that reads the form goes through it, so none of them may
   * run before the view exists.
   */
  public ViewHolder                                                 views;
  public ThemeManager                                                    theme;
  /**
   * Created in onActivityCreated; its callback replaces repeatSettings and refreshes the repeat
   * summary.
   */
  public DialogManager<RepeatSettings, RepeatSettings>              repeatDialog;
  /**
   * Only used to tell the user about a clash with a stored entry; its result is not acted on.
   */
  public DialogManager<MessageDialog.Params, DialogResult>          messageDialog;

  // model
  public WorkoutParams                                              workoutParams;
  /**
   * Starts with the RepeatSettings defaults, which give the first summary, and is swapped for each
   * non-null dialog result.
   */
  public RepeatSettings                                             repeatSettings = new RepeatSettings();

  /**
   * Builds the text shown under the repeat preference, with one branch per repeat mode; any mode
   * that is neither SINGLE_DAY nor X_DAY is summarised as a weekday list.
   */
  public final String getRepeatSummary(RepeatSettings repeatSettings)
  {
    if (repeatSettings.mode == RepeatSettings.RepeatMode.SINGLE_DAY)
    {
      return getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_vowyXDms_waggov_eaeoj);
    }
    else if (repeatSettings.mode == RepeatSettings.RepeatMode.X_DAY)
    {
      return getContextHelper().getFormattedString(StringIds.bt_mhhqxdpw_agu_vowyXDms_zseuh, new Object[]{Integer.valueOf(repeatSettings.interval)});
    }
    else
    {
      // Indices of weekdays are read as the Calendar day-of-week constants that index
      // getShortWeekdays, so weekdays must not be longer than that array. Example: Monday and
      // Wednesday selected give "Mon, Wed" in an English locale.
      String[] shortWeeks = DateFormatSymbols.getInstance().getShortWeekdays();
      boolean[] selected = repeatSettings.weekdays;
      StringBuilder summary = new StringBuilder();
      for (int i = 0; i < selected.length; i++)
      {
        if (selected[i])
        {
          // The separator goes before every name but the first, and no selected day gives an empty
          // summary.
          if (summary.length() > 0)
          {
            summary.append(", ");
          }
          summary.append(shortWeeks[i]);
        }
      }
      return summary.toString();
    }
  }

  // //////////////////////////////////////////////////////////////
  // Activity - Fragment lifecycle methods
  // //////////////////////////////////////////////////////////////

  @Override
  public void confirmExit(final boolean allowExit)
  {
    // Every exit goes through a save attempt. The task is built here on the calling thread because
    // its constructor reads the form's views, and execute() must be called from the UI thread.
    SaveScheduleTask saveScheduleTask;
    saveScheduleTask = new SaveScheduleTask(allowExit);
    saveScheduleTask.execute();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // Set up after the activity exists and before any click can show the dialog; the holder routes
    // the dialog's result back to this fragment.
    repeatDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(RepeatDialogFragment.class);
    ((DialogManagerImpl.DialogHolder) repeatDialog).listen(new DialogCallback<RepeatSettings, RepeatSettings>()
    {
      @Override
      public void onDialogResult(RepeatSettings repeatSettings, RepeatSettings repeatSettings2)
      {
        // A null result leaves the current settings and summary as they were.
        if (repeatSettings2 != null)
        {
          ScheduleAddFragment.this.repeatSettings = repeatSettings2;
          views.repeatPref.setSummary(getRepeatSummary(ScheduleAddFragment.this.repeatSettings));
        }
      }
    });

    // The callback is empty because the message only informs; by the time it shows, the save has
    // already been skipped.
    messageDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
    ((DialogManagerImpl.DialogHolder) messageDialog).listen(new DialogCallback<MessageDialog.Params, DialogResult>()
    {
      @Override
      public void onDialogResult(MessageDialog.Params o, DialogResult dialogResult)
      {
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without attaching to the container; the framework adds the returned view.
    View v = LayoutInflater.from(getActivity()).inflate(LayoutRes.flp_krmavifm_dud_peus_oiwxsbnhi, container, false);
    views = new ViewHolder(v);

    theme = ThemeManager.getInstance(getActivity());

    // restore the last used workout params, fall back to defaults
    CacheSettings settings = getContextHelper().getSettings().cacheSettings;
    WorkoutParams params = null;
    // A stored value that fails to parse is only logged. Both that case and a missing key end with
    // fresh default params below.
    if (settings.prefs.contains(CacheSettings.CacheKeys.workoutParamsKey))
    {
      try
      {
        // The key was checked just above, so the null default does not apply; the WorkoutParams
        // constructor parses the stored string.
        String value = settings.prefs.getString(CacheSettings.CacheKeys.workoutParamsKey, (String) null);
        params = new WorkoutParams(value);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (params == null)
    {
      params = new WorkoutParams();
    }
    workoutParams = params;

    // The keys name the preferences in change callbacks. This fragment listens to every form
    // control, so any edit marks the data as changed.
    views.timePref.setKey("hoursDate");
    views.timePref.setTheme(theme);
    views.timePref.setTitle(getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_foketufHxyjl));
    views.timePref.setOnPreferenceChangedListener(this);

    views.startDatePref.setKey("startDate");
    views.startDatePref.setTheme(theme);
    views.startDatePref.setTitle(getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_foketufScejmDdke));
    // The start date defaults to today; the time of day comes from timePref when saving.
    views.startDatePref.setDate(System.currentTimeMillis());
    views.startDatePref.setOnPreferenceChangedListener(this);

    views.endDatePref.setKey("endDate");
    views.endDatePref.setTheme(theme);
    views.endDatePref.setTitle(getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_foketufEwhDtth));

    // The end date defaults to one month ahead, and Calendar clamps to the month's last day, so 31
    // January gives the end of February.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, 1);
    views.endDatePref.setDate(cal.getTimeInMillis());
    views.endDatePref.setOnPreferenceChangedListener(this);

    views.repeatPref.setTheme(theme);
    views.repeatPref.setTitle(getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_foketuf_meql));
    views.repeatPref.setSummary(getRepeatSummary(repeatSettings));
    views.repeatPref.setOnPreferenceClickListener(new PreferenceClickListener(this));
    views.repeatPref.setOnPreferenceChangedListener(this);

    views.separator.setTheme(theme);
    views.separator.setTitle(getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_foketuf_bihtrdkoa_mcylq));

    views.activityTypeView.setTheme(theme);
    views.activityTypeView.initialize(getContextHelper());
    views.activityTypeView.setOnPreferenceChangedListener(this);
    // Seeds both pickers from the restored params, so the form opens with the last used choices;
    // their listeners write later changes back.
    views.activityTypeView.setActivityType(workoutParams.getActivityType());
    views.activityTypeView.setListener(new ActivityTypeListener(this));

    views.workoutTypeView.setTheme(theme);
    views.workoutTypeView.initialize(getContextHelper());
    views.workoutTypeView.setOnPreferenceChangedListener(this);
    views.workoutTypeView.setWorkoutType(workoutParams);
    views.workoutTypeView.setListener(new WorkoutTypeListener(this));

    // Shows the screen on both phone and tablet layouts, forces the menu and sets the subtitle.
    setUserVisible(true);
    setVisibilityModes(new BaseAppFragment.VisibilityMode[]{BaseAppFragment.VisibilityMode.PHONE, BaseAppFragment.VisibilityMode.TABLET});
    forceMenu = true;
    setSubtitle(getContextHelper().getString(StringIds.bt_mhhqxdpw_agu_cimfj));
    setActionSubtitle((String) null);
    return v;
  }

  // //////////////////////////////////////////////////////////////
  // Preference change listener
  // //////////////////////////////////////////////////////////////

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // Every key counts and the key itself is not checked, so any form edit flags unsaved data.
    markDataChanged();
  }

  // //////////////////////////////////////////////////////////////
  // UI model
  // //////////////////////////////////////////////////////////////

  public final Date getEndDateTime()
  {
    // Returns the last millisecond of the chosen end day, 23:59:59.999. Dates on that day at any
    // hour therefore still pass the inclusive end tests in DailyDates, WeekDayDates and the clash
    // query.
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(views.endDatePref.getDate());
    c.set(Calendar.HOUR_OF_DAY, c.getMaximum(Calendar.HOUR_OF_DAY));
    c.set(Calendar.MINUTE, c.getMaximum(Calendar.MINUTE));
    c.set(Calendar.SECOND, c.getMaximum(Calendar.SECOND));
    c.set(Calendar.MILLISECOND, c.getMaximum(Calendar.MILLISECOND));
    return c.getTime();
  }

  public final Date getStartDateTime()
  {
    // Puts the hour and minute from timePref on the day from startDatePref, with seconds and
    // milliseconds zeroed. The result is the first schedule date and the basis of the clash
    // query's lower bound.
    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(views.startDatePref.getDate());
    cal2.set(Calendar.HOUR_OF_DAY, views.timePref.getHour());
    cal2.set(Calendar.MINUTE, views.timePref.getMinutes());
    cal2.set(Calendar.SECOND, 0);
    cal2.set(Calendar.MILLISECOND, 0);

    return cal2.getTime();
  }

  // //////////////////////////////////////////////////////////////
  // Save schedule task
  // //////////////////////////////////////////////////////////////

  public class SaveScheduleTask extends AsyncTask<Object, Object, Object>
  {
    /**
     * Set in the background when a new date clashes with a stored entry; when it is set,
     * onPostExecute shows a message instead of saving.
     */
    public ScheduleEntryDb conflictEntry;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    public ScheduleDb schedule;
    /**
     * The time of day captured when the task is created, reused to show the time of a clash.
     */
    public final int hour;
    public final int minute;
    public final Date startDateTime;
    public final Date endDateTime;
    /**
     * Every date the repeat rule yields between start and end; one entry is made per date.
     */
    public List<Date> dates;

    public SaveScheduleTask(boolean allowExit)
    {
      hour = views.timePref.getHour();
      minute = views.timePref.getMinutes();
      startDateTime = getStartDateTime();
      endDateTime = getEndDateTime();

      RepeatSettings.RepeatMode mode = repeatSettings.mode;
      dates = new ArrayList<Date>();
      // SINGLE_DAY gives only the start date-time, X_DAY steps by the interval in days and
      // WEEK_DAY visits the selected weekdays. Any other mode leaves the list empty, and the
      // schedule then gets no entries.
      if (mode == RepeatSettings.RepeatMode.SINGLE_DAY)
      {
        dates.add(startDateTime);
      }
      else if (mode == RepeatSettings.RepeatMode.X_DAY)
      {
        // DailyDates re-applies the hour and minute to a start that already carries them from
        // getStartDateTime.
        DailyDates daily = new DailyDates(hour, minute, this.startDateTime, endDateTime, repeatSettings.interval);
        for (Date d : daily)
        {
          dates.add(d);
        }
      }
      else if (mode == RepeatSettings.RepeatMode.WEEK_DAY)
      {
        WeekDayDates weekDates = new WeekDayDates(hour, minute, startDateTime, endDateTime, repeatSettings.weekdays);
        Iterator<Date> iterator = weekDates.iterator();
        while (iterator.hasNext())
        {
          Date d = iterator.next();
          dates.add(d);
        }
      }
    }

    /**
     * Lets SaveResultListener reach the fragment that started the save.
     */
    public ScheduleAddFragment getFragment()
    {
      return ScheduleAddFragment.this;
    }

    @Override
    public Object doInBackground(Object... params)
    {
      if (dates != null)
      {
        ActivityType activityType = views.activityTypeView.getWorkoutActivityType();
        // Entries are attached to a schedule made from the form's current workout params.
        ScheduleDb scheduleDb = new ScheduleDb(workoutParams);
        String activityLabel = AppUtils.getActivityLabel(getContextHelper(), activityType);

        // Names number the dates from 1 against the total, e.g. the third of ten dates is named
        // "<label> (3/10)".
        int index = 0;
        for (Date d : dates)
        {
          index++;
          String name = new StringBuilder(activityLabel).append(" (").append(index).append("/").append(dates.size()).append(")").toString();
          ScheduleEntryDb entry = new ScheduleEntryDb(d, name);
          scheduleDb.addScheduleEntry(entry);
        }

        schedule = scheduleDb;
        ScheduleDb scheduleDb1 = schedule;

        // The query runs from minDate minus one hour (60 * 60 * 1000 ms) to the end of the end
        // day. If minDate is 00:00 on a day, the lower bound is 23:00 on the day before.
        Date minDate = StatisticsActionFactory.startOfDay(startDateTime);
        Dao<ScheduleEntryDb, Integer> dao = TrackerDatabase.getInstance().getScheduleEntryDao();
        QueryBuilder<ScheduleEntryDb, Integer> builder = dao.queryBuilder();
        List<ScheduleEntryDb> entries = null;
        try
        {
          Where<ScheduleEntryDb, Integer> where = builder.where();
          long startTime =  minDate.getTime();
          long endTime = endDateTime.getTime();
          where.between("date", startTime - 60 * 60 * 1000, endTime);
          entries = builder.query();
        }
        catch (Exception e)
        {
          // A failed query is only logged: entries stays null, no clash is found and the schedule
          // is still saved.
          e.printStackTrace();
        }

        // Stops at the first new entry that clashes with any stored one and keeps that stored
        // entry, so at most one clash is reported.
        if (entries != null && !entries.isEmpty())
        {
          for (ScheduleEntryDb source : scheduleDb1.getScheduleEntries())
          {
            ScheduleEntryDb res = null;
            for (ScheduleEntryDb target : entries)
            {
              if (target.checkDateConflict(source))
              {
                res = target;
                break;
              }
            }
            if (res != null)
            {
              conflictEntry = res;
              break;
            }
          }
        }
      }
      return null;
    }

    @Override
    public void onPostExecute(Object o)
    {
      // When isActive() is false the task stops here, with no progress update, no message and no
      // save.
      if (!isActive())
      {
        return;
      }

      // Ends the progress started in onPreExecute.
      views.progressLayout.finishTask(SaveScheduleTask.this);

      // A clash blocks the save; the user only sees the message.
      if (conflictEntry != null)
      {
        // show dialog with message
        DateFormat df = SimpleDateFormat.getDateTimeInstance();
        // The shown time puts the new schedule's hour and minute on the clashing entry's day,
        // formatted in the default locale's date-time style.
        Calendar cal = Calendar.getInstance();
        cal.setTime(conflictEntry.getDate());
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        String format = df.format(cal.getTime());
        String message = getContextHelper().getFormattedString(StringIds.bt_mhhqxdpw_agu_mamuCozzumumDlrlxgMyxsman, new Object[]{format});
        MessageDialog.Params params
          = new MessageDialog.Params(getContextHelper().getString(StringIds.lx_gjseupi_ttwvncihh),
          message, null, getContextHelper().getString(android.R.string.ok), false);
        ((DialogManagerImpl.DialogHolder) messageDialog).show(params);
      }
      else if (schedule != null)
      {
        // With no clash, the schedule goes to the schedule create action. SaveResultListener,
        // tracked by the progress layout, schedules reminders and returns the result once the
        // action finishes.
        ScheduleActionFactory scheduleActionFactory = (ScheduleActionFactory) getDataCache().getScheduleBackup();
        Cancellable cancellable = scheduleActionFactory.getOrCreateTask(ScheduleActionFactory.ScheduleCreateAction.class);
        SaveResultListener listener = new SaveResultListener(SaveScheduleTask.this, views.progressLayout);
        TaskContext.CancellableTask task = (TaskContext.CancellableTask) cancellable;
        task.attachListener(listener);
        // The action receives the single built schedule as its only argument.
        task.start(new ScheduleDb[]{schedule});
      }
    }

    @Override
    public void onPreExecute()
    {
      super.onPreExecute();
      // Runs on the UI thread before doInBackground, so the progress shows during the clash check.
      views.progressLayout.startTask(SaveScheduleTask.this);
    }
  }

  // //////////////////////////////////////////////////////////////
  // ViewHolder
  // //////////////////////////////////////////////////////////////

  public static class ViewHolder
  {
    public ProgressableLayout progressLayout;
    public TimePreferenceV2   timePref;
    public DatePreferenceV2   startDatePref;
    public DatePreferenceV2   endDatePref;
    public Preference         repeatPref;
    public Separator          separator;
    public ActivityTypeView   activityTypeView;
    public WorkoutTypeView    workoutTypeView;

    public ViewHolder(View rootView)
    {
      // Each id must exist in the inflated layout with the cast type, or the cast or a later call
      // on the field throws.
      progressLayout = (ProgressableLayout) rootView.findViewById(IdRes.yrhaweemjfdxLdpodt);
      timePref = (TimePreferenceV2) rootView.findViewById(IdRes.jdwPqaz_qsmks);
      startDatePref = (DatePreferenceV2) rootView.findViewById(IdRes.jdwPqaz_bxsktDrtn);
      endDatePref = (DatePreferenceV2) rootView.findViewById(IdRes.jdwPqaz_nrvDawv);
      repeatPref = (Preference) rootView.findViewById(IdRes.jdwPqaz_aihxaw);
      separator = (Separator) rootView.findViewById(IdRes.jdwPqaz_bihtrdkoaWhlpogn);
      activityTypeView = (ActivityTypeView) rootView.findViewById(IdRes.jdwPqaz_jglbvlkyTyiy);
      workoutTypeView = (WorkoutTypeView) rootView.findViewById(IdRes.jdwPqaz_fsjdoxkThpx);
    }
  }
}
