/*
 * Keeps the table of UI languages the app knows, each made of a language code, an optional
 * country, a display name and two flags. The static instances are gathered into ALL_LANGUAGES,
 * which is re-sorted when the class loads so English comes first and the rest follow by display
 * name. The sorted array drives the derived outputs: getDisplayNames and getAllNames return arrays
 * with the same indices, getPreferredLanguages caches the visible entries, and isLocaleSupported
 * checks a Locale against that cached list. Matching compares the code and, when the entry has
 * one, the country, ignoring case.
 */
package app.locale;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Language {
    public String code;
    /**
     * Null for entries built with the three-argument constructors; when set, it becomes the "_XX"
     * suffix of the locale tag and must also match in matchesLocale and matchesLanguage.
     */
    public String country;
    public String displayName;
    /**
     * Lazily filled by getAllNames; its index i holds the tag of ALL_LANGUAGES[i] after sorting.
     */
    public static String allNames[];
    /**
     * Only visible entries end up in getPreferredLanguages and so in isLocaleSupported.
     */
    public boolean visible = true;
    /**
     * Only read by getDisplayNames, which appends " - partial" when asked.
     */
    public boolean partial = false;

    public Language(String code, String displayName, boolean visible) {
        this.code = code;
        this.displayName = displayName;
        this.visible = visible;
    }
    public Language(String code, String country, String displayName, boolean visible) {
        this.code = code;
        this.country = country;
        this.displayName = displayName;
        this.visible = visible;
    }
    public Language(String code, String displayName, boolean visible, boolean partial) {
        this.code = code;
        this.displayName = displayName;
        this.visible = visible;
        this.partial = partial;
    }
    public Language(String code, String country, String displayName, boolean visible, boolean partial) {
        this.code = code;
        this.country = country;
        this.displayName = displayName;
        this.visible = visible;
        this.partial = partial;
    }

    public final static Language ENGLISH = new Language("en", "English", true);
    public final static Language ARABIC = new Language("ar", "Arabic/العربية", false);
    public final static Language BULGARIAN = new Language("bg", "Bulgarian/български", true);
    public final static Language CROATIAN = new Language("hr", "Croatian/Hrvatski", true);
    public final static Language CATALAN = new Language("ca", "Catalan/Català", true);
    public final static Language CZECH = new Language("cs", "Czech/Čeština", true);
    /**
     * The two zh entries differ only by country, giving the tags zh_TW and zh_CN.
     */
    public final static Language CHINESE_TRADITIONAL = new Language("zh", "TW", "Chinese Traditional/整體中文", true);
    public final static Language CHINESE_SIMPLIFIED = new Language("zh", "CN", "Chinese Simplified/简体中文", false, true );
    public final static Language POLISH = new Language("pl", "Polish/Polski", true);
    public final static Language ITALIAN = new Language("it", "Italian/Italiano", true);
    /**
     * INDONESIAN_IN/INDONESIAN and HEBREW/HEBREW_IW pair the legacy and current ISO 639 codes,
     * since Locale.getLanguage may report the legacy one (in, iw).
     */
    public final static Language INDONESIAN_IN = new Language("in", "Indonesian/Bahasa Indonesia", false, true);
    public final static Language INDONESIAN = new Language("id", "Indonesian/Bahasa Indonesia", false, true);
    public final static Language RUSSIAN = new Language("ru", "Russian/P\u0443\u0301\u0441\u0441\u043a\u0438\u0439", true);
    public final static Language SPANISH = new Language("es", "Spanish/Español", true);
    public final static Language FINNISH = new Language("fi", "Finnish/Suomi", true);
    public final static Language FRENCH = new Language("fr", "French/Français", true);
    public final static Language HUNGARIAN = new Language("hu", "Hungarian/Magyar", true);
    public final static Language HEBREW = new Language("he", "Hebrew/עִבְרִית", false, true);
    public final static Language HEBREW_IW = new Language("iw", "Hebrew/עִבְרִית", false, true);
    public final static Language GERMAN = new Language("de", "German/Deutsch", true);
    public final static Language PORTUGUESE_BR = new Language("pt", "BR", "Portuguese/Português", true);
    public final static Language GREEK = new Language("el", "Greek/ελληνικά", true);
    public final static Language DUTCH = new Language("nl", "Dutch/Nederlands", true);
    public final static Language SLOVENIAN = new Language("sl", "Slovenian/Slovenščina", false);
    public final static Language UKRAINIAN = new Language("uk", "Ukrainian/українська", true);
    public final static Language DANISH = new Language("da", "Danish/Dansk", true);
    public final static Language ROMANIAN = new Language("ro", "Romanian/Română", true);
    public final static Language ESTONIAN = new Language("et", "Estonian/Eesti keel", false, true);
    public final static Language LITHUANIAN = new Language("lt", "Lithuanian/Lietuvių", false, true);
    public final static Language LATVIAN = new Language("lv", "Latvian/Latviešu valoda", false, true);
    public final static Language SLOVAK = new Language("sk", "Slovak/Slovenský", true);
    public final static Language SWEDISH = new Language("sv", "Swedish/Svenska", false);
    public final static Language TURKISH = new Language("tr", "Turkish/Türkçe", true);
    /**
     * Has no country, so it matches any pt locale, including pt_BR, while PORTUGUESE_BR matches
     * only pt_BR.
     */
    public final static Language PORTUGUESE = new Language("pt", "Portuguese/Português", true);
    public final static Language SERBIAN = new Language("sr", "Serbian/Srpski", true, true);
    public final static Language KOREAN = new Language("ko", "Korean/한국어", false, true);
    public final static Language GEORGIAN = new Language("ka", "Georgian/ქართული ენ", true);
    public final static Language PERSIAN = new Language("fa", "Persian/Farsi", false, true);
    public final static Language MACEDONIAN = new Language("mk", "Macedonian/Македонски", false, true);

    /**
     * The order written here does not survive, because the static block below sorts this array in
     * place; it runs after these initializers because static code runs in textual order.
     */
    public final static Language[] ALL_LANGUAGES = {ENGLISH, ARABIC, CHINESE_TRADITIONAL, CHINESE_SIMPLIFIED, BULGARIAN, CZECH, DANISH, CROATIAN, GERMAN, GREEK, ESTONIAN, FINNISH, FRENCH, HEBREW,
            HUNGARIAN, ITALIAN, HEBREW_IW, DUTCH, POLISH, LITHUANIAN, LATVIAN, PORTUGUESE_BR, ROMANIAN, RUSSIAN, SLOVENIAN, SLOVAK, SWEDISH,
            SPANISH, UKRAINIAN, TURKISH, CATALAN, INDONESIAN_IN, INDONESIAN, PORTUGUESE, SERBIAN, KOREAN, GEORGIAN, PERSIAN,
            MACEDONIAN};

    static {
        // English first, the rest alphabetically by display name
        Arrays.sort(ALL_LANGUAGES, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Language l1 = (Language) lhs;
                Language l2 = (Language) rhs;
                // English always sorts first; all other names compare by String.compareTo. Equal
                // names such as the two Portuguese, Indonesian or Hebrew entries compare as 0, and
                // since Arrays.sort on objects is stable they keep their order from the array
                // literal, for example PORTUGUESE_BR before PORTUGUESE.
                return l1.displayName.startsWith("English") ? -1 : (l2.displayName.startsWith("English") ? 1 :
                        l1.displayName.compareTo(l2.displayName));
            }
        });
    }

    /**
     * Builds code plus "_" plus country when a country is set, for example "zh_TW" for
     * CHINESE_TRADITIONAL and "en" for ENGLISH.
     */
    public String getLocaleTag() {
        StringBuilder builder = new StringBuilder();
        builder.append(code);
        if(!TextUtils.isEmpty(country)) {
            builder.append("_").append(country);
        }
        return builder.toString();
    }

    /**
     * Example: PORTUGUESE matches Locale("pt", "PT") because it has no country, while
     * PORTUGUESE_BR rejects it because "BR" differs from "PT".
     */
    public boolean matchesLocale(Locale locale) {
        if(code.equalsIgnoreCase(locale.getLanguage())) {
            if(TextUtils.isEmpty(country)) {
                return true;
            }
            if(!TextUtils.isEmpty(country) && country.equalsIgnoreCase(locale.getCountry())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The identity check comes first, then the same rule as matchesLocale against the other
     * Language's fields. The rule is one-sided: PORTUGUESE.matchesLanguage(PORTUGUESE_BR) is true,
     * but the reverse is false, because "BR".equalsIgnoreCase(null) is false.
     */
    public boolean matchesLanguage(Language phoneLanguage) {
        if(this == phoneLanguage) {
            return true;
        }
        if(code.equalsIgnoreCase(phoneLanguage.code)) {
            if(TextUtils.isEmpty(country)) {
                return true;
            }
            if(!TextUtils.isEmpty(country) && country.equalsIgnoreCase(phoneLanguage.country)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Produces, for example, "Serbian/Srpski (sr)".
        return displayName + " (" + getLocaleTag() + ")";
    }

    /**
     * The shared cache filled by the first getPreferredLanguages call and never rebuilt
     * afterwards.
     */
    public static List<Language> preferredLanguages;

    /**
     * The list is built once, in sorted order, holding only visible entries. Every caller gets the
     * same list instance, so changes made by one caller show in all later results and in
     * isLocaleSupported.
     */
    public static synchronized List<Language> getPreferredLanguages() {
        if(preferredLanguages == null) {
            preferredLanguages = new ArrayList<Language>();
            for(Language l : ALL_LANGUAGES) {
                if(l.visible) {
                    preferredLanguages.add(l);
                }
            }
        }
        return preferredLanguages;
    }

    /**
     * Example: Locale("sv") gives false because SWEDISH is not visible. Locale("zh", "CN") also
     * gives false: CHINESE_SIMPLIFIED is hidden, and CHINESE_TRADITIONAL requires TW.
     */
    public static synchronized boolean isLocaleSupported(Locale locale) {
        if(locale == null) {
            return false;
        }
        for(Language l : getPreferredLanguages()) {
            if(l.matchesLocale(locale)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new array on each call, in sorted ALL_LANGUAGES order, including hidden entries.
     * For SERBIAN with both flags set the result is "Serbian/Srpski (sr) - partial".
     */
    public static String[] getDisplayNames(boolean localeDecorate, boolean partialDecorate) {
        String[] displayLanguages = new String[ALL_LANGUAGES.length];

        for(int i=0 ;i< ALL_LANGUAGES.length; i++) {
            Language l = ALL_LANGUAGES[i];
            StringBuilder builder = new StringBuilder();
            builder.append(l.displayName);
            if(localeDecorate)
                builder.append(new StringBuilder(" (").append(l.getLocaleTag()).append(")").toString());
            if(partialDecorate)
                if (l.partial)
                    builder.append(" - partial");
            displayLanguages[i] = builder.toString();
        }
        return displayLanguages;
    }

    /**
     * Shares its indices with getDisplayNames, so an index picked from the display names maps to
     * the tag at the same index.
     */
    public static String[] getAllNames() {
        if (allNames == null) {
            allNames = new String[ALL_LANGUAGES.length];
            for(int i=0 ;i< ALL_LANGUAGES.length; i++) {
                Language l = ALL_LANGUAGES[i];
                allNames[i] = l.getLocaleTag();
            }


        }
        return allNames;
    }

}
