/*
 * Builds the general settings screen. onCreateView inflates the layout, wraps its preference views
 * in a PreferenceHolder, and gives each preference the current theme, its storage key, its entry
 * lists and the current value read from the settings objects. Language, keep-screen-on,
 * show-when-locked and map type receive this fragment as change listener.
 * onSharedPreferenceChanged reacts to them either by recreating the activity or by enabling or
 * disabling the map tilt entry. The holder is shared between these callbacks: it is created in
 * onCreateView and set to null in onDestroy, after which change callbacks return without effect.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.preference.v3.ListPreference;
import com.drabedex.preference.TogglePreference;

import app.analytics.ScreenName;
import app.common.task.EmptyTask;
import app.locale.Language;
import app.locale.LocaleContextWrapper;
import app.maps.MapType;
import app.navigation.fragment.BaseAppFragment;
import app.settings.GeneralSettings;
import app.strings.AttrIds;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.theme.ThemeManager;

@ScreenName(name = "Settings UI")
public class SettingsFragment2 extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Null until onCreateView runs and again after onDestroy; onSharedPreferenceChanged checks it
     * for null before touching any preference.
     */
    public PreferenceHolder prefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because a fragment returns its root from
        // onCreateView and the framework attaches it.
        View root = inflater.inflate(LayoutRes.bt_zwasgnrl_shktrnzm_uu, container, false);
        prefs = new PreferenceHolder(root);
        // The theme manager and GeneralSettings are fetched once here and reused for every
        // preference below.
        ThemeManager t = ThemeManager.getInstance(getContext());
        GeneralSettings gs = getContextHelper().getSettings().generalSettings;
        // Each key string set here is also the one onSharedPreferenceChanged compares against, so
        // renaming a key means changing both places.
        prefs.languagePref.setKey("LANGUAGE");
        prefs.languagePref.setTheme(t);
        // Labels and stored values come as two separate arrays, both from Language, so their order
        // must match entry for entry.
        prefs.languagePref.setEntries(Language.getDisplayNames(true, true));
        prefs.languagePref.setEntryValues(Language.getAllNames());
        prefs.languagePref.setValue(gs.getLanguage());
        prefs.languagePref.setTitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_asglrctnnozLjrynajv));
        prefs.languagePref.setOnPreferenceChangedListener(this);
        prefs.keepScreenOnPref.setTheme(t);
        prefs.keepScreenOnPref.setKey("KEEP_SCREEN_ON");
        prefs.keepScreenOnPref.setChecked(gs.isKeepScreenOn());
        prefs.keepScreenOnPref.setTitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_ul_kneiShrqywOf));
        prefs.keepScreenOnPref.setSummary(getContextHelper().getString(StringIds.lx_mjtfcwkk_ul_kneiShrqywOfSupdaay));
        prefs.keepScreenOnPref.setOnPreferenceChangedListener(this);

        prefs.showWhenLockedPref.setTheme(t);
        prefs.showWhenLockedPref.setKey("SHOW_WHEN_LOCKED");
        prefs.showWhenLockedPref.setChecked(gs.isShowWhenLocked());
        prefs.showWhenLockedPref.setTitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_ul_sqopWmezLxgcxd));
        prefs.showWhenLockedPref.setSummary(getContextHelper().getString(StringIds.lx_mjtfcwkk_ul_sqopWmezLxgcxdSlmvaks));
        prefs.showWhenLockedPref.setOnPreferenceChangedListener(this);


        // Unlike the three preferences above, lock buttons gets no change listener here, so
        // changing it triggers no reaction in this fragment.
        prefs.lockButtonsPref.setTheme(t);
        prefs.lockButtonsPref.setKey("LOCK_BUTTONS");
        prefs.lockButtonsPref.setChecked(gs.isLockButtons());
        prefs.lockButtonsPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_sucthhx_xilo_miwce));
        prefs.lockButtonsPref.setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_sucthhx_xilo_wevt));


        prefs.workoutPrepareTimePref.setTheme(t);
        prefs.workoutPrepareTimePref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_todnmxtwzTrqw));
        prefs.workoutPrepareTimePref.setKey("WORKOUT_PREPARE_TIME");
        prefs.workoutPrepareTimePref.setEntries(getContextHelper().getStringArray(AttrIds.foketufPaihtrhTive));
        prefs.workoutPrepareTimePref.setEntryValues(getContextHelper().getStringArray(AttrIds.foketufPaihtrhTiveVuquqm));
        // The stored prepare time is read straight from the workout settings' SharedPreferences,
        // with "10000" returned when the key is absent.
        prefs.workoutPrepareTimePref.setValue(getContextHelper().getSettings().workoutSettings.prefs.prefs.getString("WORKOUT_PREPARE_TIME", "10000"));

        prefs.mapTypePref.setTheme(t);
        prefs.mapTypePref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_day_msue));
        prefs.mapTypePref.setKey("MAP_TYPE");
        prefs.mapTypePref.setEntries(getContextHelper().getStringArray(AttrIds.vaiTdpq));
        prefs.mapTypePref.setEntryValues(getContextHelper().getStringArray(AttrIds.vaiTdpqVjpmxs));
        // The current map type code comes from a static GeneralSettings helper that takes the
        // context, not from gs.
        prefs.mapTypePref.setValue(GeneralSettings.getMapTypeCode(getContext()));
        prefs.mapTypePref.setOnPreferenceChangedListener(this);

        prefs.mapTiltPref.setTheme(t);
        prefs.mapTiltPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_day_mcqt_nrxdx));
        prefs.mapTiltPref.setKey("MAP_TILT");
        prefs.mapTiltPref.setEntries(getContextHelper().getStringArray(AttrIds.vaiTnlf));
        prefs.mapTiltPref.setEntryValues(getContextHelper().getStringArray(AttrIds.vaiTnlfVjpmxs));
        // Tilt is read as a raw string, with "45" as the fallback when nothing is stored.
        prefs.mapTiltPref.setValue(gs.prefs.prefs.getString("MAP_TILT", "45"));
        // With OpenStreetMap as map type, the tilt entry starts disabled. The MAP_TYPE branch of
        // onSharedPreferenceChanged applies the same rule on later changes, so both checks must
        // stay in step.
        if (MapType.OPEN_STREET_MAP.equals(GeneralSettings.getMapType(getContext()))) {
            prefs.mapTiltPref.setEnabled(false);
        }

        prefs.autoSavePref.setTheme(t);
        prefs.autoSavePref.setKey("AUTO_SAVE");
        prefs.autoSavePref.setChecked(gs.isAutoSave());
        prefs.autoSavePref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_rucoSuae));
        prefs.autoSavePref.setSummary(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_rucoSuaeSovqsky));

        prefs.indicatorsGridPref.setTheme(t);
        prefs.indicatorsGridPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkUi_znmivuyodm_kjbd_kiclx));
        prefs.indicatorsGridPref.setKey("INDICATORS_GRID");
        prefs.indicatorsGridPref.setEntries(getContextHelper().getStringArray(AttrIds.rnwchafiaGjbd));
        prefs.indicatorsGridPref.setEntryValues(getContextHelper().getStringArray(AttrIds.rnwchafiaGjbdVrldel));
        // The grid choice falls back to "0" when the key is absent.
        prefs.indicatorsGridPref.setValue(gs.prefs.prefs.getString("INDICATORS_GRID", "0"));



        // Once the views are configured, the host fragment is marked visible, shown on tablet and
        // phone layouts, and given a subtitle with no action subtitle.
        setUserVisible(true);
        setVisibilityModes(new BaseAppFragment.VisibilityMode[]{BaseAppFragment.VisibilityMode.TABLET, BaseAppFragment.VisibilityMode.PHONE});
        setSubtitle(getContextHelper().getString(StringIds.lx_mjtfcwkk_uvvrInmywfmwn));
        setActionSubtitle((String) null);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are detached before the holder is dropped. Clearing prefs afterwards makes any
        // late change callback hit the null check and return.
        prefs.languagePref.setOnPreferenceChangedListener(null);
        prefs.keepScreenOnPref.setOnPreferenceChangedListener(null);
        prefs.lockButtonsPref.setOnPreferenceChangedListener(null);
        prefs.workoutPrepareTimePref.setOnPreferenceChangedListener(null);
        prefs.mapTiltPref.setOnPreferenceChangedListener(null);
        prefs.autoSavePref.setOnPreferenceChangedListener(null);
        prefs.indicatorsGridPref.setOnPreferenceChangedListener(null);
        prefs = null;
    }

    /**
     * Dispatches by key. Language, show-when-locked and keep-screen-on rebuild the whole activity,
     * while a map type change only enables or disables the tilt entry in place.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (prefs == null) {
            return;
        }
        if ("LANGUAGE".equals(key)) {
            // The locale passed here is read from general settings at the moment the callback
            // runs.
            LocaleContextWrapper.wrapContext(getContextHelper().getAppContext(), getContextHelper().getSettings().generalSettings.getLocale());
            getActivity().recreate();
        } else if ("SHOW_WHEN_LOCKED".equals(key)) {
            getActivity().recreate();
        } else if ("KEEP_SCREEN_ON".equals(key)) {
            getActivity().recreate();
        } else if ("MAP_TYPE".equals(key)) {
            // Example: switching to OpenStreetMap disables tilt, and switching to any other type
            // enables it again.
            if (MapType.OPEN_STREET_MAP.equals(GeneralSettings.getMapType(getContext()))) {
                prefs.mapTiltPref.setEnabled(false);
            } else {
                prefs.mapTiltPref.setEnabled(true);
            }
        }
    }

    /**
     * Looks up each preference view once by its id in the inflated root, so later code reads
     * fields instead of repeating lookups. An id absent from the layout leaves that field null,
     * and the first use in onCreateView fails.
     */
    public static class PreferenceHolder {
        public ListPreference languagePref, mapTypePref, mapTiltPref, indicatorsGridPref;
        public ListPreference workoutPrepareTimePref;
        public TogglePreference keepScreenOnPref, showWhenLockedPref, lockButtonsPref, autoSavePref;

        public PreferenceHolder(View view) {
            this.languagePref = view.findViewById(IdRes.bemnnnsm_pkmAsgLjnzofgq);
            this.keepScreenOnPref = view.findViewById(IdRes.bemnnnsm_xyeKhvpSckyjnOh);
            this.showWhenLockedPref = view.findViewById(IdRes.bemnnnsm_xyeSkfwWhxhLooenh);
            this.lockButtonsPref = view.findViewById(IdRes.bemnnnsm_xyeLrtkBumntne);
            this.workoutPrepareTimePref = view.findViewById(IdRes.bemnnnsm_tjxpdieTify);
            this.mapTiltPref = view.findViewById(IdRes.bemnnnsm_qsiTlct);
            this.autoSavePref = view.findViewById(IdRes.bemnnnsm_xyeAxkoSaoy);
            this.indicatorsGridPref = view.findViewById(IdRes.bemnnnsm_mfwifrtxrlGwip);
            this.mapTypePref = view.findViewById(IdRes.bemnnnsm_qsiTbge);
        }
    }
}
