/*
 * Shows the workout history as a list grouped by day, with total duration and distance, filtered
 * by a date-range spinner and a multi-select activity-type spinner. restoreState either redraws a
 * saved history or starts the history query with the current parameters, and it also starts a
 * query for activity types; their results reach showHistory and setCategoryItems through
 * listeners. Both of those write into the views holder, which onCreateView builds and onDestroy
 * clears after closing the running tasks and cancelling pending permission requests. Adding,
 * importing, exporting and the options-menu action are started from here and finished by separate
 * listener classes that receive this fragment.
 */
package com.drabedex.sportstracker.fragments.history.list;

import androidx.core.graphics.drawable.DrawableCompat;
import app.util.AppUtils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.fragments.ParamResultType;
import app.permissions.PermissionGroup;
import app.permissions.PermissionListener;
import app.permissions.PermissionRequester;
import app.sync.task.Cancellable;
import app.navigation.fragment.BaseAppFragment;
import app.analytics.ScreenName;
import app.report.format.AppServices;
import app.report.format.UnitFormatter;
import app.settings.CacheSettings;
import app.backup.BackupSet;
import app.workout.data.ActivityType;
import app.workout.export.Exporter.ImportResult;
import app.workout.export.Exporter;
import app.data.tasks.WorkoutHistoryFactory;
import app.workout.period.Period;
import app.history.details.HistoryDetailsFragment;
import app.history.details.HistoryDetailsFragment2;
import app.export.ExportDialogFragment;
import app.history.export.AddWorkoutMenuListener;
import app.history.export.ExportResultListener;
import app.history.export.FilterChangeListener;
import app.history.export.FilterSelectionListener;
import app.history.export.HeaderScrollListener;
import app.history.export.HistoryDeleteListener;
import app.history.export.HistoryExportListener;
import app.history.export.ImportMenuListener;
import app.history.export.ReloadAfterChangeListener;
import app.history.export.ReloadAfterSaveListener;
import app.history.export.SyncStatusListener;
import app.history.export.ToggleRefreshListener;
import app.history.export.WorkoutDeleteListener;
import app.history.export.WorkoutHistoryAdapter;
import app.history.export.WorkoutListLoadListener;
import app.statistic.ui.SpinnerItem;
import app.tracker.ui.R;
import app.tracker.util.PurchaseCallback;
import app.units.LengthUnits;
import app.units.TimeUnits;
import app.units.Unit;
import app.strings.StringIds;
import app.data.tasks.ExporterImpl;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.common.task.EmptyTask;

import com.drabedex.android.app.data.LiveDataHolder;
import com.drabedex.sportstracker.data.history.HistoryParams;
import com.drabedex.sportstracker.data.history.WorkoutInfoDb;
import com.drabedex.sportstracker.data.history.WorkoutsHistoryDay;
import com.drabedex.sportstracker.data.history.WorkoutsHistoryDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.ui.base.ValueLabelView;
import com.drabedex.ui.FloatingActionMenuView;
import com.drabedex.ui.MultiSpinner;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;
import com.drabedex.utils.system.android.parcelable.BaseParcelable;
import com.drabedex.view.progressable.ProgressableLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ScreenName(name = "History List")
public class WorkoutHistoryListFragment extends BaseAppFragment {
  /**
   * Holds the widget references looked up once from the inflated layout, so methods here and the
   * listener classes can reach them by field instead of repeating findViewById.
   */
  public class ListViews {
    public ListView workoutList;
    public ValueLabelView durationLabel;
    public ValueLabelView distanceLabel;
    public FloatingActionMenuView actionMenu;
    public LinearLayout emptyView;
    public Spinner spinner;
    public MultiSpinner<ActivityType> categorySpinner;
    public ProgressableLayout progressLayout;

    /**
     * Each field is a cast of a findViewById result, so a layout lacking one of these ids leaves
     * that field null.
     */
    public ListViews(View v, AddWorkoutMenuListener listener) {
      progressLayout = (ProgressableLayout) v.findViewById(R.id.yrhaweemjfdxLdpodt);
      workoutList = (ListView) v.findViewById(R.id.bt_qtrwidxHbswfrh_ecxt);
      LinearLayout layout = (LinearLayout) v.findViewById(R.id.coi_nnpclelhrv);
      spinner = (Spinner) v.findViewById(R.id.bt_bnsfiac_yiokeaDtnjRmhpiSiiqeea);
      categorySpinner = (MultiSpinner<ActivityType>) v.findViewById(R.id.bt_bnsfiac_yiokeaAvnnvunhTqieSgiwnxl);
      durationLabel = (ValueLabelView) v.findViewById(R.id.bt_qtrwidxHbswfrh_miyaxTrqw);
      distanceLabel = (ValueLabelView) v.findViewById(R.id.bt_qtrwidxHbswfrh_miyaxDrwltnfv);
      actionMenu = (FloatingActionMenuView) v.findViewById(R.id.bt_qtrwidxHbswfrh_txi_ruk);
      emptyView = (LinearLayout) v.findViewById(R.id.bt_qtrwidxHbswfrh_xgutk_umkm);
    }
  }

  /**
   * Snapshot returned by getSavedState and read back by restoreState, pairing the last loaded
   * history with the filter parameters that produced it.
   */
  public static class State extends BaseParcelable {
    @ParcelableMarker
    public WorkoutsHistoryDb workouts;
    @ParcelableMarker
    public HistoryParams params;

    /**
     * Leaves both fields null; restoreState treats a null workouts field as a reason to run the
     * query again.
     */
    public State() {
    }

    public State(WorkoutsHistoryDb workouts, HistoryParams params) {
      this.workouts = workouts;
      this.params = params;
    }
  }

  /**
   * Set in onCreateView and cleared in onDestroy; every method that touches widgets goes through
   * it.
   */
  public ListViews views;
  /**
   * Last history result, null until a query returns or a state is restored; its emptiness decides
   * whether the options item is shown or acts.
   */
  public WorkoutsHistoryDb workoutsHistory;

  public DialogManager<MessageDialog.Params, DialogResult> messageDialog;
  /**
   * The running tasks are kept in fields so onDestroy can close them.
   */
  public Cancellable<HistoryParams, WorkoutsHistoryDb> historyLoader;
  public Cancellable<Integer, Boolean> workoutDeleter;
  public ParamResultType<Integer, Boolean> deleteResult;
  public ParamResultType<LiveDataHolder<WorkoutDb>, Boolean> importResult;
  public PermissionListener exportTask;
  public PermissionListener saveTask;
  public DialogManager<ExportDialogFragment.ExportSelectionState, BackupSet> filterDialog;
  public ParamResultType<EmptyTask, Boolean> filterResult;
  public ArrayAdapter<SpinnerItem> spinnerAdapter;
  public HistoryParams historyParams;

  public Cancellable<EmptyTask, List<ActivityType>> categoriesLoader;
  /**
   * When non-null at view creation, onCreateView uses this list to fill the category spinner.
   */
  public List<ActivityType> pendingCategories;

  /**
   * Gives historyParams a default so it is not null before onCreate replaces it with the cached
   * value.
   */
  public WorkoutHistoryListFragment() {
    historyParams = new HistoryParams();
  }

  /**
   * Has three paths: a saved history is redrawn without a query, a saved state without history
   * queries with the saved parameters, and no state queries with the parameters loaded in
   * onCreate. Every path then starts the category query and registers the dialog holders and
   * result requests.
   */
  @Override
  public void restoreState(Object o) {
    State state = (State) o;
    if (state != null) {
      workoutsHistory = state.workouts;
      historyParams = state.params;
      if (workoutsHistory != null) {
        showHistory(workoutsHistory);
      } else {
        loadHistory(historyParams);
      }
    } else {
      loadHistory(historyParams);
    }
    // The category result is handed to WorkoutListLoadListener along with the progress layout.
    categoriesLoader = ((WorkoutHistoryFactory) getDataCache().getWorkoutHistory()).activityTypesQuery();
    categoriesLoader.attachListener(new WorkoutListLoadListener(this, getContext(), views.progressLayout));
    categoriesLoader.start();

    // Each dialog holder or result request is paired with a listener class that receives this
    // fragment and reacts when the dialog or the other screen returns.
    messageDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
    messageDialog.listen(new WorkoutDeleteListener(this));
    deleteResult = getContextHelper().changer2.createRequest(HistoryDetailsFragment.class);
    deleteResult.setResultListener(new ToggleRefreshListener(this));
    importResult = getContextHelper().changer2.createRequest(HistoryDetailsFragment2.class);
    importResult.setResultListener(new ReloadAfterChangeListener(this));
    filterDialog = ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(ExportDialogFragment.class);
    filterDialog.listen(new ExportResultListener(this));
    filterResult = getContextHelper().changer2.createRequest(history.details.HistoryDetailsFragment.class);
    filterResult.setResultListener(new ReloadAfterSaveListener(this));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the constructor's default with parameters kept in CacheSettings, so the filter
    // choices come from the cache rather than starting blank.
    historyParams = CacheSettings.historyParamsCache.load(getContext());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Inflates through the activity's MenuInflater rather than the one passed in, then sets the
    // title of the single item this screen controls.
    getActivity().getMenuInflater().inflate(R.menu.bt_gjng_qmkmoup_uiln, menu);
    MenuItem item = menu.findItem(R.id.qilntrk_umkm_hopxrm);
    item.setTitle(getContextHelper().getString(R.string.bt_ycpalc_lbtov));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The null passed to ListViews is accepted because its constructor only reads the view.
    final View v = inflater.inflate(R.layout.bt_zwasgnrl_wrikxumm_humcsjr_ozsc, container, false);
    views = new ListViews(v, null);
    views.durationLabel.setLabel(getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_miyax_myjttlfn_ltvjl));
    views.distanceLabel.setLabel(getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_miyax_mmkmaqte_ltvjl));
    // Stays hidden until showHistory knows whether the result is empty.
    views.emptyView.setVisibility(View.GONE);

    // Fills the category spinner from categories already stored before this view existed.
    if (pendingCategories != null) {
      setCategoryItems(pendingCategories);
    }
    views.categorySpinner.setAllItemTitle(getContextHelper().getString(R.string.bt_qtrwidx_tcwzvrtr_yyby_ede_dttrvbnnee));
    views.categorySpinner.setAcceptItemTitle(getContextHelper().getString(R.string.lx_vztfiw_kxlhtt).toUpperCase());
    views.categorySpinner.setListener(new FilterChangeListener(this));
    // Each spinner gets its own wrapped and mutated copy of the drawable before tinting; mutate
    // keeps the white tint from reaching other users of the same resource.
    int spinnerColor = Color.WHITE;
    Drawable spinnerDrawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.abc_spinner_mtrl_am_alpha)).mutate();
    DrawableCompat.setTint(spinnerDrawable, spinnerColor);
    views.categorySpinner.setBackgroundDrawable(spinnerDrawable);

    spinnerAdapter = new ArrayAdapter<SpinnerItem>(getActivity(), R.layout.bt_myafcbxav_vgiwnxl_fufcij_iwvm);
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    // Adds one entry per Period constant in declaration order, so a spinner position equals the
    // constant's index in Period.values().
    Period[] periods = Period.values();
    ArrayList<SpinnerItem> items = new ArrayList<>();
    for (Period p : periods) {
      SpinnerItem item = new SpinnerItem(p, AppUtils.getActivityLabel(getHostActivity2().getActivityContext(), p));
      items.add(item);
    }
    spinnerAdapter.addAll(items);
    views.spinner.setAdapter(spinnerAdapter);
    // Selects the entry holding the same Period constant as the saved range; for example, a saved
    // range equal to the third constant selects position 2. A null range selects position 1, the
    // second constant, and a range matching no entry leaves the default selection.
    Period selected = historyParams.getDateRange();
    if (selected != null) {
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i).value == selected) {
          views.spinner.setSelection(i);
          break;
        }
      }
    } else {
      views.spinner.setSelection(1);
    }
    // The listener is attached only after the initial selection has been set.
    views.spinner.setOnItemSelectedListener(new FilterSelectionListener(this));
    Drawable copySpinnerDrawable = DrawableCompat.wrap(getContext().getResources().getDrawable(R.drawable.abc_spinner_mtrl_am_alpha)).mutate();
    DrawableCompat.setTint(copySpinnerDrawable, spinnerColor);
    views.spinner.setBackgroundDrawable(copySpinnerDrawable);

    // The floating menu gets two entries, one that adds a workout and one that imports a file.
    FloatingActionMenuView.MenuItemView addItem = views.actionMenu.addItem(getContextHelper().getString(R.string.bt_qtrwidxHbswfrh_fusumf_ifmrb));
    addItem.listener = new AddWorkoutMenuListener(this);
    FloatingActionMenuView.MenuItemView importItem = views.actionMenu.addItem(getContextHelper().getString(StringIds.bt_crpalc_lbtov));
    importItem.listener = new ImportMenuListener(this);
    views.workoutList.setOnScrollListener(new HeaderScrollListener(this, views));

    // Hides the surrounding chrome for this screen and keeps the toolbar flat so the header and
    // list read as one area.
    setVisibilityModes(new VisibilityMode[]{VisibilityMode.GONE});
    setToolbarElevated(false);
    setHasOptionsMenu(true);
    setSubtitle(getContextHelper().getString(StringIds.bt_qtrwidxHbswfrh_mcylq));
    setActionSubtitle(null);

    return v;
  }

  /**
   * The three tasks go to AppUtils.closeQuietly, which accepts a field that was never set, and the
   * permission requests are cancelled only when they exist.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    AppUtils.closeQuietly(workoutDeleter);
    AppUtils.closeQuietly(historyLoader);
    AppUtils.closeQuietly(categoriesLoader);
    if (exportTask != null)
      ((PermissionRequester.PermissionRequest) exportTask).cancel();
    if (saveTask != null)
      ((PermissionRequester.PermissionRequest) saveTask).cancel();
    // Listeners are detached and views is cleared last, because those lines still read the
    // widgets.
    views.workoutList.setOnScrollListener(null);
    views.actionMenu.setOnClickListener(null);
    views = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The item only acts when a non-empty history is loaded; it requests storage permission and
    // HistoryDeleteListener handles the outcome.
    switch (item.getItemId()) {
      case R.id.qilntrk_umkm_hopxrm:
        if (workoutsHistory != null && !workoutsHistory.isEmpty()) {
          // The request is stored in saveTask so onDestroy can cancel it if the screen closes
          // while the permission prompt is open.
          saveTask = getHostActivity2().getPermissionHelper().getRequest(0, PermissionGroup.STORAGE);
          ((PermissionRequester.PermissionRequest) saveTask).callback = new HistoryDeleteListener(this);
          ((PermissionRequester.PermissionRequest) saveTask).checkPermissions();
        }
        // Returns true even when nothing was started, so the base class never sees this item.
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.qilntrk_umkm_hopxrm);
    // Uses the same non-empty check as onOptionsItemSelected; showHistory invalidates the menu so
    // this runs again after each load.
    if (workoutsHistory != null && !workoutsHistory.isEmpty())
      item.setVisible(true);
    else
      item.setVisible(false);
  }

  /**
   * Static accessor so the anonymous callback in loadHistory and the listener classes can read the
   * current history.
   */
  public static WorkoutsHistoryDb getWorkoutsHistory(WorkoutHistoryListFragment fragment) {
    return fragment.workoutsHistory;
  }

  /**
   * Asks the history factory for the query task, attaches a result callback and starts it with the
   * given parameters.
   */
  public final void loadHistory(HistoryParams params) {
    // A fragment that is no longer active starts no query.
    if (!isActive()) return;
    historyLoader = ((WorkoutHistoryFactory) getDataCache().getWorkoutHistory()).getOrCreateTask(WorkoutHistoryFactory.WorkoutHistoryQueryAction.class);
    historyLoader.attachListener(new PurchaseCallback(getContext(), views.progressLayout) {
      @Override
      public void onResult2(Object i, Object o) {
        HistoryParams param = (HistoryParams) i;
        WorkoutsHistoryDb history = (WorkoutsHistoryDb) o;
        // A null result leaves the previous history and its widgets unchanged.
        if (history != null) {
          workoutsHistory = history;
          showHistory(getWorkoutsHistory(WorkoutHistoryListFragment.this));
        }
      }
    });
    historyLoader.start(params);
  }

  /**
   * Builds a new adapter from the day groups each time rather than updating the old one, then
   * fills the totals and the empty view from the same history object.
   */
  public final void showHistory(WorkoutsHistoryDb history) {
    List<WorkoutsHistoryDay> days = history.getDays();
    WorkoutHistoryAdapter adapter = new WorkoutHistoryAdapter(getContextHelper(), days, this);
    views.workoutList.setAdapter(adapter);
    UnitFormatter formatter = getContextHelper().getWorkoutRepo();
    Unit<Long, TimeUnits> durationUnit = AppServices.getCounter().milliseconds;
    // The duration total is read in milliseconds and wrapped in that unit before formatting, so
    // the formatter picks the displayed time units.
    views.durationLabel.setValueText(formatter.timeSpanFormatter.format(TimeUnits.of(history.getDurationMillis(), durationUnit)));
    // The distance total in meters is widened to double before being wrapped as a length for the
    // formatter.
    views.distanceLabel.setValueText(formatter.distanceFormatter.format(LengthUnits.of((double) history.getTotalDistanceMeters(), AppServices.getFormatterSet().meter)));
    if (history.isEmpty())
      views.emptyView.setVisibility(View.VISIBLE);
    else
      views.emptyView.setVisibility(View.GONE);
    // Skipped when the fragment is detached; otherwise it makes onPrepareOptionsMenu recheck
    // whether the history is empty.
    if (getActivity() != null)
      getActivity().invalidateOptionsMenu();
  }

  @Override
  public Object getSavedState() {
    return new State(workoutsHistory, historyParams);
  }

  /**
   * Follows the same permission pattern as the options item, with HistoryExportListener receiving
   * the result; the request is kept in exportTask so onDestroy can cancel it.
   */
  public static void startExport(WorkoutHistoryListFragment fragment) {
    fragment.exportTask = fragment.getHostActivity2().getPermissionHelper().getRequest(0, PermissionGroup.STORAGE);
    ((PermissionRequester.PermissionRequest) fragment.exportTask).callback = new HistoryExportListener(fragment);
    ((PermissionRequester.PermissionRequest) fragment.exportTask).checkPermissions();
  }

  /**
   * An open floating menu is closed and the press is consumed; only with the menu closed does the
   * base class handle back.
   */
  @Override
  public boolean onBackPressed() {
    if (views.actionMenu.isMenuVisible()) {
      views.actionMenu.setMenuVisibility(false);
      return true;
    } else {
      return super.onBackPressed();
    }
  }

  /**
   * Builds one checkbox item per type, checked when historyParams already holds that type; for
   * example, types Run and Bike with saved types containing only Bike yield Run unchecked and Bike
   * checked.
   */
  public final void setCategoryItems(List<ActivityType> types) {
    if (views.categorySpinner != null) {
      // Copies the saved types into a HashSet so each membership check is a hash lookup rather
      // than a list scan.
      Set<ActivityType> activeTypes = new HashSet<>(historyParams.getActivityTypes());
      List<MultiSpinner.Item<ActivityType>> items = new ArrayList<>();
      for (ActivityType t : types) {
        boolean selected = activeTypes.contains(t);
        MultiSpinner.Item<ActivityType> item = new MultiSpinner.Item<>(
          AppUtils.getActivityLabel(getHostActivity2().getActivityContext(), t),
          t,
          selected);
        items.add(item);
      }
      // Sorting uses the ordering defined by MultiSpinner.Item, so the display order does not
      // depend on the order the query returned.
      Collections.sort(items);
      views.categorySpinner.setItems(items);
    }
  }

  /**
   * Gets or creates the delete task, attaches SyncStatusListener and starts it with the workout's
   * id; storing it in workoutDeleter lets onDestroy close it.
   */
  public static void deleteWorkout(WorkoutHistoryListFragment fragment, WorkoutInfoDb workoutInfo) {
    fragment.workoutDeleter = ((WorkoutHistoryFactory) fragment.getDataCache().getWorkoutHistory()).getOrCreateTask(WorkoutHistoryFactory.WorkoutDeleteAction.class);
    fragment.workoutDeleter.attachListener(new SyncStatusListener(fragment, fragment.getContext(), fragment.views.progressLayout));
    fragment.workoutDeleter.start(workoutInfo.getId());
  }

  /**
   * Converts the file to a file Uri and starts the import task with it as a one-element array; the
   * callback below decides what follows.
   */
  public final void startImport(File f) {
    Uri uri = Uri.fromFile(f);
    Cancellable task = ((ExporterImpl) getDataCache().getExporter()).getOrCreateTask((Class) ExporterImpl.ImportTask.class);
    task.attachListener(new PurchaseCallback(getContext(), views.progressLayout) {
      @Override
      public void onResult2(Object param, Object result) {
        Uri uri = (Uri) param;
        ImportResult importResult = (ImportResult) result;
        // A successful import wraps the workout in a LiveDataHolder keyed "import-workout" and
        // opens it through the importResult request, whose ReloadAfterChangeListener reacts when
        // that screen returns.
        if (importResult.isOk()) {
          LiveDataHolder<WorkoutDb> data = liveData.getHolder("import-workout", importResult.getWorkout());
          WorkoutHistoryListFragment.this.importResult.show(data);
        } else if (importResult.status == ImportResult.defaultStatus) {
          showToastRes(R.string.bt_crpalc_wkrri, Toast.LENGTH_SHORT);
        } else if (importResult.status == 3) {
          showToastRes(StringIds.bt_crpalc_wkrri_nxbmys, Toast.LENGTH_SHORT);
        }
      }
    });
    task.start(new Uri[]{uri});
  }

  /**
   * Static entry point for the listener classes that forwards to startImport.
   */
  public static void importFile(WorkoutHistoryListFragment fragment, File f) {
    fragment.startImport(f);
  }
}
