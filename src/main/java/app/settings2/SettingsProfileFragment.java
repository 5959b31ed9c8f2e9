/*
 * Shows the profile settings: unit system, sex, weight and height. onCreateView reads the current
 * values from the general and weight settings into the views. The fragment also registers itself
 * as the change listener of the unit system list, so a change to the "UNIT_SYSTEM" key switches
 * the weight and height views to the new units. onDestroy removes the listeners and drops the
 * holder.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.preference.v3.ListPreference;
import com.drabedex.sportstracker.fragments.settings.LengthView;
import com.drabedex.sportstracker.fragments.settings.WeightView;

import app.analytics.ScreenName;
import app.common.task.EmptyTask;
import app.navigation.fragment.BaseAppFragment;
import app.settings.GeneralSettings;
import app.settings.WeightSettings;
import app.strings.AttrIds;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.theme.ThemeManager;
import app.units.UnitSystem;

@ScreenName(name = "Settings Profile")
public class SettingsProfileFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements
    SharedPreferences.OnSharedPreferenceChangeListener
{

    public ProfileViewHolder viewHolder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility setup runs here, after super.onActivityCreated, not in onCreateView.
        setUserVisible(true);
        setVisibilityModes(VisibilityMode.TABLET, VisibilityMode.PHONE);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.bt_zwasgnrl_shktrnzm_pdiomdx, container, false);

        viewHolder = new ProfileViewHolder(view);
		final ThemeManager themeManager = ThemeManager.getInstance(getActivity());

        setSubtitle(getContextHelper().getString(StringIds.lx_hfvuajxahn_lsnr_jworcui));
        setActionSubtitle((String)null);


        final WeightSettings weightSettings = getContextHelper().getSettings().weightSettings;
        final GeneralSettings generalSettings = getContextHelper().getSettings().generalSettings;
        final UnitSystem unitSystem = generalSettings.getUnitSystem();


        viewHolder.unitSystemPreference.setTheme(themeManager);
        viewHolder.unitSystemPreference.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUshi_dnbnx_fccpw));
        // This key has to match the string tested in onSharedPreferenceChanged, or unit changes
        // will not reach the weight and height views.
        viewHolder.unitSystemPreference.setKey("UNIT_SYSTEM");
        viewHolder.unitSystemPreference.setEntries(getContextHelper().getStringArray(AttrIds.dnbnSyennq));
        viewHolder.unitSystemPreference.setEntryValues(getContextHelper().getStringArray(AttrIds.dnbnSyennqVtlxvs));
        viewHolder.unitSystemPreference.setValue(generalSettings.getUnitSystemCode());
        // The fragment itself is the listener, as a
        // SharedPreferences.OnSharedPreferenceChangeListener.
        viewHolder.unitSystemPreference.setOnPreferenceChangedListener(this);


        viewHolder.sexPreference.setTheme(themeManager);
        viewHolder.sexPreference.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUshi_beq));
        viewHolder.sexPreference.setKey("SettingsTts_SEX");
        viewHolder.sexPreference.setEntries(getContextHelper().getStringArray(AttrIds.yrhznlqSnb));
        viewHolder.sexPreference.setEntryValues(getContextHelper().getStringArray(AttrIds.yrhznlqSnbVtlxvs));
        // The sex value is read directly from the stored preferences, and "0" is used when nothing
        // is stored.
        viewHolder.sexPreference.setValue(getContextHelper().getSettings().weightSettings.prefs.prefs.getString("SettingsTts_SEX", "0"));



        viewHolder.weightView.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUshi_febamt));
        viewHolder.weightView.setKey("SettingsTts_WEIGHT");
        viewHolder.weightView.setTheme(themeManager);
        viewHolder.weightView.setUnitSystem(unitSystem);
        // The weight is passed in kilograms along with the unit system set just above.
        viewHolder.weightView.setValueKilograms(weightSettings.getWeight());


        viewHolder.heightView.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUshi_qebamt));
        viewHolder.heightView.setKey("SettingsTts_HEIGHT");
        viewHolder.heightView.setTheme(themeManager);
        viewHolder.heightView.setUnitSystem(unitSystem);
        // The height is passed in meters, and 1.75 is used when no height is stored.
        viewHolder.heightView.setValueMeters(weightSettings.prefs.getDouble("SettingsTts_HEIGHT", 1.75));
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        viewHolder.unitSystemPreference.setOnPreferenceChangedListener(null);
        viewHolder.sexPreference.setOnPreferenceChangedListener(null);
        viewHolder = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Changes to other keys are ignored.
        if("UNIT_SYSTEM".equals(key))
        {
            // The unit system is read again from the settings, not from the sharedPreferences
            // argument.
            final UnitSystem unitSystem = getContextHelper().getSettings().generalSettings.getUnitSystem();
            viewHolder.weightView.setUnitSystem(unitSystem);
            viewHolder.heightView.setUnitSystem(unitSystem);
        }
    }


    /**
     * Finds the two list preferences and the weight and height views by id, and each cast expects
     * that type at its id.
     */
    public static class ProfileViewHolder
    {
        public ListPreference unitSystemPreference;
        public ListPreference sexPreference;

        public WeightView weightView;
        public LengthView heightView;

        public ProfileViewHolder(View rootView)
        {
            unitSystemPreference = (ListPreference)rootView.findViewById(IdRes.bemnnnsm_UfbtSpscef);
            sexPreference = (ListPreference)rootView.findViewById(IdRes.yrhznlq_uwlSea);

            weightView = (WeightView) rootView.findViewById(IdRes.yrhznlq_ygcWelxhc);
            heightView = (LengthView) rootView.findViewById(IdRes.yrhznlq_ygcHelxhc);
        }
    }
}
