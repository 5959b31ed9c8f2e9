/*
 * Lets the user pick an ActivityType from a list of every type, sorted by display label and topped
 * by a recently used section when the stored list yields any types. onCreateDialog configures a
 * DialogController with a custom layout, no buttons and this fragment as view listener.
 * onCustomViewSet, the DialogHost callback, then reads the recent names from cache settings,
 * builds header and type rows and wires the tap handler. A tap on a type row sends the type as the
 * fragment result, rewrites the stored recent list with it first, and dismisses the dialog.
 * MapTypeDialogArgs supplies the theme used for both the dialog and its rows.
 */
package app.workout.route.map.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.dialog.DialogController;
import app.common.dialog.ButtonCallback;
import app.dialog.host.DialogHost;
import app.workout.data.ActivityType;
import app.navigation.fragment.AsyncLoaderFragment;
import app.settings.CacheSettings;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.strings.StyleRes;

import com.drabedex.view.text.TextViewExtended;

import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapTypeDialogFragment extends AsyncLoaderFragment<MapTypeDialogFragment.MapTypeDialogArgs, ActivityType>
        implements DialogHost
{
    private DialogController dialogController;
    private ListView listView;
    /**
     * Types parsed from the stored recent list, in stored order. It stays null when nothing is
     * stored and keeps only the entries before a name that fails to parse.
     */
    private List<ActivityType> recentTypes;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The dialog uses the theme from the fragment's arguments. Both buttons are hidden, so
        // choosing works through list taps.
        dialogController = new DialogController(getActivity(), params.themeRes);
        dialogController.viewListener = this;
        dialogController.negativeVisible = false;
        dialogController.positiveVisible = false;
        dialogController.customLayoutRes = LayoutRes.bt_mjlqwc_svtlmicy_ndpq_mmseoj;
        // On a true dismiss result, the list's selected item is saved as the most recent type.
        dialogController.dismissListener = new ButtonCallback()
        {
            @Override
            public void onResult(boolean result)
            {
                if (result)
                {
                    ActivityType activityType = (ActivityType)listView.getSelectedItem();
                    saveSelection(activityType);
                }
            }
        };
        // The title text is kept on the controller; titleView is updated as well only if it
        // already exists at this point.
        dialogController.title = getFragmentContext().getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby);
        TextView titleView = dialogController.titleView;
        if (titleView != null)
        {
            titleView.setText(dialogController.title);
        }
        return dialogController.createDialog(null);
    }

    // Stores the chosen type first, followed by up to two other recent types
    private void saveSelection(ActivityType activityType)
    {
        // Example with stored [A, B, C]: choosing B gives [B, A, C] and choosing D gives [D, A,
        // B]. With no stored list, choosing D gives just [D].
        List<String> activities = new ArrayList<>();
        activities.add(activityType.name());

        if (recentTypes != null)
        {
            for (int i = 0; i < recentTypes.size(); i++)
            {
                ActivityType recentType = recentTypes.get(i);
                if (recentType != activityType)
                {
                    activities.add(recentType.name());
                }
                // Checking the size after each element caps the list at three: the chosen type
                // plus two others.
                if (activities.size() == 3)
                {
                    break;
                }
            }
        }

        // Overwrites the list stored under lastUsedActivitiesKey, which onCustomViewSet reads the
        // next time the dialog opens.
        getFragmentContext().getSettings().cacheSettings.prefs.putStringList(CacheSettings.CacheKeys.lastUsedActivitiesKey, activities);
    }

    /**
     * Receives the inflated custom layout, builds the rows and attaches the adapter and tap
     * handler to its list view.
     */
    @Override
    public void onCustomViewSet(View view)
    {
        // Any exception while reading or parsing the stored names is printed. The list is then
        // built with no recent section, or with a partial one.
        listView = (ListView)view.findViewById(IdRes.uiln);
        try
        {
            List<String> recentActivitiesStr =  getFragmentContext()
                    .getSettings()
                    .cacheSettings.prefs.getStringList(CacheSettings.CacheKeys.lastUsedActivitiesKey);
            if (recentActivitiesStr != null)
            {
                recentTypes = new ArrayList<>();
                for (String activityStr : recentActivitiesStr)
                {
                    // valueOf throws IllegalArgumentException for a name that matches no
                    // ActivityType constant. The catch below then keeps the types parsed so far.
                    ActivityType activity = ActivityType.valueOf(activityStr);
                    recentTypes.add(activity);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Every ActivityType constant gets one row, sorted by its label through
        // MapTypeItem.compareTo.
        ActivityType[] values = ActivityType.values();
        List<MapTypeDialogFragment.MapTypeItem> items = new ArrayList<>();
        for (ActivityType activityType : values)
        {
            items.add(new MapTypeDialogFragment.MapTypeItem(activityType));
        }
        Collections.sort(items);

        final MapTypeDialogFragment.MapTypeAdapter adapter = new MapTypeDialogFragment.MapTypeAdapter(getActivity());
        // With recent types, the list runs: header, recent rows in stored order, second header,
        // all rows, so a recent type appears twice. Without them, only the sorted rows are shown.
        if (recentTypes != null && !recentTypes.isEmpty())
        {
            adapter.add(new MapTypeDialogFragment.HeaderItem(getFragmentContext().getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby_vwveqklh_nmjd)));
            adapter.addAll(convertToTypesItem(recentTypes));
            adapter.add(new MapTypeDialogFragment.HeaderItem(getFragmentContext().getString(StringIds.bt_qtrwidx_tcwzvrtr_yyby_ede_dttrvbnnee)));
            adapter.addAll(items);
        }
        else
        {
            adapter.addAll(items);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                MapTypeDialogFragment.ListItem item = adapter.getItem(position);
                // Only type rows (view type 1) react to taps; taps on headers are ignored.
                if (item.getViewType() == 1)
                {
                    MapTypeDialogFragment.MapTypeItem mapTypeItem = (MapTypeDialogFragment.MapTypeItem)item;
                    ActivityType activityType = mapTypeItem.mapType;
                    selectMapType(MapTypeDialogFragment.this, activityType);
                    saveSelection(activityType);
                    // The result is sent and saved before dismissing, and an exception from
                    // dismiss is printed instead of propagated.
                    try
                    {
                        dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Wraps each recent type in a row and keeps the stored order instead of sorting.
     */
    private List<MapTypeItem> convertToTypesItem(List<ActivityType> recentTypes)
    {
        List<MapTypeDialogFragment.MapTypeItem> items = new ArrayList<>();
        for (ActivityType recentType : recentTypes)
        {
            items.add(new MapTypeItem(recentType));
        }
        return items;
    }

    /**
     * Records the choice as the most recent type, then delivers it through sendResult.
     */
    private static void selectMapType(MapTypeDialogFragment fragment, ActivityType mapType)
    {
        fragment.saveSelection(mapType);
        fragment.sendResult(mapType);
    }

    /**
     * Two row kinds: headers use view type 0 and type rows use view type 1. Because
     * getViewTypeCount returns 2, ListView hands back a convertView only of the same kind, so
     * casting the tag to the matching holder stays valid.
     */
    private class MapTypeAdapter extends ArrayAdapter<MapTypeDialogFragment.ListItem>
    {
        private final LayoutInflater inflater;

        public MapTypeAdapter(Context context)
        {
            super(context, LayoutRes.bt_mjlqwc_svtlmicy_ndpq_mmseoj_icef);
            // The inflater is cloned with the dialog theme so rows follow params.themeRes.
            ContextThemeWrapper dialogContext = new ContextThemeWrapper(context, params.themeRes);
            inflater = LayoutInflater.from(context).cloneInContext(dialogContext);
        }

        @Override
        public int getItemViewType(int position)
        {
            MapTypeDialogFragment.ListItem item = getItem(position);
            return item.getViewType();
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MapTypeDialogFragment.ListItem item = getItem(position);
            // A recycled row reuses the holder stored in its tag; a new row is inflated with the
            // themed inflater and gets its holder attached.
            if (item.getViewType() == 1)
            {
                MapTypeDialogFragment.MapTypeViewHolder holder;
                if (convertView == null)
                {
                    convertView = inflater.inflate(LayoutRes.bt_mjlqwc_svtlmicy_ndpq_mmseoj_icef, parent, false);
                    holder = new MapTypeDialogFragment.MapTypeViewHolder(convertView);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (MapTypeDialogFragment.MapTypeViewHolder)convertView.getTag();
                }
                MapTypeDialogFragment.MapTypeItem mapTypeItem = (MapTypeDialogFragment.MapTypeItem)item;
                holder.nameView.setText(mapTypeItem.name);
                // The icon is set as the view's background, not as an image source.
                holder.iconView.setBackgroundDrawable(mapTypeItem.icon);
            }
            else
            {
                MapTypeDialogFragment.HeaderViewHolder holder;
                if (convertView == null)
                {
                    convertView = inflater.inflate(LayoutRes.bt_mjlqwc_svtlmicy_ndpq_mmseoj_hnawyw_unnq, parent, false);
                    holder = new MapTypeDialogFragment.HeaderViewHolder(convertView);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (MapTypeDialogFragment.HeaderViewHolder)convertView.getTag();
                }
                MapTypeDialogFragment.HeaderItem item1 = (MapTypeDialogFragment.HeaderItem)item;
                holder.titleView.setText(item1.title);
            }
            return convertView;
        }
    }

    private class MapTypeViewHolder
    {
        private View iconView;
        private TextViewExtended nameView;

        public MapTypeViewHolder(View convertView)
        {
            iconView = convertView.findViewById(IdRes.jcmcaifs_muhn);
            nameView = (TextViewExtended)convertView.findViewById(IdRes.jcmcaifs_rsfe);
        }
    }

    private class HeaderViewHolder
    {
        private TextViewExtended titleView;

        public HeaderViewHolder(View convertView)
        {
            titleView = (TextViewExtended)convertView.findViewById(IdRes.beeyht_ulxaoiwp_qetxjr_hjqw);
        }
    }

    private interface ListItem
    {
        int getViewType();
    }

    /**
     * Label and tinted icon are resolved once, in the constructor, from the fragment's contexts;
     * the label drives both sorting and display.
     */
    private class MapTypeItem implements Comparable, MapTypeDialogFragment.ListItem
    {
        private String name;
        private Drawable icon;
        private ActivityType mapType;

        public MapTypeItem(ActivityType mapType)
        {
            this.mapType = mapType;
            this.name = AppUtils.getActivityLabel(getFragmentContext(), mapType);
            this.icon = AppUtils.getTintedIcon(getContext(), mapType);
        }

        /**
         * Casts its argument to MapTypeItem and compares labels with String.compareTo. That
         * comparison is case-sensitive and orders by character code, so an uppercase initial sorts
         * before any lowercase one.
         */
        @Override
        public int compareTo(Object o)
        {
            MapTypeDialogFragment.MapTypeItem item = (MapTypeDialogFragment.MapTypeItem)o;
            return name.compareTo(item.name);
        }

        @Override
        public String toString()
        {
            return name;
        }

        @Override
        public int getViewType()
        {
            return 1;
        }
    }

    private class HeaderItem implements MapTypeDialogFragment.ListItem
    {
        String title;

        public HeaderItem(String title)
        {
            this.title = title;
        }

        @Override
        public int getViewType()
        {
            return 0;
        }
    }

    /**
     * Serializable arguments carrying the theme resource; the no-argument form uses
     * WorkoutDialogThemeDefault.
     */
    public static class MapTypeDialogArgs implements Serializable
    {
        public int themeRes;

        public MapTypeDialogArgs()
        {
            themeRes = StyleRes.WorkoutDialogThemeDefault;
        }

        public MapTypeDialogArgs(int themeRes)
        {
            this.themeRes = themeRes;
        }
    }
}
