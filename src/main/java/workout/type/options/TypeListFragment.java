/*
 * Second page of the workout-type dialog, pushed from the goal-mode list: a two-row list of goal
 * kinds, distance and time, built by the inner TypeAdapter. Tapping a row stores its GoalMode in
 * the parent dialog's goalType. It then pushes the matching editor, DistanceFragment or
 * DurationFragment, into the dialog's child container on the back stack, so back returns here.
 * Clicks are ignored once the activity is finishing or destroyed or this fragment is being
 * removed. The inner adapter and items read the parent dialog's theme and strings, so they need
 * the fragment attached to a WorkoutTypeDialogFragment.
 */
package workout.type.options;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.view.ContextThemeWrapper;
import app.strings.DimenRes;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.workout.data.GoalMode;

import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeDialogFragment;
import com.drabedex.view.text.TextViewExtended;

public class TypeListFragment extends Fragment {

    /**
     * Both are set in onCreateView; the click listener indexes adapter.items by position.
     */
    public TypeListHolder views;
    public TypeAdapter adapter;

    public final WorkoutTypeDialogFragment getTypeDialog() {
        return ((WorkoutTypeDialogFragment) getParentFragment());
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices check just that the activity
     * is not finishing and the fragment is not being removed.
     */
    public boolean isAttachedAndAlive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && !isRemoving();
        } else {
            return getActivity() != null && !getActivity().isFinishing() && !isRemoving();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is cloned onto the dialog's theme so this page is styled like the rest of
        // the dialog.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), getTypeDialog().theme));
        View view = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_uiln_fdupqwgt, container, false);

        views = new TypeListHolder(view);

        adapter = new TypeAdapter();
        views.list.setAdapter(adapter);
        views.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops a late click from starting a fragment transaction after the host has begun
                // going away.
                if (!isAttachedAndAlive()) return;

                TypeItem item = adapter.items[position];

                WorkoutTypeDialogFragment dialog = getTypeDialog();
                // goalType is set before branching, so it is stored even for a mode that opens no
                // editor.
                dialog.goalType = item.type;

                // A GoalMode other than DISTANCE or TIME opens nothing. With only these two items
                // in the list, every row opens an editor.
                if (GoalMode.DISTANCE.equals(item.type)) {
                    FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                    FragmentTransaction record = transaction;
                    // add, rather than replace, keeps this list under the editor, and
                    // addToBackStack makes back return to it.
                    record.add(IdRes.lognjnf, new DistanceFragment(), null);
                    record.addToBackStack((String) null);
                    record.commit();
                } else if (GoalMode.TIME.equals(item.type)) {
                    FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                    FragmentTransaction record = transaction;
                    record.add(IdRes.lognjnf, new DurationFragment(), null);
                    record.addToBackStack((String) null);
                    record.commit();
                }
            }
        });
        getTypeDialog().updateTitle(StringIds.bt_qtrwidx_mysv_potf_nmgn);
        return view;
    }

    public static class TypeListHolder {
        public ListView list;

        public TypeListHolder(View view) {
            list = (ListView) view.findViewById(IdRes.uiln);
        }
    }

    public class TypeAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        /**
         * The array order is the display order: distance first, then time.
         */
        public TypeItem[] items = {
                new TypeItem(GoalMode.DISTANCE),
                new TypeItem(GoalMode.TIME),
        };

        public TypeAdapter() {
            // Row views are inflated with the dialog theme, matching the page layout.
            Context context = new ContextThemeWrapper(getContext(), dialogOf(TypeListFragment.this).theme);
            inflater = LayoutInflater.from(getContext())
                    .cloneInContext(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies only on position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeItemHolder holder;

            // A new row is inflated only when there is no view to recycle. The holder is kept in
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_uiln_fdupqwgt_ztnm, null);
                holder = new TypeItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TypeItemHolder) convertView.getTag();
            }

            TypeItem item = items[position];
            holder.title.setText(item.label);
            // This list has no subtitles, so the subtitle view in the shared row layout is hidden
            // on every bind, including on recycled rows.
            holder.subtitle.setVisibility(View.GONE);
            holder.icon.setBackgroundResource(item.iconRes);
            holder.icon.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    public class TypeItemHolder {
        public View icon;
        public TextViewExtended title, subtitle;

        public TypeItemHolder(View view) {
            icon = view.findViewById(IdRes.cyiy_ioiw);
            title = (TextViewExtended) view.findViewById(IdRes.cimfj);
            subtitle = (TextViewExtended) view.findViewById(IdRes.melwwibnrsf);
        }
    }

    public class TypeItem {
        public int iconRes;
        public String label;
        public GoalMode type;

        public TypeItem(GoalMode type) {
            this.type = type;

            // Any type other than DISTANCE gets the time label and icon. Each label is the same
            // string its editor later sets as the dialog title.
            if (GoalMode.DISTANCE == type) {
                label = dialogOf(TypeListFragment.this).getFragmentContext().getString(StringIds.bt_csduwjxgk_gzscagwj);
                iconRes = DimenRes.bt_qtrwidx_mysv_milnfnoy;
            } else {
                label = dialogOf(TypeListFragment.this).getFragmentContext().getString(StringIds.bt_csduwjxgk_wzmn);
                iconRes = DimenRes.bt_qtrwidx_mysv_cify;
            }
        }
    }

    /**
     * Static accessor that the inner adapter and item classes use to reach the parent dialog.
     */
    public static WorkoutTypeDialogFragment dialogOf(TypeListFragment typeListFragment) {
        return typeListFragment.getTypeDialog();
    }
}
