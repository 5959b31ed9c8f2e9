/*
 * Extends the profile settings screen with a menu action that stores the sex, weight and height
 * from the inherited view holder in the weight settings, then returns an empty result. onCreate
 * enables the options menu so that onCreateOptionsMenu runs and adds that item.
 */
package app.settings2;

import app.strings.StringIds;
import app.common.task.EmptyTask;
import app.settings.WeightSettings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;


public class TtsSettingsFragment extends SettingsProfileFragment
{
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setProgressVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem menuItemDone = menu.add(getContextHelper().getString(StringIds.lx_vztfiw_svchgt));
        menuItemDone.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                saveSettings(TtsSettingsFragment.this);
                return true;
            }
        });

        menuItemDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Weight is read in kilograms and height in meters, so stored values are metric whatever unit
     * the views display. Sex goes through a raw editor with apply(), and the two numbers go
     * through putDouble.
     */
    public static void saveSettings(TtsSettingsFragment fragment)
    {
        WeightSettings data = fragment.getContextHelper().getSettings().weightSettings;
        String aSex = fragment.viewHolder.sexPreference.getValue();
        data.prefs.prefs.edit().putString("SettingsTts_SEX", aSex).apply();

        double weight = fragment.viewHolder.weightView.getValueKilograms();
        data.prefs.putDouble("SettingsTts_WEIGHT", weight);

        double height = fragment.viewHolder.heightView.getValueMeters();
        data.prefs.putDouble("SettingsTts_HEIGHT", height);

        // The result is sent only after all three values are written.
        fragment.sendResult(EmptyTask.EMPTY);
    }
}
