/*
 * Shows the loaded schedules as tasks in a week view, lets the user change their date or time,
 * remove them or start a workout, and then save. onCreateView builds the views and an empty
 * Schedule model. onActivityCreated starts the schedule query, and showSchedules turns its result
 * into ScheduleTask objects whose tag holds the backing ScheduleEntryDb. Edits write back to those
 * entries and call enableSaveMenu, which sets canSave and rebuilds the menu so Save shows. Save
 * sends the loaded schedules plus the entries of unscheduled tasks to the update action, whose
 * result DeleteCallback handles.
 */
package app.schedule.ui;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.R;
import app.analytics.ScreenName;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.FragmentKey;
import app.common.task.EmptyTask;
import app.data.tasks.ScheduleActionFactory;
import app.fragments.ParamResultType;
import app.fragments.ResultListener;
import app.lifecycle.TaskTracker;
import app.navigation.fragment.BaseAppFragment;
import app.schedule.model.Schedule;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTask;
import app.showcase.ShowcaseQueue;
import app.repeat.dialog.ScheduleAddFragment;
import app.sync.task.Cancellable;
import app.tracker.util.PurchaseCallback;
import app.util.AppUtils;
import app.workout.control.WorkoutFragment;
import app.workout.export.ScheduleBackup;

import app.timepicker.ui.time.TimePickerDialog;

import com.drabedex.android.weekview.WeekView;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.drabedex.sportstracker.data.workout.WorkoutParams;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.view.progressable.ProgressableLayout;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@ScreenName(name = "Schedule")
public class ScheduleFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask>
        implements Schedule.DayChangeListener {
    public static void showTimePickerFor(ScheduleFragment scheduleFragment, ScheduleTask scheduleTask) {
        scheduleFragment.showTimePicker(scheduleTask);
    }

    /**
     * Applies a picked time to one task as a millisecond offset into the day. For example, 14:30
     * gives 14·3,600,000 + 30·60,000 = 52,200,000. The largest value, 23:59, is 86,340,000, well
     * inside int range.
     */
    public class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
        public ScheduleTask entry;

        public TimePickerListener(ScheduleTask entry) {
            this.entry = entry;
        }

        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

            entry.offsetMillis = hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000;
            // Each link from task to day to schedule to listener may be null, so a task that is
            // not in a day skips the change notification.
            ScheduleDay entryDay = entry.day;
            if (entryDay != null) {
                Schedule schedule = entryDay.schedule;
                if (schedule != null) {
                    Schedule.ScheduleListener scheduleListener = schedule.scheduleListener;
                    if (scheduleListener != null) {
                        scheduleListener.onTaskChanged(entry);
                    }
                }
            }
            // The new time is an unsaved change, so the task is marked scheduled, the week is
            // redrawn and Save is shown.
            scheduleModel.markScheduled(entry);
            views.weekView.reload();
            enableSaveMenu();
        }
        @Override
        public void onCancel(RadialPickerLayout view) {
        }
    }

    /**
     * Holds the two views from fragment_schedule. onDestroy nulls this holder, so code that runs
     * after that point cannot use views.
     */
    public static class ScheduleViews {
        public ProgressableLayout progressLayout;
        public WeekView weekView;

        public static ProgressableLayout getProgressLayout(ScheduleViews views) {
            return views.progressLayout;
        }

        public ScheduleViews(View view) {
            progressLayout = (ProgressableLayout) view.findViewById(R.id.queueLayout);
            weekView = (WeekView) view.findViewById(R.id.calendarView);
        }
    }

    /**
     * Shows RemoveScheduleDialog for a task. A confirmed result goes to handleRemoveResult.
     */
    public DialogManager<ScheduleTask, RemoveScheduleDialog.Result> editDialogs;
    public Cancellable<EmptyTask, List<ScheduleDb>> schedulesRequest;
    public ParamResultType<EmptyTask, ScheduleDb> scheduleLoader;
    /**
     * Replaced on every Save press and cancelled in onDestroy.
     */
    public Cancellable<ScheduleBackup.ScheduleData, Boolean> deleteRequest;

    /**
     * Queue of the two showcase hints. It gets first chance at Back and is emptied in onDestroy.
     */
    public ShowcaseQueue dataSource;
    /**
     * The last loaded schedule list, sent back whole on every save. It stays null until the query
     * returns.
     */
    public List<ScheduleDb> schedules;
    public ScheduleViews views;

    public Schedule scheduleModel;

    /**
     * Controls Save visibility in onCreateOptionsMenu. enableSaveMenu sets it, DeleteCallback
     * clears it on success, and SaveShowcase restores it.
     */
    public boolean canSave = false;

    @Override
    public boolean onBackPressed() {
        // When the showcase queue handles Back, the default handling is skipped.
        if (dataSource.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run at this point, so views.progressLayout exists and can be
        // passed to the callback.
        schedulesRequest = ((ScheduleActionFactory) getDataCache().getScheduleBackup()).getOrCreateTask(ScheduleActionFactory.ScheduleListQueryAction.class);
        schedulesRequest.attachListener(new PurchaseCallback<EmptyTask, List<ScheduleDb>>(getContext(), ScheduleViews.getProgressLayout(views)) {
            @Override
            public void onResult2(EmptyTask param, List<ScheduleDb> result) {
                // The result is stored and drawn only while the fragment is active.
                if (isActive()) {
                    schedules = result;
                    showSchedules(result);
                }
            }
        });
        schedulesRequest.start();

        // The add-schedule screen returns the new ScheduleDb. If it has no entries, the view keeps
        // its current date and only reloads.
        scheduleLoader = getContextHelper().changer2.createRequest(ScheduleAddFragment.class);
        scheduleLoader.setResultListener(new ResultListener<ScheduleDb>() {
            @Override
            public void onResult(FragmentKey params, ScheduleDb result) {
                // Jump to the date of the first entry of the added schedule
                for (ScheduleEntryDb entry : result.getScheduleEntries()) {
                    views.weekView.showDate(entry.getDate());
                    break;
                }
                views.weekView.reload();
            }
        });

        editDialogs = ((DialogManagerImpl) getContextHelper().dialogManager)
                .createDialogHolder(RemoveScheduleDialog.class);
        editDialogs.listen(new DialogCallback<ScheduleTask, RemoveScheduleDialog.Result>() {
            @Override
            public void onDialogResult(ScheduleTask scheduleTask, RemoveScheduleDialog.Result result) {
                // A null result means the dialog closed without confirming, so nothing is removed.
                if (result != null) {
                    handleRemoveResult(scheduleTask, result);
                }
            }
        });

        // The add hint is queued ahead of the save hint, and both steps read and change this
        // fragment's menu state.
        dataSource = new ShowcaseQueue(getBaseHelper());
        dataSource.steps.add(new AddShowcase(this));
        dataSource.steps.add(new SaveShowcase(this));

        dataSource.startDelayed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not run, and the add and save items that the
        // hints target would not exist.
        setHasOptionsMenu(true);
        setActionSubtitle((String)null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.schedule_fragment, menu);

        MenuItem save = menu.findItem(R.id.menu_schedule_save);
        save.setIcon(R.drawable.ic_action_save);
        // Save stays hidden until an edit or the save hint sets canSave. invalidateOptionsMenu
        // reruns this method so a change takes effect.
        save.setVisible(canSave);
        save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem add = menu.findItem(R.id.menu_schedule_add);
        add.setIcon(R.drawable.ic_action_add);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_schedule, container, false);

        views = new ScheduleViews(viewRoot);

        // A new model is made for each view, with this fragment as its day-change listener, so
        // saveEntryDate receives date changes.
        scheduleModel = new Schedule();
        scheduleModel.dayChangeListener = this;

        views.weekView.setModel(scheduleModel);
        views.weekView.scrollToNow();
        // The task info actions are, in order: open the remove dialog, pick a new time, and start
        // a workout from the entry.
        views.weekView.getTaskInfoView().addAction(R.drawable.user_menu_icon_menu_workout_36wj, new WeekView.OnSelectTaskListener() {
            @Override
            public void onTaskSelected(ScheduleTask entry) {
                editDialogs.show(entry);
            }
        });
        views.weekView.getTaskInfoView().addAction(R.drawable.device_graph_tempature_paused_36xy, new WeekView.OnSelectTaskListener() {
            @Override
            public void onTaskSelected(ScheduleTask entry) {
                showTimePickerFor(ScheduleFragment.this, entry);
            }
        });

        views.weekView.getTaskInfoView().addAction(R.drawable.schedule_entry_start, new WeekView.OnSelectTaskListener() {
            @Override
            public void onTaskSelected(ScheduleTask entry) {
                // The tag set in showSchedules links the task to its ScheduleEntryDb, which
                // provides the workout parameters. The back stack is cleared after the workout
                // screen is requested.
                ScheduleEntryDb scheduleEntry = (ScheduleEntryDb) entry.tag;
                WorkoutParams params = new WorkoutParams(scheduleEntry);
                getContextHelper().changer2.createRequest(WorkoutFragment.class).show(params);
                getContextHelper().changer2.backStack.clear();
            }
        });

        setUserVisible(false);
        setVisibilityModes(VisibilityMode.PHONE, VisibilityMode.TABLET);
        setSubtitle(getContextHelper().getString(R.string.schedule_subtitle));
        setActionSubtitle((String)null);
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both requests, empties and drops the showcase queue, detaches the model listener
        // and releases the views.
        AppUtils.cancelHandle(schedulesRequest);
        AppUtils.cancelHandle(deleteRequest);


        if (dataSource != null) {
            dataSource.steps.clear();
            dataSource = null;
        }

        if (scheduleModel != null) {
            scheduleModel.dayChangeListener = null;
        }

        views = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_schedule_save) {
            // Gathers the ScheduleEntryDb behind each task that the model reports as unscheduled.
            List<ScheduleTask> tasks = scheduleModel.getUnscheduledTasks();
            List<ScheduleEntryDb> unscheduledEntries = new ArrayList<>();
            for (ScheduleTask entry : tasks) {
                unscheduledEntries.add((ScheduleEntryDb) entry.tag);
            }

            // A new DeleteCallback is attached on every press, and the request receives the full
            // schedule list together with those entries.
            deleteRequest = ((ScheduleActionFactory) getDataCache().getScheduleBackup()).getOrCreateTask(ScheduleActionFactory.ScheduleUpdateAction.class);
            deleteRequest.attachListener(new DeleteCallback(this, getContext(), views.progressLayout));

            deleteRequest.start(new ScheduleBackup.ScheduleData(schedules, unscheduledEntries));
            return true;
        } else if (item.getItemId() == R.id.menu_schedule_add) {
            // Opens the add-schedule screen with no parameter. Its result arrives in the listener
            // set up in onActivityCreated.
            scheduleLoader.show(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void enableSaveMenu() {
        // Only the first call while canSave is false rebuilds the menu, and calls made while the
        // fragment is inactive do nothing.
        if (!canSave && isActive()) {
            canSave = true;
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Adds one task at its entry's date for every entry of every schedule, tags each task with its
     * entry, and redraws once at the end.
     */
    public void showSchedules(List<ScheduleDb> schedules) {
        for (ScheduleDb scheduleDb : schedules) {
            for (ScheduleEntryDb entry : scheduleDb.getScheduleEntries()) {
                // The entry's own schedule is a separately refreshed copy without entries; the
                // series removal and removeFromParent need the loaded parent.
                entry.setSchedule(scheduleDb);
                Date date = entry.getDate();
                ScheduleTask myEntry = new ScheduleTask(entry.getName(), entry.getDuration(), 0xFF5C6BC0);
                myEntry.tag = entry;
                scheduleModel.scheduleTask(date, myEntry);
            }
        }
        views.weekView.reload();
    }

    @Override
    public void saveEntryDate(ScheduleTask entry) {
        ScheduleEntryDb scheduleEntryDb = (ScheduleEntryDb) entry.tag;
        scheduleEntryDb.setDate(entry.getDate());
        enableSaveMenu();
    }

    /**
     * Opens the picker set to the task's current hour and minute in the default time zone, using
     * 12- or 24-hour display per the system setting. The chosen time comes back through
     * TimePickerListener.
     */
    public final void showTimePicker(ScheduleTask entry) {
        Calendar timeDate = Calendar.getInstance();
        timeDate.setTime(entry.getDate());
        int hour = timeDate.get(Calendar.HOUR_OF_DAY);
        int minutes = timeDate.get(Calendar.MINUTE);

        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerListener(entry),
                hour, minutes, DateFormat.is24HourFormat(getActivity()), false
        );
        tpd.setVibrate(false);
        tpd.closeOnSingleTapMinute = false;

        tpd.show(getActivity().getSupportFragmentManager(), "TIMEPICKER_TAG");
    }

    /**
     * With the box checked, removes every entry of the task's schedule. Otherwise removes only the
     * given task. In both cases the week view's selected task is cleared afterwards.
     */
    public final void handleRemoveResult(ScheduleTask entry, RemoveScheduleDialog.Result result) {
        if (result.checked) {
            // Remove every entry of the same schedule from the week view
            ScheduleEntryDb myEntry = (ScheduleEntryDb) entry.tag;
            // Walks a copy of the list so that removals made inside the loop cannot change the
            // list being iterated.
            List<ScheduleEntryDb> referenceEntries = new ArrayList<>(myEntry.getSchedule().getScheduleEntries());
            for (ScheduleEntryDb refEntry : referenceEntries) {
                ScheduleTask weekViewEntry = null;
                // Linear search that stops at the first task, in any day, whose tag equals the
                // entry. Entries with no matching task are skipped. The cost is up to days × tasks
                // per entry.
                for (int i = 0; i < scheduleModel.days.size(); ++i) {
                    ScheduleDay<ScheduleTask> scheduleDay = (ScheduleDay<ScheduleTask>) scheduleModel.days.valueAt(i);
                    for (ScheduleTask scheduledEntry : scheduleDay.tasks) {
                        if (refEntry.equals(scheduledEntry.tag)) {
                            weekViewEntry = scheduledEntry;
                            break;
                        }
                    }
                    if (weekViewEntry != null) {
                        break;
                    }
                }
                if (weekViewEntry != null) {
                    weekViewEntry.day.schedule.unscheduleTask(weekViewEntry);
                    ((ScheduleEntryDb) weekViewEntry.tag).removeFromParent();
                }
            }
        } else if (entry != null) {
            // Takes only this task out of its day's schedule, and its entry out of its parent.
            entry.day.schedule.unscheduleTask(entry);
            ((ScheduleEntryDb) entry.tag).removeFromParent();
        }

        views.weekView.setSelectedTaskView(null);
    }
}
