/*
 * Builds a settings screen for spoken feedback: an on/off toggle, the text-to-speech engine with
 * its locale and voice, speech speed, and which event, time-interval and distance-interval items
 * are announced. While initTts creates a TextToSpeech for the saved engine package, the engine,
 * locale and voice rows stay disabled. Its init callback either falls back to the system default
 * engine or runs checkVoiceData, whose result fills availableLocales and starts LoadTtsVoicesTask
 * with the live engine. loadEngines turns those locales into sorted LocaleEngine entries with
 * their matching voices, and findEngine, applyEngine and populateVoices work on such entries.
 * Widget edits arrive in onSharedPreferenceChanged, and missing voice data leads to the engine's
 * installer, a store page or the system TTS settings.
 */
package app.settings2;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.ScreenName;
import app.common.dialog.DialogCallback;
import app.common.dialog.DialogManager;
import app.common.dialog.DialogResult;
import app.common.locale.LocaleParser;
import app.common.task.EmptyTask;
import app.intent.results.ActivityResultListener;
import app.intent.results.IntentRequest;
import app.locale.Language;
import app.navigation.fragment.BaseAppFragment;
import app.net.Converter;
import app.promo.listener.PreferenceClickListener;
import app.report.format.UnitSystem;
import app.settings.TtsSettings;
import app.strings.AttrIds;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;
import app.theme.ThemeManager;
import app.voice.VoiceInfo;

import com.drabedex.preference.v3.ListPreference;
import com.drabedex.preference.Preference;
import com.drabedex.preference.Separator;
import com.drabedex.preference.TogglePreference;
import com.drabedex.preference.TwoLinesListPreference;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.ui.base.MultiChoiceListPreference;
import com.drabedex.utils.system.android.fragment.dialog.DialogManagerImpl;
import com.drabedex.utils.system.android.fragment.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Each preference widget is given this fragment through setOnPreferenceChangedListener, so edits
 * come back through onSharedPreferenceChanged, told apart by the key set on each widget in
 * onCreateView.
 */
@ScreenName(name = "Settings TTS")
public class SettingsTtsFragment extends BaseAppFragment<EmptyTask, EmptyTask, EmptyTask> implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds every preference row of the inflated layout. It is built in onCreateView and set to
     * null in onDestroy, and the methods and callbacks that touch it assume it is still set.
     */
    public SettingsViews   views;
    /**
     * The live engine for enginePackage. initTts replaces it when the engine setting changes and
     * onDestroy shuts it down. Its onInit callback reads enginePackage and views, so both must
     * still be set when init finishes.
     */
    public TextToSpeech    tts;
    /**
     * Package of the engine last read from the settings. initTts compares the new setting with it
     * to decide whether to rebuild tts, and the install and check intents are addressed to it.
     */
    public String          enginePackage;
    /**
     * Per-locale entries that findEngine searches in list order, returning the first match.
     */
    public List<LocaleEngine> engines;
    /**
     * Locale entry currently applied to tts. Only applyEngine sets it, and the locale handler
     * writes its key back into the locale row when a new choice is rejected.
     */
    public LocaleEngine    selectedEngine;
    /**
     * Voice marked as chosen in the voice row: the saved voice matched by name, or else the
     * engine's current voice. applyEngine resets it on each call on API 21 and up.
     */
    public VoiceInfo       selectedVoice;
    public List<TextToSpeech.EngineInfo> engineInfos;
    /**
     * Locales parsed from the engine's voice-data check; loadEngines iterates it, so a passing
     * checkVoiceData must come first.
     */
    public List<Locale>     availableLocales;

    /**
     * Opens the system TTS settings screen; onCreateView attaches it to installPref.
     */
    public PreferenceClickListener openSettingsListener = new PreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            onOpenSettingsRequested();
            return true;
        }
    };

    /**
     * Starts the voice-data install flow; onCreateView attaches it to settingsPref.
     */
    public PreferenceClickListener installDataListener = new PreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            installTtsData();
            return true;
        }
    };

    /**
     * Looks up each preference row once by id, so onCreateView and the handlers can reach the rows
     * as fields.
     */
    public static class SettingsViews {
        public TogglePreference enabledToggle;
        public Separator        separatorTop;
        public ListPreference enginePref;
        public TwoLinesListPreference localePref;
        public TwoLinesListPreference voicePref;
        public Preference settingsPref;
        public ListPreference speedPref;
        public Preference     installPref;
        public View           dividerView;
        public Separator      speedSeparator;
        public TogglePreference   eventStartToggle;
        public MultiChoiceListPreference eventSummaryItems;
        public TogglePreference   eventSummaryToggle;
        public TogglePreference   eventGpsToggle;
        public Separator          timeSeparator;
        public ListPreference     timeIntervalPref;
        public MultiChoiceListPreference timeIntervalItems;
        public Separator distanceSeparator;
        public ListPreference distanceIntervalPref;
        public MultiChoiceListPreference distanceIntervalItems;
        public Preference     checkDataPref;
        /**
         * Each found view is cast to its widget type, so a layout with a different widget type at
         * one of these ids fails here with ClassCastException.
         */
        public SettingsViews(View view) {
            enabledToggle           = (TogglePreference) view.findViewById(IdRes.ctlSjlqwcmgg_wxlTtlOs);
            separatorTop            = (Separator)view.findViewById(IdRes.ctlSjlqwcmgg_vvpTtlEsguhn);
            enginePref              = (ListPreference)view.findViewById(IdRes.ctlSjlqwcmgg_ojtTtlEsguhn);
            localePref              = (TwoLinesListPreference)view.findViewById(IdRes.ctlSjlqwcmgg_ojtInlnflxymLsggxrgns);
            settingsPref            = (Preference) view.findViewById(IdRes.ctlSjlqwcmgg_sifTtlLfnsojkwDawr);
            speedPref               = (ListPreference)view.findViewById(IdRes.ctlSjlqwcmgg_sifTtlSueqx);
            installPref             = (Preference) view.findViewById(IdRes.ctlSjlqwcmgg_sifOpxhDehcliTmsSvtcigax);
            speedSeparator          = (Separator)view.findViewById(IdRes.ctlSjlqwcmgg_vvpjrtntrTnbTwqtv);
            eventStartToggle        = (TogglePreference  )view.findViewById(IdRes.ctlSjlqwcmgg_wxlSttlyMqmbeyx);
            eventSummaryToggle      = (TogglePreference  )view.findViewById(IdRes.ctlSjlqwcmgg_vlmvaks);
            eventSummaryItems       = (MultiChoiceListPreference  )view.findViewById(IdRes.ctlSjlqwcmgg_vlmvaksSpqut);
            eventGpsToggle          = (TogglePreference  )view.findViewById(IdRes.ctlSjlqwcmgg_jgsSttnzs);
            timeSeparator           = (Separator)view.findViewById(IdRes.ctlSjlqwcmgg_vvpjrtntrTcviIgthivjl);
            timeIntervalPref        = (ListPreference)view.findViewById(IdRes.ctlSjlqwcmgg_wzmnIgnjrhuu);
            timeIntervalItems       = (MultiChoiceListPreference  )view.findViewById(IdRes.ctlSjlqwcmgg_wzmnIgnjrhuuShxan);
            distanceSeparator       = (Separator) view.findViewById(IdRes.ctlSjlqwcmgg_vvpjrtntrDcbxsgchIncekpfl);
            distanceIntervalPref    = (ListPreference)view.findViewById(IdRes.ctlSjlqwcmgg_gzscagwjIznnvntl);
            distanceIntervalItems   = (MultiChoiceListPreference  )view.findViewById(IdRes.ctlSjlqwcmgg_gzscagwjIznnvntlSgejk);
            checkDataPref           = (Preference)view.findViewById(IdRes.ctlSjlqwcmgg_sifTeln);
            dividerView = view.findViewById(IdRes.ctlSjlqwcmgg_gzvrdxl3);
            voicePref = (TwoLinesListPreference)view.findViewById(IdRes.ctlSjlqwcmgg_ojtVobwjs);
        }
    }

    /**
     * One locale the engine can speak, holding its isLanguageAvailable status and the voices whose
     * locale matches it. The class is an inner class, so each entry keeps a reference to the
     * fragment.
     */
    public class LocaleEngine {
        public Locale             locale;
        public int                availability;
        public List<VoiceInfo> voices      = new ArrayList<>();
        /**
         * Set when at least one matching voice reports installed. On API 21 and up this flag alone
         * decides hasVoiceData.
         */
        public boolean            hasDefaultVoice;

        public LocaleEngine(Locale engineLocale, int availability) {
            this.locale = engineLocale;
            this.availability = availability;
        }

        /**
         * Joins language and country with an underscore, for example en_US, or en_ for a locale
         * with no country. loadEngines uses the same form as its map key, and the locale handler
         * writes this value back into the locale row.
         */
        public String getLocaleKey() {
            return locale.getLanguage() + "_" + locale.getCountry();
        }

        /**
         * loadEngines fills voices only on API 21 and up, so older systems use the status instead.
         * LANG_COUNTRY_AVAILABLE (1) and LANG_COUNTRY_VAR_AVAILABLE (2) pass, while LANG_AVAILABLE
         * (0) and the negative missing or unsupported codes fail.
         */
        public boolean hasVoiceData() {
            if (Build.VERSION.SDK_INT >= 21)
                return hasDefaultVoice;
            return availability >= TextToSpeech.LANG_COUNTRY_AVAILABLE;
        }

        @Override
        public String toString() {
            return locale.getLanguage() + "_" + locale.getCountry();
        }

        /**
         * The language must match, ignoring case. A query with no country accepts any country, so
         * entry en_US matches en and en_US but not en_GB. The test is one-way: entry en with query
         * en_US fails because the countries differ.
         */
        public boolean matchesLocale(Locale locale) {
            if (!this.locale.getLanguage().equalsIgnoreCase(locale.getLanguage()))
                return false;
            if (TextUtils.isEmpty(locale.getCountry()))
                return true;
            return this.locale.getCountry().equalsIgnoreCase(locale.getCountry());
        }
    }

    /**
     * Gives the display language followed by the display country in parentheses, both named in the
     * default locale. For example, en_US on an English device gives English (United States), and a
     * locale with no country gives only the language.
     */
    public String localeDisplayName(Locale locale) {
        StringBuilder sb = new StringBuilder();
        sb.append(locale.getDisplayLanguage());
        String country = locale.getDisplayCountry();
        if (!TextUtils.isEmpty(country)) {
            sb.append(" (");
            sb.append(country);
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Compares the package with each engine name reported by tts, ignoring case, so tts must
     * already exist. A null or empty package gives false without asking the engine.
     */
    public final boolean isEngineInstalled(String enginePackage) {
        if (TextUtils.isEmpty(enginePackage))
            return false;

        for (TextToSpeech.EngineInfo engine : tts.getEngines()) {
            if (enginePackage.equalsIgnoreCase(engine.name))
                return true;
        }
        return false;
    }

    /**
     * This runs after onCreateView, so views is already set when initTts disables the engine rows.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTts();
        setUserVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds each row to its title, theme, key and stored value. The engine, locale and voice rows
     * start disabled while the engine loads, and the keys set here are the ones
     * onSharedPreferenceChanged switches on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View     rootView = inflater.inflate(LayoutRes.bt_zwasgnrl_shktrnzm_tfm, container, false);
        views = new SettingsViews(rootView);
        ThemeManager theme             = ThemeManager.getInstance(getContext());
        TtsSettings   ttsSettings    = getContextHelper().getSettings().ttsSettings;
        views.enabledToggle.setTheme(theme);
        views.enabledToggle.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkMeql_eobwjMqmbeyxsTztue));
        views.enabledToggle.setKey("SettingsTts_TTS_ENABLED");
        views.enabledToggle.setOnPreferenceChangedListener(this);
        views.enabledToggle.setChecked(ttsSettings.isTtsEnabled());
        getTopSeparator(views).setTheme(theme);
        getTopSeparator(views).setTitle(getContextHelper().getString(StringIds.lx_nysSyuiumire_ctlEsguhnSwmtlegb));

        views.enginePref.setTitle(getContextHelper().getString(StringIds.lx_nysSyuiumire_ctlEsguhn));
        views.enginePref.setEnabled(false);
        views.enginePref.setTheme(theme);
        views.enginePref.setKey("SettingsTts_ENGINE");
        views.enginePref.setOnPreferenceChangedListener(this);

        views.localePref.setTitle(getContextHelper().getString(StringIds.lx_nysSyuiumire_rnlnflxymLsggxrgns));
        views.localePref.setEnabled(false);
        views.localePref.setTheme(theme);
        views.localePref.setKey("SettingsTts_LOCALE");
        views.localePref.setOnPreferenceChangedListener(this);

        views.voicePref.setTitle(StringIds.cx_ttsSelection_ttsVoices);
        views.voicePref.setEnabled(false);
        views.voicePref.setTheme(theme);
        views.voicePref.setKey("SettingsTts_VOICE");
        // Voice objects exist only from API 21, so on older systems the voice row and its divider
        // are hidden.
        if (Build.VERSION.SDK_INT < 21) {
            views.voicePref.setVisibility(View.GONE);
            views.dividerView.setVisibility(View.GONE);
        }

        views.settingsPref.setTitle(getContextHelper().getString(StringIds.lx_nysSyuiumire_LagazasyDelt));
        views.settingsPref.setTheme(theme);
        // The settings row starts the voice-data install flow, while the install row further down
        // opens the system TTS settings.
        views.settingsPref.setOnPreferenceClickListener(installDataListener);

        views.speedPref.setTheme(theme);
        views.speedPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_syexxTiffn));
        views.speedPref.setKey("SettingsTts_SPEED");
        views.speedPref.setEntries(getContextHelper().getStringArray(AttrIds.ctlSueqx));
        views.speedPref.setEntryValues(getContextHelper().getStringArray(AttrIds.ctlSueqxVednev));
        // Speed is read straight from the stored preferences under the same key the row uses, with
        // 1.0 as the default when nothing is saved.
        views.speedPref.setValue(ttsSettings.prefs.prefs.getString("SettingsTts_SPEED", "1.0"));

        views.installPref.setTitle(getContextHelper().getString(StringIds.lx_nysSyuiumire_OpxhDehcliTmsSvtcigax));
        views.installPref.setTheme(theme);
        views.installPref.setOnPreferenceClickListener(openSettingsListener);

        getSpeedSeparator(views).setTheme(theme);
        getSpeedSeparator(views).setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkMeql_eobwjMqmbeyxsTztue));

        views.eventStartToggle.setTheme(theme);
        views.eventStartToggle.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_scaknMeemjkwTiwce));
        views.eventStartToggle.setKey("EVENT_START");
        views.eventStartToggle.setOnPreferenceChangedListener(this);
        views.eventStartToggle.setChecked(ttsSettings.getEventSettings().eventStart);

        views.eventGpsToggle.setTheme(theme);
        views.eventGpsToggle.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_gysSnftgmTmlee));
        views.eventGpsToggle.setKey("EVENT_GPS_STATUS");
        views.eventGpsToggle.setOnPreferenceChangedListener(this);
        views.eventGpsToggle.setChecked(ttsSettings.getEventSettings().eventGpsStatus);

        TtsSettings.EventSettings eventSettings = getContextHelper().getSettings().ttsSettings.getEventSettings();
        views.eventSummaryToggle.setTheme(theme);
        views.eventSummaryToggle.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_sdmfuwyMybwszeTztue));
        views.eventSummaryToggle.setKey("EVENT_SUMMARY");
        views.eventSummaryToggle.setOnPreferenceChangedListener(this);
        views.eventSummaryToggle.setChecked(ttsSettings.getEventSettings().isEventSummary());

        views.eventSummaryItems.setTheme(theme);
        views.eventSummaryItems.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_sdmfuwyIhosjfawzow));
        views.eventSummaryItems.setOnPreferenceChangedListener(this);
        // Each choice is registered with its own key and starts from its currently saved flag.
        views.eventSummaryItems.addChoice("EVENT_SUMMARY_DISTANCE", StringIds.bt_csduwjxgk_gzscagwj, eventSettings.isEventSummaryDistance());
        views.eventSummaryItems.addChoice("EVENT_SUMMARY_TIME", StringIds.bt_csduwjxgk_wzmn, eventSettings.isEventSummaryTime());
        views.eventSummaryItems.addChoice("EVENT_SUMMARY_SPEED", StringIds.bt_csduwjxgk_vgend, eventSettings.isEventSummarySpeed());
        views.eventSummaryItems.addChoice("EVENT_SUMMARY_PACE", StringIds.bt_csduwjxgk_srcn, eventSettings.isEventSummaryPace());
        views.eventSummaryItems.addChoice("EVENT_SUMMARY_CALORIE", StringIds.bt_csduwjxgk_frlxrby, eventSettings.isEventSummaryCalorie());

        TtsSettings.TimeIntervalSettings timeIntervalSettings = ttsSettings.getTimeIntervalSettings();
        getTimeSeparator(views).setTheme(theme);
        getTimeSeparator(views).setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_trmxIstqleedInifrvamctnSyyejttri));

        views.timeIntervalPref.setTheme(theme);
        views.timeIntervalPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_trmxIstqleed));
        views.timeIntervalPref.setKey("TIME_INTERVAL");
        views.timeIntervalPref.setOnPreferenceChangedListener(this);
        views.timeIntervalPref.setEntries(getContextHelper().getStringArray(AttrIds.ctlTnmqIwxwkvdc));
        views.timeIntervalPref.setEntryValues(getContextHelper().getStringArray(AttrIds.ctlTnmqIwxwkvdcVjlnyx));
        // The integer interval is turned into a string to be compared with the string entry
        // values.
        views.timeIntervalPref.setValue(String.valueOf(timeIntervalSettings.interval));

        views.timeIntervalItems.setTheme(theme);
        views.timeIntervalItems.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_trmxIstqleedInifrvamctn));
        views.timeIntervalItems.setOnPreferenceChangedListener(this);
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_DISTANCE", StringIds.bt_csduwjxgk_gzscagwj, timeIntervalSettings.isSpeakDistance());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_DISTANCE_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgDivkawcxSulun, timeIntervalSettings.isSpeakDistanceSplit());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_TIME", StringIds.bt_csduwjxgk_wzmn, timeIntervalSettings.isSpeakTime());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_SPEED", StringIds.bt_csduwjxgk_vgend, timeIntervalSettings.isSpeakSpeed());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_SPEED_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgSphvdSpecy, timeIntervalSettings.isSpeakSpeedSplit());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_PACE", StringIds.bt_csduwjxgk_srcn, timeIntervalSettings.isSpeakPace());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgPafvSylbn, timeIntervalSettings.isSpeakSplit());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_CALORIE ", StringIds.bt_csduwjxgk_frlxrby, timeIntervalSettings.isSpeakCalorie());
        views.timeIntervalItems.addChoice("TIME_INTERVAL_SPEAK_CALORIE_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgCaofrreSjqif, timeIntervalSettings.isSpeakCalorieSplit());
        // Disables the time item list when the saved interval is 0.
        updateTimeEnabled();

        TtsSettings.DistanceIntervalSettings distanceIntervalSettings = ttsSettings.getDistanceIntervalSettings();
        getDistanceSeparator(views).setTheme(theme);
        getDistanceSeparator(views).setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_drsmuscqIwxwkvdcSnptlftal));

        views.distanceIntervalPref.setTheme(theme);
        views.distanceIntervalPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_drsmuscqIwxwkvdc));
        views.distanceIntervalPref.setKey("DISTANCE_INTERVAL");
        views.distanceIntervalPref.setOnPreferenceChangedListener(this);
        // Only the labels depend on the unit system. Both systems share one set of entry values,
        // so switching units keeps the stored value and changes only its label.
        if (getContextHelper().getLegacyStore().unitSystem == UnitSystem.METRIC)
            views.distanceIntervalPref.setEntries(getContextHelper().getStringArray(AttrIds.ctlDnsfuwgwInwvreaeKr));
        else
            views.distanceIntervalPref.setEntries(getContextHelper().getStringArray(AttrIds.ctlDnsfuwgwInwvreaeMn));
        views.distanceIntervalPref.setEntryValues(getContextHelper().getStringArray(AttrIds.ctlDnsfuwgwInwvreaeVflgyb));
        // The stored distance interval is read as a string, with 1 as the default.
        views.distanceIntervalPref.setValue(ttsSettings.prefs.prefs.getString("DISTANCE_INTERVAL", "1"));

        views.distanceIntervalItems.setTheme(theme);
        views.distanceIntervalItems.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_drsmuscqIwxwkvdcIwfhlrafcxr));
        views.distanceIntervalItems.setOnPreferenceChangedListener(this);
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_DISTANCE", StringIds.bt_csduwjxgk_gzscagwj, distanceIntervalSettings.isSpeakDistance());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_TIME", StringIds.bt_csduwjxgk_wzmn, distanceIntervalSettings.isSpeakTime());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_TIME_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgTipvSylbn, distanceIntervalSettings.isSpeakTimeSplit());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_SPEED", StringIds.bt_csduwjxgk_vgend, distanceIntervalSettings.isSpeakSpeed());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_SPEED_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgSphvdSpecy, distanceIntervalSettings.isSpeakSpeedSplit());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_PACE", StringIds.bt_csduwjxgk_srcn, distanceIntervalSettings.isSpeakPace());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgPafvSylbn, distanceIntervalSettings.isSpeakSplit());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_CALORIE ", StringIds.bt_csduwjxgk_frlxrby, distanceIntervalSettings.isSpeakCalorie());
        views.distanceIntervalItems.addChoice("DISTANCE_INTERVAL_SPEAK_CALORIE_SPLIT", StringIds.bt_mjtfcwkkTtv_iwtxlaaxIwjgCaofrreSjqif, distanceIntervalSettings.isSpeakCalorieSplit());
        // Disables the distance item list when the saved interval is 0.
        updateDistanceEnabled();

        views.checkDataPref.setTitle(getContextHelper().getString(StringIds.bt_mjtfcwkkTtv_tnsm));
        views.checkDataPref.setOnPreferenceClickListener(new TtsPreferenceClickListener(this));
        views.checkDataPref.setVisibility(View.VISIBLE);

        setSubtitle(getContextHelper().getString(StringIds.bt_mjtfcwkkMeql_eobwjMqmbeyxsTztue));
        setActionSubtitle((String) null);
        return rootView;
    }

    /**
     * Releases the engine, detaches this fragment from the rows it listens to, and clears views.
     * Shutdown errors are printed and do not stop the rest of the cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (tts != null) {
                tts.shutdown();
                tts = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        views.enabledToggle.setOnPreferenceChangedListener(null);
        views.enginePref.setOnPreferenceChangedListener(null);
        views.localePref.setOnPreferenceChangedListener(null);
        views.settingsPref.setOnPreferenceClickListener(null);
        views.installPref.setOnPreferenceClickListener(null);
        views.eventStartToggle.setOnPreferenceChangedListener(null);
        views.eventGpsToggle.setOnPreferenceChangedListener(null);
        views.eventSummaryToggle.setOnPreferenceChangedListener(null);
        views.eventSummaryItems.setOnPreferenceChangedListener(null);
        views.timeIntervalPref.setOnPreferenceChangedListener(null);
        views.timeIntervalItems.setOnPreferenceChangedListener(null);
        views.distanceIntervalPref.setOnPreferenceChangedListener(null);
        views.distanceIntervalItems.setOnPreferenceChangedListener(null);
        views = null;
    }

    /**
     * Acts only on the engine key, the locale key and the two interval keys; any other key falls
     * through with no work.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A new engine disables the three dependent rows and lets initTts rebuild tts for the new
        // package.
        if ("SettingsTts_ENGINE".equals(key)) {
            views.enginePref.setEnabled(false);
            views.localePref.setEnabled(false);
            views.voicePref.setEnabled(false);
            initTts();
        }
        else if ("SettingsTts_LOCALE".equals(key)) {
            // The new locale is read back from the settings. Choosing the locale that is already
            // applied does nothing.
            Locale locale = getContextHelper().getSettings().ttsSettings.getLocale();
            if (selectedEngine != null && locale.equals(selectedEngine.locale))
                return;

            // The isLanguageAvailable result picks the path. LANG_MISSING_DATA shows a message,
            // LANG_NOT_SUPPORTED offers installation, and any other status is accepted only if the
            // matched entry has voice data.
            LocaleEngine localeEngine = findEngine(locale);
            int          langStatus   = tts.isLanguageAvailable(locale);
            if (langStatus == TextToSpeech.LANG_MISSING_DATA) {
                showMessageRes(StringIds.lx_nysSyuiumire_ctlVtioy_MalslegDamu);
                // Each rejection writes the applied locale's key back into the row, so the row
                // shows the locale tts still speaks. If no locale has been applied yet, the row
                // keeps the rejected choice.
                if (selectedEngine != null)
                    views.localePref.setValue(selectedEngine.getLocaleKey());
            }
            else if (langStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                showInstallDialog(locale);
                if (selectedEngine != null)
                    views.localePref.setValue(selectedEngine.getLocaleKey());
            }
            else {
                // LANG_AVAILABLE means only the language is available and not the country, so the
                // message is shown but the choice still goes ahead.
                if (langStatus == TextToSpeech.LANG_AVAILABLE) {
                    showMessageRes(StringIds.lx_nysSyuiumire_ctlVtioy_MalslegDamu);
                }
                // For example, on API 21 and up an entry whose matching voices are all uninstalled
                // fails this test and brings up the install dialog.
                if (localeEngine.hasVoiceData()) {
                    applyEngine(localeEngine);
                    populateVoices();
                }
                else {
                    showInstallDialog(locale);
                    if (selectedEngine != null)
                        views.localePref.setValue(selectedEngine.getLocaleKey());
                }
            }
        }
        else if ("DISTANCE_INTERVAL".equals(key)) {
            // Interval changes only decide whether the matching item list can be edited.
            updateDistanceEnabled();
        }
        else if ("TIME_INTERVAL".equals(key)) {
            updateTimeEnabled();
        }
    }

    /**
     * For the two SVOX engine packages, the Google TTS package must be present first; if it is
     * missing, its store page opens and the method stops. Otherwise INSTALL_TTS_DATA goes to the
     * current engine, and the voice-data check runs again when that activity returns. If the
     * engine has no such activity, or starting it throws, the system TTS settings open instead.
     */
    public void installTtsData() {
        if ("com.svox.pico".equals(enginePackage) || "com.svox.classic".equals(enginePackage)) {
            PackageManager pm = getContext().getPackageManager();
            boolean hasPico = false;
            try {
                // getApplicationInfo throws when the package is not installed, which leaves
                // hasPico false.
                pm.getApplicationInfo("com.google.android.tts", 0);
                hasPico = true;
            } catch (Exception ignore) {
            }

            if (!hasPico) {
                try {
                    // A market: link needs a store app. Without one, ActivityNotFoundException
                    // sends the same page to the browser as an https link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts")));
                }
                return;
            }
        }

        Intent intent = new Intent();
        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        intent.setPackage(enginePackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity gives null when the engine has no activity for this action.
        ResolveInfo info = getActivity().getPackageManager().resolveActivity(intent, 0);
        if (info != null) {
            try {
                IntentRequest intentRequest = getContextHelper().changer.forRequestCode(10);
                // The listener ignores the request and result codes and always reruns
                // checkVoiceData after the installer returns.
                intentRequest.setListener(new ActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        onCheckVoiceDataRequested();
                        return true;
                    }
                });
                intentRequest.startActivity(intent);
            } catch (Exception ignore) {
                openTtsSettings();
            }
        }
        else {
            openTtsSettings();
        }
    }

    /**
     * Rebuilds tts only when none exists or the engine setting differs from enginePackage. For
     * example, with tts set and both packages equal, or both null, it returns without changing
     * anything. On success, the init callback either falls back to the default engine when the
     * saved package is not installed, or starts the voice-data check.
     */
    public final void initTts() {
        // The previous package is kept before enginePackage is overwritten, because the comparison
        // needs both values.
        String oldEnginePackage = this.enginePackage;
        enginePackage = getContextHelper().getSettings().ttsSettings.getEngine();

        if (tts != null) {
            boolean same = oldEnginePackage == null
                    ? enginePackage == null
                    : oldEnginePackage.equals(this.enginePackage);
            if (same)
                return;

            try {
                if (tts != null) {
                    tts.shutdown();
                    tts = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The dependent rows stay disabled while the new engine initialises.
        views.enginePref.setEnabled(false);
        views.localePref.setEnabled(false);
        views.voicePref.setEnabled(false);

        // Passing enginePackage asks for that engine. The callback runs later, and a status other
        // than SUCCESS leaves the rows disabled with nothing more done.
        tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // The engine row is set to the default engine before initTts is called again.
                    // That call rebuilds tts only if the saved engine setting now differs from
                    // enginePackage.
                    if (!isEngineInstalled(enginePackage)) {
                        String defaultEngine = tts.getDefaultEngine();
                        views.enginePref.setValue(defaultEngine);
                        onInitTtsRequested();
                    }
                    else {
                        checkVoiceData();
                    }
                }
            }
        }, enginePackage);
    }

    /**
     * Opens the system TTS settings screen in a new task, using the app's open transition. Any
     * failure, such as no activity for the action, is only printed.
     */
    public final void openTtsSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            AppUtils.applyOpenTransition(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the engine, through ACTION_CHECK_TTS_DATA with request code 68, which voices it holds.
     * On CHECK_VOICE_DATA_PASS the listed voice strings become availableLocales, and
     * LoadTtsVoicesTask runs with the current engine if the fragment is still active. Any other
     * result falls back to the default engine, as the init callback does.
     */
    public final void checkVoiceData() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        intent.setPackage(enginePackage);

        IntentRequest intentRequest = getContextHelper().changer.forRequestCode(68);
        intentRequest.setListener(new ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    ArrayList<String> voices = data.getExtras().getStringArrayList(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
                    // A fresh list replaces any earlier one. Each voice string is parsed with
                    // LocaleParser, and repeats are kept here because loadEngines drops them.
                    availableLocales = new ArrayList<>();
                    for (String v : voices) {
                        LocaleParser p = new LocaleParser(v);
                        Locale l = p.getLocale();
                        availableLocales.add(l);
                    }
                    TextToSpeech _tts = tts;
                    // If the fragment is no longer active, the locales are stored but no task is
                    // started.
                    if (SettingsTtsFragment.this.isActive()) {
                        LoadTtsVoicesTask task = new LoadTtsVoicesTask(SettingsTtsFragment.this, _tts);
                        task.execute();
                    }
                    return true;
                }

                // Any other result code switches the engine row to the system default and calls
                // initTts again.
                String defaultEngine = tts.getDefaultEngine();
                views.enginePref.setValue(defaultEngine);
                onInitTtsRequested();
                return false;
            }
        });
        intentRequest.startActivity(intent);
    }

    /**
     * A distance interval of 0 means no distance announcements, so the item list is disabled. The
     * float is compared exactly: 0.0 disables the list and 1.0 enables it.
     */
    public void updateDistanceEnabled() {
        TtsSettings tts = getContextHelper().getSettings().ttsSettings;
        boolean enabled = tts.getDistanceIntervalSettings().interval != 0.0F;
        views.distanceIntervalItems.setEnabled(enabled);
    }

    /**
     * A time interval of 0 means no timed announcements, so the item list is disabled; any other
     * integer enables it.
     */
    public void updateTimeEnabled() {
        TtsSettings tts = getContextHelper().getSettings().ttsSettings;
        boolean enabled = tts.getTimeIntervalSettings().interval != 0;
        views.timeIntervalItems.setEnabled(enabled);
    }

    private static Separator getTopSeparator(SettingsViews views) {
        return views.separatorTop;
    }

    private static Separator getSpeedSeparator(SettingsViews views) {
        return views.speedSeparator;
    }

    private static Separator getTimeSeparator(SettingsViews views) {
        return views.timeSeparator;
    }

    private static Separator getDistanceSeparator(SettingsViews views) {
        return views.distanceSeparator;
    }

    /**
     * The voice list, whose choice dialog the check row opens.
     */
    public TwoLinesListPreference getVoicePicker() {
        return views.voicePref;
    }

    /**
     * Fills the voice row from selectedEngine's voices and enables it, with each voice name used
     * as both label and stored value and a description line for each voice. It does nothing when
     * no locale has been applied, and below API 21 the row stays untouched.
     */
    public final void populateVoices() {
        if (selectedEngine == null)
            return;

        if (Build.VERSION.SDK_INT >= 21) {
            List<VoiceInfo> voices = selectedEngine.voices;
            String[] names = new String[voices.size()];
            for (int i = 0, c = voices.size(); i < c; i++) {
                names[i] = voices.get(i).voice.getName();
            }

            // Builds the comma separated description shown under each voice name
            Converter c = new Converter() {
                @Override
                public Object convert(Object o) {
                    VoiceInfo voiceInfo = (VoiceInfo) o;
                    Context context = getActivity();
                    String s;
                    // Parts are added in a fixed order: network need, not installed, male or
                    // female, then quality. A comma is added only when text is already present, so
                    // a voice that needs the network, is not installed and is female gives three
                    // parts, and a voice with none of these gives an empty string.
                    if (voiceInfo.voice.isNetworkConnectionRequired())
                        s = context.getString(StringIds.cx_ttsSelection_ttsState_RequiresInternetConnection);
                    else
                        s = "";

                    if (!voiceInfo.installed) {
                        if (!TextUtils.isEmpty(s)) s = s + ", ";
                        s = s + context.getString(StringIds.cx_ttsSelection_ttsState_NotInstalled);
                    }

                    // Male wins when a voice has both flags set.
                    if (voiceInfo.male) {
                        if (!TextUtils.isEmpty(s)) s = s + ", ";
                        s = s + context.getString(StringIds.cx_ttsSelection_ttsFeature_Male);
                    }
                    else if (voiceInfo.female) {
                        if (!TextUtils.isEmpty(s)) s = s + ", ";
                        s = s + context.getString(StringIds.cx_ttsSelection_ttsFeature_Female);
                    }

                    // A voice has a single quality value, so at most one of these two parts is
                    // added; lower qualities add nothing.
                    if (voiceInfo.voice.getQuality() == Voice.QUALITY_HIGH) {
                        if (!TextUtils.isEmpty(s)) s = s + ", ";
                        s = s + context.getString(StringIds.cx_ttsSelection_ttsFeature_HighQuality);
                    }

                    if (voiceInfo.voice.getQuality() == Voice.QUALITY_VERY_HIGH) {
                        if (!TextUtils.isEmpty(s)) s = s + ", ";
                        s = s + context.getString(StringIds.cx_ttsSelection_ttsFeature_VeryHighQuality);
                    }

                    return s;
                }
            };

            // Sized to match names, so each index pairs a voice name with its description.
            String[] subEntries = new String[voices.size()];
            AppUtils.convertAll(c, voices, subEntries);

            views.voicePref.setEntries(names);
            views.voicePref.setEntryValues(names);
            views.voicePref.setSubItems(subEntries);
            // Marks the saved or current voice by name, the same value stored for each entry.
            if (selectedVoice != null)
                views.voicePref.setValue(selectedVoice.voice.getName());
            views.voicePref.setEnabled(true);
        }
    }

    /**
     * Switches tts to the entry's locale. On API 21 and up it then picks the voice to mark: the
     * saved voice name matched ignoring case among the entry's voices, or else the engine's
     * current voice wrapped in a new VoiceInfo. The field is assigned last, after the parameter of
     * the same name has been used, and a null entry changes nothing.
     */
    public final void applyEngine(LocaleEngine selectedEngine) {
        if (selectedEngine == null)
            return;

        tts.setLanguage(selectedEngine.locale);
        if (Build.VERSION.SDK_INT >= 21) {
            String voiceCode = getContextHelper().getSettings().ttsSettings.getVoice();
            selectedVoice = null;
            if (!TextUtils.isEmpty(voiceCode)) {
                try {
                    for (VoiceInfo vi : selectedEngine.voices) {
                        if (voiceCode.equalsIgnoreCase(vi.voice.getName())) {
                            selectedVoice = vi;
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    StLog.error(ex);
                }
            }
            if (selectedVoice == null) {
                try {
                    // Reached when no voice is saved or the saved name is not among the entry's
                    // voices. Errors from either lookup are logged and leave selectedVoice as it
                    // stood, possibly null.
                    Voice voice = tts.getVoice();
                    if (voice != null)
                        selectedVoice = new VoiceInfo(voice);
                } catch (Exception ex) {
                    StLog.error(ex);
                }
            }
        }

        this.selectedEngine = selectedEngine;
    }

    /**
     * Shows a message that cannot be cancelled and names the locale. Only a positive answer starts
     * installTtsData.
     */
    public final void showInstallDialog(Locale locale) {
        DialogManager dm = ((DialogManagerImpl)getContextHelper().dialogManager).createDialogHolder(MessageDialog.class);
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onDialogResult(Object data, Object result) {
                MessageDialog.Params params = (MessageDialog.Params) data;
                DialogResult res = (DialogResult) result;
                if (res.isPositive())
                    installTtsData();
            }
        };
        DialogManagerImpl.DialogHolder dialog = (DialogManagerImpl.DialogHolder) dm;
        dialog.listen(callback);
        String localeName = locale.getDisplayName();
        String msg = getContextHelper().getString(StringIds.cx_ttsSelection_informToInstallTtsData);
        // The {0} placeholder in the text is replaced with the locale's display name in the
        // default locale.
        msg = msg.replace("{0}", localeName);
        MessageDialog.Params params = new MessageDialog.Params(null, msg, null, getContextHelper().getString(StringIds.cx_ttsSelection_goToDownload), true);
        params.setCancelable(false);
        dialog.show(params);
    }

    private void onOpenSettingsRequested() {
        openTtsSettings();
    }

    /**
     * Called from the init and check callbacks after they set the engine row to the default
     * engine.
     */
    private void onInitTtsRequested() {
        initTts();
    }

    private void onCheckVoiceDataRequested() {
        checkVoiceData();
    }

    /**
     * Returns the first entry in list order that matchesLocale accepts, or null if none does. A
     * locale without a country matches the first entry of its language, so en finds whichever
     * English entry comes first.
     */
    public final LocaleEngine findEngine(Locale locale) {
        for (LocaleEngine e : engines) {
            if (e.matchesLocale(locale))
                return e;
        }
        return null;
    }

    /**
     * Builds one entry per language_country key from availableLocales. It skips locales that
     * Language does not support and keys already seen, so en_US listed twice gives one entry. On
     * API 21 and up each entry gets every engine voice whose parsed locale it matches, so a voice
     * tagged only en joins every English entry. The result is sorted by display language.
     */
    @SuppressLint("NewApi")
    public final List<LocaleEngine> loadEngines(TextToSpeech tts) {
        Set<Voice> voices = null;
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                voices = tts.getVoices();
            }
            catch (Exception ex) {
                StLog.error(ex);
            }
        }

        HashMap<String, LocaleEngine> engines = new HashMap<>();
        for (Locale l : availableLocales) {
            int langStatus = tts.isLanguageAvailable(l);
            String localeCode = l.getLanguage() + "_" + l.getCountry();
            if (!Language.isLocaleSupported(l))
                continue;

            if (engines.containsKey(localeCode))
                continue;

            try {
                LocaleEngine engine = new LocaleEngine(l, langStatus);
                // The entry goes into the map before its voices are read. If reading a voice
                // throws, the entry stays with the voices gathered so far and the loop moves on.
                engines.put(localeCode, engine);

                if (voices != null) {
                    Iterator<Voice> iter = voices.iterator();
                    while (iter.hasNext()) {
                        Voice v = iter.next();
                        LocaleParser p = new LocaleParser(v.getLocale());
                        Locale vl = p.getLocale();
                        if (!engine.matchesLocale(vl))
                            continue;

                        VoiceInfo vi = new VoiceInfo(v);
                        engine.voices.add(vi);
                        // Any installed matching voice marks the entry as having voice data.
                        if (vi.installed)
                            engine.hasDefaultVoice = true;
                    }
                }
            }
            catch (Exception ex) {
                continue;
            }
        }
        List<LocaleEngine> enginesList = new ArrayList<LocaleEngine>(engines.values());
        // Display-language strings are compared with String.compareTo, so the order is
        // case-sensitive. Because the sort is stable, entries with the same language, such as
        // en_US and en_GB, keep the HashMap's unspecified iteration order.
        Collections.sort(enginesList, new Comparator<LocaleEngine>() {
            @Override
            public int compare(LocaleEngine e1, LocaleEngine e2) {
                return e1.locale.getDisplayLanguage().compareTo(e2.locale.getDisplayLanguage());
            }
        });
        return enginesList;
    }
}
