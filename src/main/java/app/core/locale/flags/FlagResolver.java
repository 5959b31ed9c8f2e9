package app.core.locale.flags;

import java.util.Locale;

/**
 * Names the flag drawable of a locale code: "flag_" and the code in lower case, with every
 * character other than a letter or a digit as "_" (e.g. "pt-BR" gives "flag_pt_br").
 */
public class FlagResolver {
    public static String getFlagName(String localeCode) {
        return "flag_" + localeCode.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
    }
}
