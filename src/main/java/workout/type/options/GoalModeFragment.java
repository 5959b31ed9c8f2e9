/*
 * First page of the workout-type dialog: a two-row list built by the inner GoalAdapter from
 * GoalItem entries. Tapping a row stores its WorkoutType in the parent dialog's goalMode. The
 * basic row calls applyResult at once; any other row pushes a TypeListFragment into the dialog's
 * child container on the back stack. The adapter, items and holders are inner classes because they
 * read the enclosing fragment's parent dialog for the theme and strings, so they can only be built
 * once the fragment is attached to a WorkoutTypeDialogFragment.
 */
package workout.type.options;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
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
import app.workout.data.WorkoutType;

import com.drabedex.sportstracker.fragments.workout.type.WorkoutTypeDialogFragment;
import com.drabedex.view.text.TextViewExtended;

/**
 * Lets the user pick a basic workout, or a goal workout which opens the list of goal types.
 */
public class GoalModeFragment extends Fragment {

    /**
     * Both are set in onCreateView; the item click listener indexes adapter.items by position.
     */
    public GoalListHolder views;
    public GoalAdapter adapter;

    public final WorkoutTypeDialogFragment getTypeDialog() {
        return ((WorkoutTypeDialogFragment) getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cloning the inflater onto the dialog's theme styles this page like the rest of the
        // dialog.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), getTypeDialog().theme));
        View view = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_uiln_fdupqwgt, container, false);

        views = new GoalListHolder(view);

        adapter = new GoalAdapter();
        views.list.setAdapter(adapter);
        views.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the items array directly, the same way getItem
                // does.
                GoalItem item = adapter.items[position];

                WorkoutTypeDialogFragment dialog = getTypeDialog();
                dialog.goalMode = item.type;

                if (WorkoutType.BASIC.equals(item.type)) {
                    dialog.applyResult();
                } else {
                    // add, rather than replace, keeps this list in the container under the new
                    // page, and addToBackStack lets back pop to it.
                    FragmentTransaction transaction = dialog.getChildFragmentManager().beginTransaction();
                    FragmentTransaction record = transaction;
                    record.add(IdRes.lognjnf, new TypeListFragment(), null);
                    record.addToBackStack((String) null);
                    record.commit();
                }
            }
        });
        getTypeDialog().updateTitle(StringIds.bt_qtrwidx_mysv);
        return view;
    }

    public static class GoalListHolder {

        public ListView list;

        public GoalListHolder(View view) {
            list = (ListView) view.findViewById(IdRes.uiln);
        }
    }

    public class GoalAdapter extends BaseAdapter {

        public final LayoutInflater inflater;

        /**
         * The array order is the display order: the basic row first, then the goal row. The items
         * are built while the adapter is constructed, so the parent dialog must already be
         * reachable.
         */
        public GoalItem[] items = {
                new GoalItem(WorkoutType.BASIC),
                new GoalItem(WorkoutType.GOAL),
        };

        public GoalAdapter() {
            // Row views are inflated with the dialog theme too, matching the page layout.
            Context context = new ContextThemeWrapper(getContext(), dialogOf(GoalModeFragment.this).theme);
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
            GoalItemHolder holder;

            // A new row is inflated only when there is no view to recycle. The holder is kept in
            // the view's tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.bt_qtrwidx_mysv_uiln_fdupqwgt_ztnm, null);
                holder = new GoalItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GoalItemHolder) convertView.getTag();
            }

            GoalItem item = items[position];
            holder.title.setText(item.title);
            holder.subtitle.setText(item.subtitle);
            holder.icon.setBackgroundResource(item.iconRes);
            // Visibility is set on every bind, so a recycled row always shows its icon.
            holder.icon.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    public class GoalItemHolder {
        public View icon;
        public TextViewExtended title, subtitle;

        public GoalItemHolder(View view) {
            icon = view.findViewById(IdRes.cyiy_ioiw);
            title = (TextViewExtended) view.findViewById(IdRes.cimfj);
            subtitle = (TextViewExtended) view.findViewById(IdRes.melwwibnrsf);
        }
    }

    public class GoalItem {

        public int iconRes;
        public String title, subtitle;

        public WorkoutType type;

        /**
         * Any type other than BASIC gets the goal title, subtitle and icon.
         */
        public GoalItem(WorkoutType type) {
            this.type = type;

            if (type.equals(WorkoutType.BASIC)) {
                title = dialogOf(GoalModeFragment.this).getFragmentContext().getString(StringIds.bt_qtrwidx_mysv_kalch_zuvi);
                subtitle = getTypeDialog().getFragmentContext().getString(StringIds.bt_qtrwidx_mysv_kalch_pybg);
                iconRes = DimenRes.bt_qtrwidx_mysv_kalch;
            } else {
                // This title is the same string TypeListFragment sets as the dialog title when it
                // opens.
                title = dialogOf(GoalModeFragment.this).getFragmentContext().getString(StringIds.bt_qtrwidx_mysv_potf_nmgn);
                subtitle = getTypeDialog().getFragmentContext().getString(StringIds.bt_qtrwidx_mysv_potf_dqml);
                iconRes = DimenRes.bt_qtrwidx_mysv_potf;
            }
        }
    }

    /**
     * Static accessor that the inner adapter and item classes use to reach the parent dialog.
     */
    public static WorkoutTypeDialogFragment dialogOf(GoalModeFragment goalModeFragment) {
        return goalModeFragment.getTypeDialog();
    }
}
