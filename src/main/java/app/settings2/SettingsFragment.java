/*
 * Builds the top settings screen that links to the other settings pages. onCreateView inflates the
 * layout, binds six preferences through SettingsViewHolder, and gives each a title, the shared
 * theme and a click listener. Four listeners open another fragment through changer2, and two show
 * a dialog through the dialog manager. onDestroy removes the click listeners and drops the holder,
 * so onCreateView must have run before it.
 */
package app.settings2;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.preference.Preference;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.view.BatterySettingsListView;

import app.analytics.ScreenName;
import app.common.task.EmptyTask;
import app.navigation.fragment.BaseAppFragment;
import app.promo.listener.PreferenceClickListener;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.theme.ThemeManager;
import app.workout.control.BatteryWarningDialog;
import app.workout.control.LocationSettingsDialog;

@ScreenName(name = "Settings")
public class SettingsFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask>
{
    /**
     * Set in onCreateView and set back to null in onDestroy, so it is null before the view exists
     * and after destruction.
     */
    public SettingsViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(LayoutRes.bt_zwasgnrl_shktrnzm, container, false);
        // The holder has to exist before any preference below is set up, since each one is reached
        // through it.
        viewHolder = new SettingsViewHolder(view);
        // One ThemeManager instance is handed to every preference on the screen.
        final ThemeManager themeManager = ThemeManager.getInstance(getContext());

        viewHolder.primaryPreference.setTitle(getContextHelper().getString(StringIds.lx_hfvuajxahn_lsnr_jworcui));
        viewHolder.primaryPreference.setTheme(themeManager);
        viewHolder.primaryPreference.setOnPreferenceClickListener(new OpenProfileListener());
        viewHolder.primaryPreference.setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkUshi_melw));

        viewHolder.secondaryPreference.setTitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_uvvrInmywfmwn));
        viewHolder.secondaryPreference.setTheme(themeManager);
        viewHolder.secondaryPreference.setOnPreferenceClickListener(new OpenSecondFragmentListener());

        viewHolder.thirdPreference.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkMeql_eobwjMqmbeyxsTztue));
        viewHolder.thirdPreference.setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkMeql_eobwjMqmbeyxsDvsl));
        viewHolder.thirdPreference.setTheme(themeManager);
        viewHolder.thirdPreference.setOnPreferenceClickListener(new OpenTtsSettingsListener());


        viewHolder.fourthPreference.setTitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_bdtkdp_ljsfiai));
        viewHolder.fourthPreference.setTheme(themeManager);
        viewHolder.fourthPreference.setOnPreferenceClickListener(new OpenFragmentListener());

        viewHolder.batteryPreference.setTitle(getContextHelper().getString(StringIds.lx_vftfyacWtrqznp_BuytqlhSwmtlegb));
        // This listener shows the battery warning dialog in its settings mode.
        viewHolder.batteryPreference.setOnPreferenceClickListener(new ShowLanguageDialogListener());
        viewHolder.batteryPreference.setTheme(themeManager);
        // Hidden only on older systems that offer no battery settings screens
        viewHolder.batteryPreference.setVisibility(Build.VERSION.SDK_INT >= 22 || !BatterySettingsListView.loadSettingsItems(getContext()).isEmpty() ? View.VISIBLE : View.GONE );


        viewHolder.dialogPreference.setTitle(getContextHelper().getString(StringIds.bt_aus_qjvagg_xpb_lyytuhpw));
        // This listener shows the location settings dialog in its settings mode.
        viewHolder.dialogPreference.setOnPreferenceClickListener(new ShowEngineDialogListener());
        viewHolder.dialogPreference.setTheme(themeManager);


        setUserVisible(false);
        setVisibilityModes(VisibilityMode.TABLET, VisibilityMode.PHONE);
        setSubtitle(getContextHelper().getString(StringIds.lx_hfvuajxahn_jectbhls));
        // The cast gives the null argument the String parameter type.
        setActionSubtitle((String)null);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy and needs viewHolder to be non-null, which holds only if
        // onCreateView ran.
        viewHolder.primaryPreference.setOnPreferenceClickListener(null);
        viewHolder.secondaryPreference.setOnPreferenceClickListener(null);
        viewHolder.thirdPreference.setOnPreferenceClickListener(null);
        viewHolder.fourthPreference.setOnPreferenceClickListener(null);
        viewHolder.batteryPreference.setOnPreferenceClickListener(null);

        viewHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The listeners are inner classes so they can call getContextHelper on the enclosing fragment;
     * the four that open fragments return false, and the two that show dialogs return true.
     */
    public class OpenProfileListener implements PreferenceClickListener
    {
        @Override public boolean onPreferenceClick(Preference preference) {
            getContextHelper().changer2.showFragment(SettingsProfileFragment.class);
            return false;
        }
    }

    public class OpenTtsSettingsListener implements PreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            getContextHelper().changer2.showFragment(SettingsTtsFragment.class);
            return false;
        }
    }


    public class OpenSecondFragmentListener implements PreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            getContextHelper().changer2.showFragment(SettingsFragment2.class);
            return false;
        }
    }

    public class OpenFragmentListener implements PreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            getContextHelper().changer2.showFragment(SettingsBackupFragment.class);
            return false;
        }
    }

    /**
     * The dialog manager is cast to DialogManagerImpl, so any other implementation causes a
     * ClassCastException here.
     */
    public class ShowLanguageDialogListener implements PreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            ((DialogManagerImpl.DialogHolder) ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(BatteryWarningDialog.class)).show(BatteryWarningDialog.WarningMode.SETTINGS);
            return true;
        }
    }

    /**
     * Uses the same cast as the battery listener, but builds a LocationSettingsDialog holder
     * instead.
     */
    public class ShowEngineDialogListener implements PreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            ((DialogManagerImpl.DialogHolder) ((DialogManagerImpl) getContextHelper().dialogManager).createDialogHolder(LocationSettingsDialog.class)).show(LocationSettingsDialog.DialogMode.SETTINGS);
            return true;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; it finds the six preferences by id once,
     * and each cast expects a Preference at its id.
     */
    public static class SettingsViewHolder
    {
        public Preference primaryPreference;
        public Preference secondaryPreference;

        public Preference thirdPreference;
        public Preference fourthPreference;
        public Preference batteryPreference;
        public Preference dialogPreference;

        public SettingsViewHolder(View rootView)
        {
            primaryPreference = (Preference)rootView.findViewById(IdRes.bemnnnsm_tjyPuffrlx);
            secondaryPreference = (Preference)rootView.findViewById(IdRes.bemnnnsm_tjyUl);

            thirdPreference = (Preference)rootView.findViewById(IdRes.bemnnnsm_tjyTwj);
            fourthPreference = (Preference)rootView.findViewById(IdRes.bemnnnsm_tjyBdtkdp);


            batteryPreference = (Preference)rootView.findViewById(IdRes.bemnnnsm_tjxfTlrwOyzDoly);
            dialogPreference = (Preference)rootView.findViewById(IdRes.bemnnnsm_tjxfGgsSemnnnsm);
        }
    }
}
