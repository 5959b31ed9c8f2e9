/*
 * Fills a workout detail screen from a WorkoutDb handed in by the parent fragment, and writes user
 * edits back through that parent. onCreateView builds the Views holder and wires the note field.
 * onActivityCreated registers with the parent and sets up the activity-type picker and the share
 * result handler. onWorkoutChanged stores the workout and redraws the screen through
 * updateEditVisibility and updateStats. Changes to the activity type or the note go into the
 * shared workout object, then the parent is asked to save it, and the registration made in
 * onActivityCreated is removed in onDestroy.
 */
package app.history.details;

import app.strings.StringIds;
import app.R;
import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import app.common.task.EmptyTask;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.FragmentKey;
import app.fragments.ParamResultType;
import app.fragments.ResultListener;
import app.navigation.fragment.BaseAppFragment;
import app.navigation.fragment.FragmentContext;
import app.report.format.AppServices;
import app.report.format.GoalFormatter;
import app.report.format.UnitFormatter;
import app.theme.ThemeManager;
import app.sports.tracker.control.session.WorkoutSegment;
import app.units.FormattedValue;
import app.units.PercentUnits;
import app.units.Quantity;
import app.units.TimeUnits;
import app.units.Unit;
import app.workout.data.ActivityType;
import app.workout.data.GoalMode;
import app.workout.data.WorkoutData;
import app.workout.route.map.dialog.MapTypeDialogFragment;

import com.drabedex.preference.Separator;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.fragments.details.share.WorkoutShareFragment;
import com.drabedex.sportstracker.ui.base.ValueLabelView;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.view.text.TextViewExtended;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Detail panel for one workout. The parent fragment must implement SplitTimesHost, which hands the
 * workout in through onWorkoutChanged. Nothing is drawn until that call, and every field shown is
 * read from this.workout.
 */
public class WorkoutInfoFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements SplitTimesCallbacks {
  /**
   * Picker for the workout's activity type. It is created in onActivityCreated, so it is null
   * before then, and it is opened from the activity icon set up in updateStats.
   */
  public DialogManager<MapTypeDialogFragment.MapTypeDialogArgs, ActivityType> activityTypeDialog;
  /**
   * Set only by onWorkoutChanged. The stats code, the edit-visibility check, the dialog callback
   * and the note-saving task all read or change this one object.
   */
  public WorkoutDb workout;
  /**
   * Built in onCreateView. Every method that draws the screen needs it to exist first.
   */
  public Views views;
  /**
   * Request handle for the share screen; its result arrives at the listener set in
   * onActivityCreated.
   */
  public ParamResultType<WorkoutShareFragment.Params, WorkoutShareFragment.ErrorMessage> shareDialog;

  public WorkoutInfoFragment() {
  }

  /**
   * Resolves the label from resource id i through the fragment's string resolver with its host,
   * then shows formattedValue through its toString.
   */
  public void setLabelAndValue(ValueLabelView valueLabelView, int i, FormattedValue formattedValue) {
    FragmentContext fragmentContext = getContextHelper();
    valueLabelView.setLabel(
        fragmentContext.getStringResolver().getString(i, fragmentContext.host)
    );
    valueLabelView.setValueText(formattedValue.toString());
  }

  /**
   * Returns whether the named package is installed and enabled. getPackageInfo throws when the
   * package is not installed, and any exception, including a missing context, yields false.
   */
  public final boolean isPackageEnabled(String str) {
    try {
      Context context = getContext();
      PackageManager packageManager = context.getPackageManager();
      packageManager.getPackageInfo(
          str,
          1
      );
      return packageManager
          .getApplicationInfo(str, 0)
          .enabled;
    } catch (Exception unused) {
      return false;
    }
  }

  @Override // androidx.fragment.app.Fragment
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    // Registers for onWorkoutChanged callbacks. getParentChanger casts the parent, so a parent
    // that is not a SplitTimesHost fails here with ClassCastException.
    getParentChanger().addListener(this);
    // Created once per activity creation; the callback attached below runs each time the user
    // picks a type.
    activityTypeDialog = ((DialogManagerImpl)getContextHelper().dialogManager)
        .createDialogHolder(MapTypeDialogFragment.class);

    ((DialogManagerImpl.DialogHolder) activityTypeDialog).listen(new DialogCallback<MapTypeDialogFragment.MapTypeDialogArgs, ActivityType>() {
      @Override
      public void onDialogResult(MapTypeDialogFragment.MapTypeDialogArgs mapTypeDialogArgs, ActivityType result) {
        // Picking the type that is already set returns at once, so no redraw or save happens.
        if (result.equals(workout.getActivityType())) {
          return;
        }

        // Order matters: change the shared workout, hand it to the parent, redraw the stats with
        // the new type, persist, and finally recheck whether the activity row is shown.
        workout.setActivityType(result);
        getParentChanger().updateWorkout(workout);
        updateStats();
        getParentChanger().saveWorkout();
        updateEditVisibility();
      }
    });

    // createRequest is given a raw Class here, so the compiler does not check the generic types of
    // shareDialog.
    shareDialog = getContextHelper().changer2.createRequest((Class) WorkoutShareFragment.class);
    shareDialog.setResultListener(new ResultListener<WorkoutShareFragment.ErrorMessage>() {
      @Override
      public void onResult(FragmentKey key, WorkoutShareFragment.ErrorMessage result) {
        // A null result or an empty message shows nothing. A result with a saved file gets an
        // action that opens it; any other result gets a short toast.
        if (result != null && !TextUtils.isEmpty(result.message)) {
          if (result.file != null) {
            // -2: shown until dismissed, with an action that opens the saved image
            showAction(
                result.message,
                -2,
                getContextHelper().getString(StringIds.lx_mmady_jaee_uijlha_obyw),
                new OpenImageClickListener(getActivity(), result.file)
            );
          } else {
            showMessage(result.message, Toast.LENGTH_SHORT);
          }
        }
      }
    });
  }

  @Override // androidx.fragment.app.Fragment
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View inflate = layoutInflater.inflate(R.layout.foketuf_byefaup_ortarezn, viewGroup, false);
    // Every child view is looked up once here, and all later drawing goes through this holder.
    this.views = new Views(inflate, null);

    Views holder = this.views;
    // Clicking the activity row runs the share menu listener, which is given this fragment.
    holder.activityLayout.setOnClickListener(new ShareMenuClickListener(this));

    views.noteEdit.setHint(getContextHelper().getString(R.string.bt_qtrwidx_wewrius_httq));

    AppUtils.setTypefaceSafely(
        views.noteEdit,
        AppUtils.getRobotoLightTypeface(getContext()));

    // Both listeners are given this fragment. The text watcher also fires for the setText call in
    // onWorkoutChanged, not only for typing.
    views.noteEdit.addTextChangedListener(new NoteTextWatcher(this));
    views.noteEdit.setOnFocusChangeListener(new KeyboardHideFocusListener(this));

    return inflate;
  }

  @Override // androidx.fragment.app.Fragment
  public void onDestroy() {
    super.onDestroy();
    // Removes the registration added in onActivityCreated, so the parent stops calling this
    // fragment after it is destroyed.
    getParentChanger().listeners.unregister(this);
  }

  /**
   * Redraws every stat from a WorkoutSegment built from the current workout, so workout and views
   * must both be set. Values that are absent or not positive are shown as "-" with an empty unit.
   */
  public final void updateStats() {
    views.infoLayout.setVisibility(View.VISIBLE);
    views.activityName.setText(AppUtils.getActivityLabel(getContextHelper(), workout.getActivityType()));
    views.activityIcon.setImageDrawable(AppUtils.getTintedIcon(getContext(), workout.getActivityType()));
    // setOnClickListener replaces the previous listener, so repeated redraws do not stack click
    // handlers.
    views.activityIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((DialogManagerImpl.DialogHolder) activityTypeDialog).show(new MapTypeDialogFragment.MapTypeDialogArgs());
      }
    });

    // The date and the start time both come from workout.getDate(); the end time comes from
    // getEndTime().
    DateFormat dateInstance = DateFormat.getDateInstance(2);
    views.dateText.setText(dateInstance.format(new Date(workout.getDate())));

    getContextHelper();
    UnitFormatter formatter = getContextHelper().getWorkoutRepo();
    // WorkoutSegment.from is called on each redraw with the current workout, and the same
    // formatter serves every row below.
    WorkoutSegment segment = WorkoutSegment.from(this.workout);
    DateFormat timeFormat = AppUtils.getTimeFormat(getContext(), 2);

    views.startTimeView.setLabel(getContextHelper().getString(R.string.bt_qtrwidx_wewrius_myadnTmex));
    views.startTimeView.setValueText(timeFormat.format(new Date(this.workout.getDate())));

    views.endTimeView.setLabel(getContextHelper().getString(StringIds.bt_qtrwidx_wewrius_ysdTcvi));
    views.endTimeView.setValueText(timeFormat.format(new Date(this.workout.getEndTime())));

    // Rows are filled by what the code passes, not by their field names: distanceView shows the
    // full time span, speedView the distance, and paceView the precise average speed.
    setLabelAndValue(views.distanceView, R.string.bt_csduwjxgk_wzmn, formatter.timeSpanFormatter.formatFull(segment.getTime()));
    setLabelAndValue(views.speedView, R.string.bt_csduwjxgk_gzscagwj, formatter.formatDistance(segment.getDistance()));
    setLabelAndValue(views.paceView, R.string.bt_csduwjxgk_dmeaazy_sbynh_lhrit, formatter.formatPrecise(segment.getAverageSpeed()));

    // movingTimeView receives the maximum speed. A maximum of 0.0 or less shows "-" instead of a
    // formatted zero.
    setLabelAndValue(
        views.movingTimeView,
        R.string.bt_csduwjxgk_prx_siyjd_mqsjm,
         !(((Double)segment.getMaxSpeed().getValue()).doubleValue() > 0.0d) ? new FormattedValue("-", "") : formatter.formatPrecise(segment.getMaxSpeed()));


    // avgTimeView shows rounded calories, and avgSpeedView shows the average pace as minutes and
    // seconds.
    setLabelAndValue(views.avgTimeView, R.string.bt_csduwjxgk_frlxrby, formatter.formatRounded(segment.getCalories()));
    setLabelAndValue(views.avgSpeedView, R.string.bt_csduwjxgk_srcn_tpjrman_kaouk, formatter.formatMinutesSeconds(segment.getAveragePace()));
    // maxSpeedView receives the maximum pace, which is shown only when its long value is above 0.
    setLabelAndValue(
        views.maxSpeedView,
        R.string.bt_csduwjxgk_srcn_fuc_ebxvl,
        !(((Long)segment.getMaxPace().getValue()).longValue() > 0L) ? new FormattedValue("-", "") : formatter.formatMinutesSeconds(segment.getMaxPace())
    );

    views.mainSeparator.setTitle(getContextHelper().getString(R.string.bt_csduwjxgk_dctrtnxj));
    views.titleHelpView.setOnClickListener(new TitleHelpClickListener(this));

    // maxSpeedTitleView receives the maximum altitude, which is formatted only when it is above
    // 0.0.
    setLabelAndValue(
        views.maxSpeedTitleView,
        R.string.bt_csduwjxgk_prx_aenntgxn_kaouk,
        !(((Double)segment.getMaxAltitude().getValue()).doubleValue() > 0.0d) ? new FormattedValue("-", "") : formatter.formatSystemDistance(segment.getMaxAltitude())
    );

    // The elevation rows below are gated by the workout's has* flags, not by the sign of the
    // value, so a stored zero is still formatted.
    setLabelAndValue(
        views.totalAscentView,
        R.string.bt_csduwjxgk_wftjl_uxcqhc,
        !workout.hasTotalAscent() ? new FormattedValue("-", "") : formatter.formatSystemDistance(segment.getElevationGain())
    );

    setLabelAndValue(
        views.totalDescentView,
        R.string.bt_csduwjxgk_wftjl_xjsoywx,
        !workout.hasTotalDescent() ? new FormattedValue("-", "") : formatter.formatSystemDistance(segment.getElevationLoss())
    );

    setLabelAndValue(
        views.maxAscentView,
        R.string.bt_csduwjxgk_prx_alwjnf_blgkt,
        !workout.hasMaxAscent() ? new FormattedValue("-", "") : formatter.formatSystemDistance(segment.getMaxAscent())
    );

    setLabelAndValue(
        views.maxDescentView,
        R.string.bt_csduwjxgk_prx_dxmhezn_wzhrw,
        !workout.hasMaxDescent() ? new FormattedValue("-", "") : formatter.formatSystemDistance(segment.getMaxDescent())
    );

    setLabelAndValue(
        views.minAltitudeView,
        R.string.bt_csduwjxgk_pzn_aenntgxn_kaouk,
         !workout.hasAltitudeMin() ? new FormattedValue("-", "") : formatter.formatSystemDistance(segment.getMinAltitude())
    );

    // Without moving time, the moving card and separator are hidden; otherwise they are shown.
    if (workout.hasMovingTime()) {
      // The moving card shows the moving time, the precise moving average speed and the moving
      // pace, all taken from the segment.
      views.movingCard.setVisibility(View.VISIBLE);
      views.movingSeparator.setVisibility(View.VISIBLE);
      views.movingSeparator.setTitle(getContextHelper().getString(StringIds.bt_csduwjxgk_pfvnmxhy));
      setLabelAndValue(views.movingDistanceView, R.string.bt_csduwjxgk_wzmn_fiaiza, formatter.timeSpanFormatter.formatFull(segment.getMovingTime()));
      setLabelAndValue(views.movingPaceView, R.string.bt_csduwjxgk_dmeaazy_sbynh_lhrit, formatter.formatPrecise(segment.getMovingAverageSpeed()));
      setLabelAndValue(views.movingSpeedView, R.string.bt_csduwjxgk_srcn_tpjrman_kaouk, formatter.formatMinutesSeconds(segment.getMovingAveragePace()));
      // Share of the workout duration spent moving, computed once and cached on the segment
      if (segment.movingTimePercent == null) {
        WorkoutData workoutData = segment.workoutData;
        if (workoutData != null) {
          double movingMillis = workoutData.getMovingTimeMillis();
          double durationMillis = segment.workoutData.getDurationMillis();
          if (movingMillis != 0.0 && durationMillis != 0.0) {
            if (movingMillis < durationMillis) {
              segment.movingTimePercent = PercentUnits.of(movingMillis / durationMillis * 100.0, AppServices.getPreferenceCache().percent);
            } else {
              segment.movingTimePercent = PercentUnits.of(100.0, AppServices.getPreferenceCache().percent);
            }
          } else {
            segment.movingTimePercent = PercentUnits.of(0.0, AppServices.getPreferenceCache().percent);
          }
        } else {
          segment.movingTimePercent = PercentUnits.of(0.0, AppServices.getPreferenceCache().percent);
        }
      }
      Quantity<Double, PercentUnits> movingTimePercent = segment.movingTimePercent;
      // Formatted with a precision of one, so the 50.0 from the example shows a single decimal
      // place.
      setLabelAndValue(
          views.movingPercentView,
          StringIds.bt_csduwjxgk_pfvnmxhy_byagwgt,
          formatter.doubleFormatter.formatWithPrecision(movingTimePercent.getValue(), movingTimePercent.getUnit(), 1)
      );
    } else {
      views.movingCard.setVisibility(View.GONE);
      views.movingSeparator.setVisibility(View.GONE);
    }

    ValueLabelView stepsView = views.stepsView;
    int labelRes = R.string.bt_csduwjxgk_vkeys;
    int iconRes = R.drawable.kalyqizy_asknleg_beuhk_18;
    int helpRes = StringIds.bt_csduwjxgk_vkeys_qfrzcwk;
    // hasSteps chooses between the count and "-", so a recorded count of 0 shows "0".
    String num = this.workout.hasSteps() ? Integer.toString(this.workout.getSteps()) : "-";
    FragmentContext stepsContext = getContextHelper();

    // Same label lookup as in setLabelAndValue, done inline because the value here is a plain
    // string.
    stepsView.setLabel(stepsContext.getStringResolver().getString(labelRes, stepsContext.host));
    stepsView.setValueText(num);

    // mutate gives this drawable its own state, so the tint does not reach other users of the same
    // drawable resource.
    Drawable mutate = DrawableCompat.wrap(getResources().getDrawable(iconRes)).mutate();
    DrawableCompat.setTint(mutate, -8355712);
    stepsView.getLabelView().setCompoundDrawablesWithIntrinsicBounds(null, null, mutate, null);
    // Clicking the steps row shows its help text in a message dialog.
    stepsView.setOnClickListener(new MessageHelpClickListener(this, helpRes));

    // With a goal result, the goal card and separator are shown and filled and the method returns.
    // Without one, both are hidden below.
    if (this.workout.hasGoalResult()) {
      UnitFormatter formatter2 = getContextHelper().getWorkoutRepo();
      this.views.goalCard.setVisibility(View.VISIBLE);
      this.views.goalSeparator.setVisibility(View.VISIBLE);

      WorkoutGoalResultDb workoutGoalResultDb = this.workout.getGoalResult();
      ThemeManager manager = ThemeManager.getInstance(getContext());
      this.views.goalSeparator.setTheme(manager);
      this.views.goalSeparator.setTitle(getContextHelper().getString(StringIds.bt_qtrwidx_wewrius_ugogn_kgtl));

      setLabelAndValue(views.goalTimeView, StringIds.bt_csduwjxgk_jfau, getContextHelper().getWorkoutRepo().formatGoalResult(workoutGoalResultDb, GoalFormatter.GoalDisplay.VALUE));

      // For a distance goal the second row shows the time taken as a duration. For any other goal
      // type it shows the distance, formatted in meters.
      if (workoutGoalResultDb.getGoalType().equals(GoalMode.DISTANCE)) {
        UnitFormatter.DurationFormatter durationFormatter = formatter2.durationFormatter;
        Long durationMillis = workoutGoalResultDb.getDurationMillis();
        Unit<Long, TimeUnits> timeUnit = AppServices.getCounter().milliseconds;
        setLabelAndValue(views.goalDistanceView, R.string.bt_csduwjxgk_wzmn, durationFormatter.formatLong(durationMillis));
      } else {
        setLabelAndValue(
            views.goalDistanceView,
            R.string.bt_csduwjxgk_gzscagwj,
            formatter2.distanceFormatter.formatValue(workoutGoalResultDb.getDistanceMeters(), AppServices.getFormatterSet().meter)
        );
      }
      setLabelAndValue(views.goalPercentView, R.string.bt_csduwjxgk_jfau_iywcqhc, getContextHelper().getWorkoutRepo().goalFormatter.formatGoal(workoutGoalResultDb, GoalFormatter.GoalDisplay.PERCENT));
      setLabelAndValue(views.goalRemainingView, R.string.bt_csduwjxgk_uvmjigcsg, getContextHelper().getWorkoutRepo().goalFormatter.formatGoal(workoutGoalResultDb, GoalFormatter.GoalDisplay.REMAINING));
      // Returning here skips the hiding code that only applies to workouts without a goal.
      return;
    }

    this.views.goalCard.setVisibility(View.GONE);
    this.views.goalSeparator.setVisibility(View.GONE);
  }

  public final SplitTimesHost getParentChanger() {
    // The cast throws ClassCastException when the parent does not implement SplitTimesHost. With
    // no parent fragment it returns null.
    return (SplitTimesHost)getParentFragment();
  }

  public final void updateEditVisibility() {
    // The activity row is hidden when no activity type is set or the workout was entered by hand,
    // and shown otherwise.
    if (this.workout.getActivityType() == null || this.workout.isManualEntry()) {
      this.views.activityLayout.setVisibility(View.GONE);
    } else {
      this.views.activityLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onWorkoutChanged(WorkoutDb workoutDb) {
      // The workout is stored first because every call after it reads this.workout. The views must
      // already exist, so this only works after onCreateView.
      this.workout = workoutDb;
      this.views.noteEdit.setText(workoutDb.getNote());
      updateEditVisibility();
      updateStats();
  }

  /**
   * Holds the child views of the inflated layout. Each lookup runs once in the constructor, and an
   * id missing from the layout leaves its field null.
   */
  public static class Views {
    public ImageView activityIcon;
    public TextViewExtended activityName;
    public LinearLayout activityLayout;
    public CardView goalCard;
    public Separator goalSeparator;
    public EditText noteEdit;
    public LinearLayout infoLayout;
    public Separator movingSeparator;
    public CardView movingCard;
    public ValueLabelView stepsView;
    public ValueLabelView goalDistanceView;
    public ValueLabelView goalTimeView;
    public ValueLabelView goalPercentView;
    public ValueLabelView goalRemainingView;
    public ValueLabelView avgTimeView;
    public ValueLabelView avgSpeedView;
    public ValueLabelView maxSpeedView;
    public ValueLabelView distanceView;
    public ValueLabelView speedView;
    public ValueLabelView paceView;
    public ValueLabelView movingTimeView;
    public ValueLabelView startTimeView;
    public ValueLabelView endTimeView;
    public ValueLabelView movingDistanceView;
    public ValueLabelView movingPaceView;
    public ValueLabelView movingSpeedView;
    public Separator mainSeparator;
    public ValueLabelView movingPercentView;
    public ValueLabelView maxSpeedTitleView;
    public ValueLabelView minAltitudeView;
    public ValueLabelView totalAscentView;
    public ValueLabelView totalDescentView;
    public ValueLabelView maxAscentView;
    public ValueLabelView maxDescentView;
    public View titleHelpView;
    public TextViewExtended dateText;

    public Views(View view, MessageHelpClickListener messageHelpClickListener) {
      this.activityIcon = (ImageView)view.findViewById(R.id.jcmcaifsTchxIffn);
      this.activityName = (TextViewExtended)view.findViewById(R.id.jcmcaifs);
      this.dateText = (TextViewExtended)view.findViewById(R.id.mamy);
      this.activityLayout = (LinearLayout)view.findViewById(R.id.jcmcaifsSlskeBkn);
      this.infoLayout = (LinearLayout)view.findViewById(R.id.aohnViqq);
      this.distanceView = (ValueLabelView)view.findViewById(R.id.cifyViqq);
      this.speedView = (ValueLabelView)view.findViewById(R.id.milnfnoyVmwp);
      this.paceView = (ValueLabelView)view.findViewById(R.id.jvxlfgqSyiwwVlvw);
      this.movingTimeView = (ValueLabelView)view.findViewById(R.id.vaqSueqxVmwp);
      this.avgTimeView = (ValueLabelView)view.findViewById(R.id.laeiwiqVrio);
      this.avgSpeedView = (ValueLabelView)view.findViewById(R.id.yavyAvqljkwVihn);
      this.maxSpeedView = (ValueLabelView)view.findViewById(R.id.yavyMajVrio);
      this.stepsView = (ValueLabelView)view.findViewById(R.id.btxjxVuyf);
      this.movingSeparator = (Separator)view.findViewById(R.id.vooyreznSihtrdkoa);
      this.movingCard = (CardView)view.findViewById(R.id.vooyreznLeqhuw);
      this.movingDistanceView = (ValueLabelView)view.findViewById(R.id.voocsgTcviVbez);
      this.movingPercentView = (ValueLabelView)view.findViewById(R.id.voocsgTcviPxrfvncVbyb);
      this.movingPaceView = (ValueLabelView)view.findViewById(R.id.voocsgSjnivVihn);
      this.movingSpeedView = (ValueLabelView)view.findViewById(R.id.voocsgPuliVbez);
      this.goalSeparator = (Separator)view.findViewById(R.id.potfSebuaelhr);
      this.goalCard = (CardView)view.findViewById(R.id.potfLakidx);
      this.goalTimeView = (ValueLabelView)view.findViewById(R.id.potfVaxonVaxw);
      this.goalDistanceView = (ValueLabelView)view.findViewById(R.id.potfTiyyVmwp);
      this.goalPercentView = (ValueLabelView)view.findViewById(R.id.potfPedwnrlVihn);
      this.goalRemainingView = (ValueLabelView)view.findViewById(R.id.potfReyurraggVzef);
      this.noteEdit = (EditText)view.findViewById(R.id.jcmcaifsNslx);
      this.startTimeView = (ValueLabelView)view.findViewById(R.id.bttlyTugnVaxw);
      this.endTimeView = (ValueLabelView)view.findViewById(R.id.nnwTnmqVrio);
      this.titleHelpView = view.findViewById(R.id.jlmcyupySihtrdkoa);
      this.mainSeparator = (Separator)view.findViewById(R.id.jlmcyupySihtrdkoa_mcylq);
      this.maxSpeedTitleView = (ValueLabelView)view.findViewById(R.id.vaqAqtundhwVihn);
      this.minAltitudeView = (ValueLabelView)view.findViewById(R.id.vigAqtundhwVihn);
      this.totalAscentView = (ValueLabelView)view.findViewById(R.id.comuqAewnrl);
      this.totalDescentView = (ValueLabelView)view.findViewById(R.id.comuqDqmlifm);
      this.maxAscentView = (ValueLabelView)view.findViewById(R.id.vaqAxcqhc);
      this.maxDescentView = (ValueLabelView)view.findViewById(R.id.vaqDjsoywx);
    }
  }

  /**
   * Opens a saved image in another app. It is used as the action of the share result message.
   */
  public static class OpenImageClickListener implements View.OnClickListener {
    public Context appContext;
    public File imageFile;

    public OpenImageClickListener(Context context, File file) {
      this.appContext = context;
      this.imageFile = file;
    }

    @Override
    public void onClick(View view) {
      Uri fromFile;
      try {
        Intent intent = new Intent();
        intent.addFlags(1);
        intent.setAction("android.intent.action.VIEW");
        // From API 24 a content URI is taken from the FileProvider whose authority is the package
        // name plus ".fileprovider", and that authority must match a provider the app declares.
        // Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
          Context context = this.appContext;
          fromFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", this.imageFile);
        } else {
          fromFile = Uri.fromFile(this.imageFile);
        }
        // The MIME type is always image/png, whatever the file holds.
        intent.setDataAndType(fromFile, "image/png");
        this.appContext.startActivity(intent);
      } catch (Exception unused) {
        Context context2 = this.appContext;
        Toast.makeText(context2, context2.getString(R.string.lx_vftfyacWtrqznp_Funlqx), 1).show();
      }
    }
  }
  /**
   * Copies the note field into the workout and saves it when it differs from the stored note. It
   * does nothing until both a workout and views exist.
   */
  public Runnable saveNoteTask = new Runnable() {
      @Override
      public void run() {
        if (workout != null && views != null) {
          Editable text = views.noteEdit.getText();
          String note = workout.getNote();
          // Null and empty count as equal here, so a null note with an empty field returns without
          // saving.
          if (TextUtils.isEmpty(text) && TextUtils.isEmpty(note)) {
            return;
          }
          // TextUtils.equals compares character content, so typing and then restoring the stored
          // text causes no save.
          if (!TextUtils.equals(note, text)) {
            workout.setNote(text.toString());
            getParentChanger().saveWorkout();
          }
        }
      }
    };
}
