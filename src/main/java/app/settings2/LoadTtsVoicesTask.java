/*
 * Loads the installed TTS engines and per-locale engines off the main thread, chooses a locale to
 * apply, then fills the fragment's locale and engine lists on the main thread. doInBackground
 * stores its results in fields of the shared fragment, and onPostExecute reads them, so it relies
 * on the background step having run first. The locale tried first is the saved TTS locale, then
 * the app locale, then that locale's language alone, and last the default from TtsResources.
 */
package app.settings2;

import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;

import app.locale.Language;
import app.navigation.fragment.FragmentContext;
import app.settings.TtsSettings;
import app.strings.StringIds;
import app.tts.TtsController;
import app.tts.resources.TtsResources;

import java.util.Locale;

public class LoadTtsVoicesTask extends AsyncTask<Object, Object, Object> {
    public final SettingsTtsFragment fragment;
    public final TextToSpeech         textToSpeech;

    public LoadTtsVoicesTask(SettingsTtsFragment fragment, TextToSpeech textToSpeech) {
        this.fragment = fragment;
        this.textToSpeech = textToSpeech;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Both results are kept on the fragment, not returned, because onPostExecute reads
        // fragment.engineInfos and fragment.engines.
        fragment.engineInfos = textToSpeech.getEngines();
        fragment.engines = fragment.loadEngines(textToSpeech);
        SettingsTtsFragment     fragment;
        FragmentContext         fragmentContext;
        Locale                  targetLocale    = null;
        // Stays false, so the first support check below passes false and the retry passes true.
        boolean                 forceCountryCode = false;
        fragment = this.fragment;
        fragmentContext = fragment.getContextHelper();
        // With no tts object or no context, targetLocale stays null and applyEngine at the end
        // receives null.
        if (fragment.tts != null && fragmentContext != null) {
            TtsSettings ttsSettings = fragmentContext.getSettings().ttsSettings;
            if (ttsSettings.hasLocale()) {
                targetLocale = ttsSettings.getLocale();
                // A supported saved locale is applied at once, and the return skips the app-locale
                // fallback.
                if (TtsController.isLocaleSupported(fragment.tts, targetLocale, forceCountryCode)) {
                    SettingsTtsFragment.LocaleEngine localeEngine =
                            (targetLocale != null ? ((SettingsTtsFragment.LocaleEngine) (fragment.findEngine(
                            targetLocale))) : null);
                    this.fragment.applyEngine(localeEngine);
                    return null;
                }
            }
            // Fall back to the app locale, then its language alone, then the default TTS locale
            Locale locale = fragmentContext.getSettings().generalSettings.getLocale();
            if (Language.isLocaleSupported(locale)) {

                // When the check with false fails but the check with true passes, only the
                // language is kept, so a locale with language "de" and country "AT" becomes plain
                // "de".
                if (!TtsController.isLocaleSupported(fragment.tts, locale, forceCountryCode)) {
                    if (TtsController.isLocaleSupported(fragment.tts, locale, !forceCountryCode))
                        locale = new Locale(locale.getLanguage());
                    else
                        locale = TtsResources.getLocale();
                }

            } else {
                // An app locale that Language does not support goes straight to the TtsResources
                // default without any TTS check.
                locale = TtsResources.getLocale();
            }
            targetLocale = locale;

        }
        SettingsTtsFragment.LocaleEngine localeEngine =
                (targetLocale != null ? ((SettingsTtsFragment.LocaleEngine) (fragment.findEngine(
                targetLocale))) : null);
        this.fragment.applyEngine(localeEngine);
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // The fragment may have become inactive while the background step ran, so no views are
        // touched in that case.
        if (!fragment.isActive()) {
            return;
        }

        if (fragment.engines != null && !fragment.engines.isEmpty()) {
            CharSequence[] localeNames = new CharSequence[fragment.engines.size()];
            for (int i = 0, count = fragment.engines.size(); i < count; i++)
                localeNames[i] = fragment.localeDisplayName(fragment.engines.get(i).locale);
            fragment.views.localePref.setEntries(localeNames);

            CharSequence[] localeKeys = new CharSequence[fragment.engines.size()];
            for (int i = 0, count = fragment.engines.size(); i < count; i++) {
                Locale locale = fragment.engines.get(i).locale;
                // Keys join language and country with an underscore, such as "en_US", and a locale
                // with no country gives "en_".
                localeKeys[i] = (locale.getLanguage() + "_" + locale.getCountry());
            }
            fragment.views.localePref.setEntryValues(localeKeys);

            String[] subItems = new String[fragment.engines.size()];
            for (int i = 0, count = fragment.engines.size(); i < count; i++) {
                // An entry whose engine has voice data gets an empty sub item, and any other gets
                // the not-installed label.
                subItems[i] = fragment.engines.get(i).hasVoiceData() ? "" : fragment.getString(app.res.string.StringIds.cx_ttsSelection_ttsState_NotInstalled);
            }
            fragment.views.localePref.setSubItems(subItems);

            // The locale list is enabled only when at least one engine was loaded.
            fragment.views.localePref.setEnabled(true);
            if (fragment.selectedEngine != null)
                fragment.views.localePref.setValue(fragment.selectedEngine.getLocaleKey());

        }
        fragment.populateVoices();
        // The arrays are filled from engineInfos, which was read from textToSpeech in the
        // background step.
        String[] entries = new String[fragment.engineInfos.size()];
        String[] entryValues = new String[fragment.engineInfos.size()];
        for (int i = 0; i < fragment.engineInfos.size(); i++)
        {
            TextToSpeech.EngineInfo info = fragment.engineInfos.get(i);
            entries[i] = info.label;
            entryValues[i] = info.name;
        }
        // With no engines installed, the engine list keeps its previous entries and enabled state.
        if (fragment.engineInfos.size() > 0) {
            fragment.views.enginePref.setEntries(entries);
            fragment.views.enginePref.setEntryValues(entryValues);
            fragment.views.enginePref.setEnabled(true);
            fragment.views.enginePref.setValue(
                fragment.getContextHelper().getSettings().ttsSettings.getEngine());
            // After setValue picks the saved engine name, getEntry gives its label, and that label
            // replaces "{0}" in the summary text, which is set only when a label is returned.
            CharSequence name = fragment.views.enginePref.getEntry();
            if (name != null)
                fragment.views.settingsPref.setSummary(fragment.getContextHelper().getString(
                    StringIds.lx_nysSyuiumire_LagazasyDeltSxdmjrr).replace("{0}", name));
        }

    }


}
