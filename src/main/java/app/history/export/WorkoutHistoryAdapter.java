/*
 * Builds the history list with one row per day, showing the date, the day's total distance and a
 * stacked set of workout rows. The list recycles day rows through the view tag. Inside a day,
 * workout rows stay in a container and are reused on each bind, and surplus rows are hidden rather
 * than removed. Each workout row holder keeps the workout it currently shows, so its click
 * handlers act on the latest bound workout. Tapping the row passes the workout id to the
 * fragment's deleteResult request. The delete button opens a confirmation carrying the workout,
 * which WorkoutDeleteListener reads back.
 */
package app.history.export;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.navigation.fragment.FragmentContext;
import app.strings.DimenRes;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.util.AppUtils;
import app.report.format.AppServices;
import app.units.LengthUnits;

import com.drabedex.android.app.BaseFragmentChanger;
import com.drabedex.sportstracker.data.history.WorkoutInfoDb;
import com.drabedex.sportstracker.data.history.WorkoutsHistoryDay;
import com.drabedex.sportstracker.fragments.history.list.WorkoutHistoryListFragment;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.view.text.TextViewExtended;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkoutHistoryAdapter extends BaseAdapter {
  public List<WorkoutsHistoryDay> workoutHistory;
  public FragmentContext host;
  public WorkoutHistoryListFragment fragment;

  public LayoutInflater inflater;
  /**
   * Date format for the day header, in the default locale's default date style.
   */
  public DateFormat dateFormat = SimpleDateFormat.getDateInstance();
  /**
   * Short time format from AppUtils, used for the start and end times in each workout row.
   */
  public DateFormat timeFormat;

  public WorkoutHistoryAdapter(FragmentContext host, List<WorkoutsHistoryDay> workoutHistory, WorkoutHistoryListFragment fragment) {
    this.host = host;
    this.fragment = fragment;
    this.inflater = LayoutInflater.from(host.host);
    this.workoutHistory = workoutHistory;
    this.timeFormat = AppUtils.getTimeFormat(host.host, DateFormat.SHORT);
  }

  @Override
  public int getCount() {
    return workoutHistory.size();
  }

  @Override
  public Object getItem(int position) {
    return workoutHistory.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Items have no distinct ids; every position returns 0.
    return 0;
  }

  @Override
  public View getView(int position, View row, ViewGroup parent) {
    WorkoutDayHolder dayHolder;
    // A new day row is inflated only when there is none to recycle, and its holder goes in the tag
    // so recycled rows skip the findViewById lookups.
    if(row == null) {
      row = inflater.inflate(LayoutRes.aop_mienxvq_lljt_dts, parent, false);
      dayHolder = new WorkoutDayHolder(row);
      row.setTag(dayHolder);
    } else {
      dayHolder = (WorkoutDayHolder) row.getTag();
    }

    dayHolder.bind(workoutHistory.get(position));
    return row;
  }

  public class DayHeaderHolder {
    public TextViewExtended dateView;
    public TextViewExtended totalView;
    public LinearLayout workoutsContainer;
    public DayHeaderHolder(View rootView) {
      dateView = rootView.findViewById(IdRes.mamy_tqrc);
      totalView = rootView.findViewById(IdRes.comuq_pcbxsgch_tnxm);
      workoutsContainer = rootView.findViewById(IdRes.lhbfis_fjcgnt);
    }
  }

  public class WorkoutDayHolder extends DayHeaderHolder {
    public WorkoutDayHolder(View rootView) {
      super(rootView);
    }

    /**
     * Binds one day: rows already in the container are reused in order, and new ones are inflated
     * only for workouts beyond the current child count.
     */
    public void bind(WorkoutsHistoryDay day) {
      List<WorkoutInfoDb> workouts = day.getWorkouts();
      dateView.setText(dateFormat.format(new Date(day.getDate())));
      totalView.setText(host.getWorkoutRepo().formatDistance(LengthUnits.of((double) day.getTotalDistanceMeters(), AppServices.getFormatterSet().meter)));

      int wholeCount = workouts.size();
      int childCount = workoutsContainer.getChildCount();

      // Example: the container holds 3 rows and the day has 5 workouts, so indexes 0 to 2 reuse
      // the existing rows, and 3 and 4 inflate and append new ones.
      int index = 0;
      for(WorkoutInfoDb workout : workouts) {

        // Reuse existing rows before inflating new ones
        WorkoutRowHolder rowHolder;
        if(index < childCount) {
          View row = workoutsContainer.getChildAt(index);
          // A reused row may have been hidden by an earlier bind of a day with fewer workouts, so
          // it is made visible again.
          row.setVisibility(View.VISIBLE);
          rowHolder = (WorkoutRowHolder) row.getTag();
        } else {
          View row = inflater.inflate(LayoutRes.aop_mienxvq_lljt_whlpogn, null);
          rowHolder = new WorkoutRowHolder(row);

          row.setTag(rowHolder);
          workoutsContainer.addView(row);
        }

        // The holder's click listeners read this field at click time, so it must be set on every
        // bind or a reused row would act on its previous workout.
        rowHolder.workout = workout;

        // durationView receives the formatted distance, and titleView receives the start-to-end
        // time range.
        rowHolder.durationView.setText(host.getWorkoutRepo().formatDistance(LengthUnits.of((double) workout.getDistanceMeters(), AppServices.getFormatterSet().meter)));
        rowHolder.titleView.setText(timeFormat.format(new Date(workout.getDate())) + " - " + timeFormat.format(new Date(workout.getEndTime())));
        // Elapsed time is shown in whole seconds: 3,725,400 ms becomes 3725 s, which
        // formatElapsedTime renders as 1:02:05; integer division drops the leftover 400 ms.
        rowHolder.paceView.setText(DateUtils.formatElapsedTime(workout.getDurationMillis()/1000));

        Drawable backgroundImage = AppUtils.getTintedIcon(host.host, workout.getActivityType());
        rowHolder.rootView.setBackgroundDrawable(backgroundImage);

        // TextUtils.isEmpty treats null and empty notes alike, so the notes line is hidden in both
        // cases.
        if(!TextUtils.isEmpty(workout.getNote())) {
          rowHolder.notesView.setVisibility(View.VISIBLE);
          rowHolder.notesView.setText(workout.getNote());
        } else {
          rowHolder.notesView.setVisibility(View.GONE);
        }

        // The badge is shown only for manually entered workouts.
        if(workout.isManualEntry()) {
          rowHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
          rowHolder.badgeView.setVisibility(View.GONE);
        }

        // The last workout of the day gets a different stripe background from the rows above it;
        // with 3 workouts, only index 2 takes the first resource.
        if(index == wholeCount - 1) {
          rowHolder.stripe.setBackgroundResource(DimenRes.qibn_sobnhmee_cibt_xnvuxnv_eavk);
        } else {
          rowHolder.stripe.setBackgroundResource(DimenRes.qibn_sobnhmee_cibt_xnvuxnv);
        }

        index++;
      }

      // Hide rows left over from a day with more workouts
      childCount = workoutsContainer.getChildCount();
      // Example: the day row last held 4 workouts and this day has 2, so children 2 and 3 are set
      // GONE and kept for later reuse instead of being removed.
      if(childCount > wholeCount) {
        for(int i = 0; i < childCount; i++) {
          if(i >= wholeCount) {
            workoutsContainer.getChildAt(i).setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * Holds one workout row's views and the workout currently bound to it; it is created once per
   * inflated row and refreshed by WorkoutDayHolder.bind.
   */
  public class WorkoutRowHolder {
    public View rootView;
    public View stripe;
    public TextViewExtended titleView;
    public TextViewExtended notesView;
    public TextViewExtended durationView;
    public TextViewExtended paceView;
    public View badgeView;
    public final View deleteButton;
    public WorkoutInfoDb workout;

    public WorkoutRowHolder(View root) {
      rootView = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_mwcmnbtbTyye);
      titleView = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_puciVtlxv);
      durationView = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_pcbxsgchVauux);
      paceView = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_fcviVtlxv);
      stripe = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_xcwiDbvluea);

      // rowClickListener and deleteClickListener are field initializers, which Java runs before
      // this constructor body, so both are already set when they are attached here.
      root.setOnClickListener(rowClickListener);

      deleteButton = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_pyuilx);
      deleteButton.setOnClickListener(deleteClickListener);

      notesView = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_zici);
      badgeView = root.findViewById(IdRes.aopHnsfiacLbswWoakhoy_yuwyseEqkrh);
    }

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String message = fragment.getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_kyrohyWsjdoxkDraeilMqmbeyx);
        // The dialog has no title, only the confirmation message; the workout goes in as data so
        // the dialog's callback can recover which workout to delete.
        MessageDialog.Params params = new MessageDialog.Params(null, message);
        params.positiveText = fragment.getContextHelper().getString(StringIds.lx_vztfiw_vxlhke);
        params.setData(workout);
        ((DialogManagerImpl.DialogHolder) fragment.messageDialog).show(params);
      }
    };

    /**
     * Tapping the row passes the bound workout's id to the fragment's deleteResult show request.
     */
    public View.OnClickListener rowClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseFragmentChanger.ShowRequest) fragment.deleteResult).show(workout.getId());
      }
    };
  }
}
