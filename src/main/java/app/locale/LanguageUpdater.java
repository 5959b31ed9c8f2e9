/*
 * Holds a table of app version codes, each entry naming the languages in its languages array and
 * the languages in its alternateLanguages array. The constructor fills the table in ascending
 * version order, and LanguageChanges.addFromEntry turns an entry's arrays into added and removed
 * code lists. getVersionCode reads the installed package's versionCode through the PackageManager,
 * and saveVersion writes that value to the cache settings under stringsVersionKey.
 */
package app.locale;

import app.settings.CacheSettings;
import app.tracker.control.AppContext;

import java.util.ArrayList;
import java.util.Locale;

import static app.locale.Language.*;

public class LanguageUpdater {
    public final AppContext app;
    /**
     * Kept in insertion order, which the constructor keeps ascending by version code.
     */
    public ArrayList<VersionEntry> entries = new ArrayList<>();

    /**
     * A non-static inner class, so every entry belongs to a LanguageUpdater instance. Either array
     * stays null unless it is assigned, which is why addFromEntry checks both for null.
     */
    public class VersionEntry{
        public int versionCode;
        public Language[] languages;
        public Language[] alternateLanguages;

        public VersionEntry(int versionCode) {
            this.versionCode = versionCode;
        }
    }

    /**
     * Appends the entry before returning it, so the caller can fill in its arrays afterwards.
     */
    public final VersionEntry addEntry(int version) {
        VersionEntry entry = new VersionEntry(version);
        entries.add(entry);
        return entry;
    }

    /**
     * Any failure, such as the package name not resolving, is printed and turned into 0, which is
     * lower than every version in the table.
     */
    public final int getVersionCode() {
        try {
            return app.getContext().getPackageManager().getPackageInfo(app.getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * If the version lookup fails, 0 is stored. Exceptions from the settings write are printed and
     * swallowed.
     */
    public void saveVersion() {
        try {
            int versionCode = getVersionCode();
            app.getSettings().cacheSettings.prefs.putInt2(CacheSettings.CacheKeys.stringsVersionKey, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AppContext is kept for getVersionCode and saveVersion; the constructor itself only
     * builds the table.
     */
    public LanguageUpdater(AppContext app) {
        this.app = app;
        Locale appLocale = Locale.getDefault();
        VersionEntry entry;

        // languages added and updated per app version code
        entry = addEntry(10305);
        entry.languages = new Language[]{ITALIAN};

        entry = addEntry(10400);
        entry.languages = new Language[] {CZECH, SPANISH, RUSSIAN};

        entry = addEntry(10405);
        entry.languages = new Language[]{HUNGARIAN, FRENCH};

        entry = addEntry(10500);
        entry.languages = new Language[]{GERMAN, GREEK};

        entry = addEntry(10600);
        entry.languages = new Language[]{CHINESE_TRADITIONAL, DUTCH};

        entry = addEntry(10700);
        entry.languages = new Language[]{BULGARIAN, PORTUGUESE_BR, HEBREW, HEBREW_IW};

        entry = addEntry(10802);
        entry.languages = new Language[]{ARABIC};

        entry = addEntry(10900);
        entry.languages = new Language[]{SLOVENIAN, FINNISH};
        // Through addFromEntry this entry adds "sl" and "fi" and removes "nl", "zh", "cs" and
        // "it".
        entry.alternateLanguages = new Language[]{DUTCH, CHINESE_TRADITIONAL, CZECH, ITALIAN};

        entry = addEntry(11100);
        entry.alternateLanguages = new Language[]{DUTCH, CZECH};

        entry = addEntry(11200);
        entry.alternateLanguages = new Language[]{HUNGARIAN, UKRAINIAN};

        entry = addEntry(11400);
        entry.languages = new Language[]{CROATIAN, DANISH};

        entry = addEntry(11403);
        entry.alternateLanguages = new Language[]{DANISH, SLOVENIAN};

        entry = addEntry(11500);
        entry.alternateLanguages = new Language[]{DANISH, RUSSIAN, UKRAINIAN, PORTUGUESE_BR, SLOVENIAN, FRENCH, ARABIC};

        entry = addEntry(11505);
        entry.languages = new Language[]{ESTONIAN, ROMANIAN, SWEDISH, SLOVAK, LITHUANIAN};
        entry.alternateLanguages = new Language[]{HUNGARIAN, ITALIAN, RUSSIAN, UKRAINIAN};

        entry = addEntry(11600);
        entry.languages = new Language[] {CATALAN, TURKISH};

        entry = addEntry(20000);
        entry.languages = new Language[]{INDONESIAN_IN, PORTUGUESE};
        entry.alternateLanguages = new Language[]{CZECH, CATALAN, GERMAN, FINNISH, FRENCH, HUNGARIAN, ITALIAN, PORTUGUESE_BR, RUSSIAN};

        entry = addEntry(20002);
        entry.languages = new Language[] {SERBIAN};

        entry = addEntry(20200);
        entry.languages = new Language[]{KOREAN, LATVIAN};
        // Both Indonesian codes are listed, so "id" and "in" both reach removedNames.
        entry.alternateLanguages = new Language[]{BULGARIAN, CZECH, GERMAN, SPANISH, INDONESIAN, INDONESIAN_IN, ITALIAN,
                LITHUANIAN, PORTUGUESE, PORTUGUESE_BR, ROMANIAN, RUSSIAN, SLOVAK};


        entry = addEntry(20300);
        entry.languages = new Language[]{GEORGIAN};
        entry.alternateLanguages = new Language[]{ARABIC, CATALAN, GREEK, ESTONIAN, FRENCH, HUNGARIAN, INDONESIAN, PORTUGUESE, SLOVAK, UKRAINIAN};

        entry = addEntry(20304);
        entry.alternateLanguages = new Language[]{TURKISH};

        entry = addEntry(20400);
        entry.languages = new Language[]{PERSIAN};
        entry.alternateLanguages = new Language[]{BULGARIAN, CATALAN, CZECH, ITALIAN, LATVIAN, PORTUGUESE_BR, SLOVENIAN, SERBIAN, SWEDISH, TURKISH, UKRAINIAN};

        entry = addEntry(20500);
        entry.alternateLanguages = new Language[]{CROATIAN, CZECH, FRENCH, GEORGIAN, RUSSIAN, TURKISH, UKRAINIAN};

        entry = addEntry(20600);
        entry.languages = new Language[]{MACEDONIAN};
        // A language can appear in many entries, for example CZECH in several alternateLanguages
        // arrays, and each occurrence produces its own code.
        entry.alternateLanguages = new Language[]{DUTCH, FRENCH, CHINESE_TRADITIONAL};
    }
}
