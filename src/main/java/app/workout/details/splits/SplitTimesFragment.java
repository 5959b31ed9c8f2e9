/*
 * Shows split times for a workout supplied by the parent host. A selector view picks the split
 * kind and length, a splits task builds a SplitList in the background, and the result fills a list
 * through a distance or pace adapter. The fragment registers with the parent when it becomes
 * visible and unregisters on destroy. onActivityCreated must run before any load, since
 * updateSplits uses the loader it creates. Spinner positions are cached in settings for later
 * workouts; without a cache, starting positions follow the workout distance.
 */
package app.workout.details.splits;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.backup.SplitList;
import app.backup.TypedPair;
import app.backup.WorkoutEntry;
import app.common.task.EmptyTask;
import app.common.task.TaskListener;
import app.data.tasks.WorkoutOps;
import app.history.details.SplitTimesCallbacks;
import app.history.details.SplitTimesHost;
import app.navigation.fragment.BaseAppFragment;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.sync.task.Cancellable;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.fragments.details.splittimes.SplitTimesView;
import com.drabedex.units.Length;
import com.drabedex.units.Time;

public class SplitTimesFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements SplitTimesCallbacks
{
    public WorkoutDb workout;
    public SplitList splitData;
    public SplitTimesViews views;
    /**
     * Read from saved state; true when the previous instance had already received a workout.
     */
    public boolean restored;

    public Cancellable<WorkoutEntry, SplitList> loader;

    /**
     * The last split requested, kept even when no load started, so a restored fragment can replay
     * it.
     */
    public TypedPair<?> selectedSplit;

    /**
     * Both selector callbacks go to updateSplits without forcing, so reselecting an equal split
     * does not reload.
     */
    public SplitTimesView.SplitSelectListener listener = new SplitTimesView.SplitSelectListener()
    {
        @Override
        public void onTimeSplitSelected(TypedPair<Time> split)
        {
            updateSplits(split, false);
        }

        @Override
        public void onDistanceSplitSelected(TypedPair<Length> split)
        {
            updateSplits(split, false);
        }
    };


    @Override
    public void onFragmentVisible() {
        // The parent fragment must be a SplitTimesHost, or the cast on the next line throws.
        super.onFragmentVisible();
        ((SplitTimesHost) getParentFragment()).addListener(this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) 
    {
        super.onActivityCreated(bundle);
        this.loader = ((WorkoutOps) this.getContextHelper().dataCache.getReportTask())
                .getOrCreateTask((Class) WorkoutOps.SplitsTask.class);

        Cancellable<WorkoutEntry, SplitList> splitsLoader = this.loader;
        TaskListener.ResultListener<WorkoutEntry, SplitList> resultListener = new TaskListener.ResultListener<WorkoutEntry, SplitList>()
        {
            @Override
            public void onResult(WorkoutEntry entry, SplitList result) 
            {
                // Results arriving while the fragment is inactive, and null results, are dropped;
                // the progress overlay then stays visible.
                if(isActive())
                {
                    if(result != null)
                    {
                        splitData = result;
                        // Distance mode gets the distance adapter; every other mode falls through
                        // to the pace adapter.
                        if(splitData.getMode() == SplitList.SplitMode.DISTANCE)
                        {
                            DistanceSplitAdapter adapter = new DistanceSplitAdapter(SplitTimesFragment.this.getBaseHelper(), splitData);

                            SplitTimesViews.getListView(SplitTimesFragment.this.views)
                                    .setAdapter(adapter);
                        }
                        else
                        {
                            PaceSplitAdapter adapter = new PaceSplitAdapter(SplitTimesFragment.this.getBaseHelper(), SplitTimesFragment.this.splitData);
                            SplitTimesViews.getListView(SplitTimesFragment.this.views).setAdapter(adapter);
                        }

                        SplitTimesFragment.this.views.progressContainer.setVisibility(View.GONE);
                    }
                }
            }
        };
        splitsLoader.attachListener(resultListener);
    }

    @Override
    public void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);
        // The flag is read only when present, so a fresh start leaves restored false.
        if(bundle != null && bundle.containsKey("ARG_IS_RESTORED"))
        {
            restored = bundle.getBoolean("ARG_IS_RESTORED");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View view = inflater.inflate(LayoutRes.bpecytugnw_eivk_ortarezn, container, false);

        views = new SplitTimesViews(view);

        this.views.splitTimesView.setHelper(this.getContextHelper());
        this.views.splitTimesView.setOnSelectListener(listener);

        Drawable indeterminateDrawable = views.progressBar.getIndeterminateDrawable();
        indeterminateDrawable.setColorFilter(0xFF1565C0, PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters through the parent's listeners field, so the parent must still be a
        // SplitTimesHost here.
        super.onDestroy();
        ((SplitTimesHost) getParentFragment()).listeners.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) 
    {
        super.onSaveInstanceState(bundle);
        // Saves whether a workout had been received; onCreate reads this back.
        bundle.putBoolean("ARG_IS_RESTORED", workout != null);
    }

    public final void updateSplits(TypedPair<?> splitType, boolean force)
    {
        // Nothing loads without a workout of positive duration, but selectedSplit is still updated
        // at the end.
        if(this.workout != null && this.workout.getDurationMillis() > 0L)
        {
            // Loads when forced, when nothing was selected before, or when the new split is not
            // equal to the last one.
            if(force || this.selectedSplit == null || !this.selectedSplit.equals(splitType))
            {
                int typePosition = views.splitTimesView.getTypeSpinnerPosition();
                int lengthPosition = views.splitTimesView.getLengthSpinnerPosition();
                // A negative position on either spinner skips saving, so the cache holds only
                // complete pairs.
                if(typePosition >= 0 && lengthPosition >= 0)
                {
                    CacheSettings.sttCache.save(this.getContext(), typePosition);
                    CacheSettings.stvCache.save(this.getContext(), lengthPosition);
                }

                // Starts the loader with a single entry pairing the workout with the split.
                this.loader.start(new WorkoutEntry[]{new WorkoutEntry(this.workout, splitType)});
            }
        }

        this.selectedSplit = splitType;
    }

    @Override
    public void onWorkoutChanged(WorkoutDb workoutDb) 
    {
        // Only the first workout received while active is taken; later calls leave it unchanged.
        if(this.workout == null && this.isActive()) 
        {
            this.workout = workoutDb;
            if(!this.restored)
            {
                if(CacheSettings.sttCache.isStored(this.getContext()))
                {
                    int typePosition = (int) CacheSettings.sttCache.load(this.getContext());
                    int lengthPosition = (int) CacheSettings.stvCache.load(this.getContext());
                    // When the spinners already sit at the cached positions, the current selection
                    // loads at once with force; otherwise only the spinners are moved there.
                    if(views.splitTimesView.getLengthSpinnerPosition() == lengthPosition && views.splitTimesView.getTypeSpinnerPosition() == typePosition)
                    {
                        this.selectedSplit = views.splitTimesView.getSelectedSplitInfo();
                        this.updateSplits(this.selectedSplit, true);

                    }
                    else
                    {
                        views.splitTimesView.setSpinnerPositions(typePosition, lengthPosition);
                    }
                }
                else if(workoutDb.getDistanceMeters() > 50000.0F)
                {
                    // Without cached positions the type position is 0 and the length position
                    // follows distance: over 50000 m gives 7, over 25000 m gives 6, over 10000 m
                    // gives 4, over 1000 m gives 3, else 1. A 12000 m workout gets 0 and 4.
                    views.splitTimesView.setSpinnerPositions(0, 7);
                }
                else if(workoutDb.getDistanceMeters() > 25000.0F)
                {
                    views.splitTimesView.setSpinnerPositions(0, 6);
                }
                else if(workoutDb.getDistanceMeters() > 10000.0F)
                {
                    views.splitTimesView.setSpinnerPositions(0, 4);
                }
                else if(workoutDb.getDistanceMeters() > 1000.0F)
                {
                    views.splitTimesView.setSpinnerPositions(0, 3);
                }
                else
                {
                    views.splitTimesView.setSpinnerPositions(0, 1);
                }
            }
            else if(this.selectedSplit != null)
            {
                // A restored fragment reloads the previously selected split, forcing past the
                // equality check.
                this.updateSplits(this.selectedSplit, true);
            }

        }
    }

    public static class SplitTimesViews
    {
        public SplitTimesView splitTimesView;
        public ProgressBar progressBar;
        public RelativeLayout progressContainer;
        public ListView listView;

        public SplitTimesViews(View view)
        {
            this.splitTimesView = (SplitTimesView)view.findViewById(IdRes.memunleSypamTldeb_ljqifTrqwlVlvw);
            this.progressContainer = (RelativeLayout)view.findViewById(IdRes.memunleSypamTldeb_iltgdybwBtrLry);
            this.progressBar = (ProgressBar)view.findViewById(IdRes.memunleSypamTldeb_iltgdybwBtr);
            this.listView = (ListView)view.findViewById(IdRes.memunleSypamTldeb_ecxt);
        }

        public static ListView getListView(SplitTimesViews views)
        {
            return views.listView;
        }
    }
}
