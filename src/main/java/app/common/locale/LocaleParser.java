package app.common.locale;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Turns the locale names a TTS engine reports ("eng-USA", "en_US", "de", or a Voice's Locale
 * that may carry three-letter codes) into a Locale with two-letter language and country codes,
 * the form the app's language list compares against.
 */
public class LocaleParser {
    public final Locale locale;

    public LocaleParser(String code) {
        String[] parts = code.split("[-_]");
        String language = parts.length > 0 ? parts[0] : "";
        String country = parts.length > 1 ? parts[1] : "";
        this.locale = new Locale(toIso2Language(language), toIso2Country(country));
    }

    public LocaleParser(Locale locale) {
        this.locale = new Locale(toIso2Language(locale.getLanguage()), toIso2Country(locale.getCountry()));
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * "eng" gives "en"; a two-letter or unknown code is returned as it is.
     */
    private static String toIso2Language(String language) {
        if (language.length() != 3) {
            return language;
        }
        for (String iso2 : Locale.getISOLanguages()) {
            try {
                if (language.equalsIgnoreCase(new Locale(iso2).getISO3Language())) {
                    return iso2;
                }
            } catch (MissingResourceException ignore) {
            }
        }
        return language;
    }

    /**
     * "USA" gives "US"; a two-letter or unknown code is returned as it is.
     */
    private static String toIso2Country(String country) {
        if (country.length() != 3) {
            return country;
        }
        for (String iso2 : Locale.getISOCountries()) {
            try {
                if (country.equalsIgnoreCase(new Locale("", iso2).getISO3Country())) {
                    return iso2;
                }
            } catch (MissingResourceException ignore) {
            }
        }
        return country;
    }
}
