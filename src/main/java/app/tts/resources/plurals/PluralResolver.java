/*
 * Maps each supported language code to a shared PluralRules instance, built once in a static
 * block. It also carries the state of the active language: the Language itself, its lowercased
 * locale tag used as a suffix, and its rules. Alongside these it holds the Resources and package
 * name needed to look strings up by name.
 */
package app.tts.resources.plurals;

import android.content.Context;
import android.content.res.Resources;

import app.core.common.resources.text.holder.ContextHolder;
import app.locale.Language;
import app.tts.resources.plurals.rules.PluralRulesFull;
import app.tts.resources.plurals.rules.PluralRulesNone;
import app.tts.resources.plurals.rules.PluralRulesOneFew;
import app.tts.resources.plurals.rules.PluralRulesOneOnly;
import app.tts.resources.plurals.rules.PluralRulesPolish;
import app.tts.resources.plurals.rules.PluralRulesRomanian;
import app.tts.resources.plurals.rules.PluralRulesRussian;
import app.tts.resources.plurals.rules.PluralRulesZeroOne;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the plural rules of the current language and what is needed to look up the plural strings
 * by name; TtsResources switches the language and does the lookup.
 */
public class PluralResolver {
    /**
     * Keyed by language code, for every code in Language.ALL_LANGUAGES.
     */
    public static final Map<String, PluralRules> RULES_BY_LANGUAGE = new HashMap<>();

    static {
        // Languages in one rule family share a single instance, so any state a rule object kept
        // would be shared across all of them.
        PluralRules oneOnly = new PluralRulesOneOnly();
        // Both he and iw are listed, as are in and id below, because Java's Locale may report the
        // legacy code for Hebrew and Indonesian.
        for (String code : new String[]{"en", "bg", "ca", "da", "de", "el", "es", "et", "fi", "hu", "it", "nl",
                "sv", "tr", "ka", "he", "iw", "lv", "sl", "mk"})
            RULES_BY_LANGUAGE.put(code, oneOnly);

        PluralRules none = new PluralRulesNone();
        for (String code : new String[]{"zh", "ko", "in", "id"})
            RULES_BY_LANGUAGE.put(code, none);

        PluralRules zeroOne = new PluralRulesZeroOne();
        for (String code : new String[]{"fr", "pt", "fa"})
            RULES_BY_LANGUAGE.put(code, zeroOne);

        PluralRules oneFew = new PluralRulesOneFew();
        for (String code : new String[]{"cs", "sk"})
            RULES_BY_LANGUAGE.put(code, oneFew);

        PluralRules russian = new PluralRulesRussian();
        for (String code : new String[]{"ru", "uk", "hr", "sr", "lt"})
            RULES_BY_LANGUAGE.put(code, russian);

        RULES_BY_LANGUAGE.put("ar", new PluralRulesFull());
        RULES_BY_LANGUAGE.put("pl", new PluralRulesPolish());
        RULES_BY_LANGUAGE.put("ro", new PluralRulesRomanian());
    }

    /**
     * These initializers run after the static block, so language, languageSuffix and rules all
     * start out matching ENGLISH. Changing the language means updating all three together, since
     * nothing here keeps them in step.
     */
    public Language language = Language.ENGLISH;
    public String languageSuffix = this.language.getLocaleTag().toLowerCase();
    public PluralRules rules = RULES_BY_LANGUAGE.get(this.language.code);
    public final Resources resources;
    public final String packageName;
    public final ContextHolder contextHolder;

    /**
     * The context is read only here, so resources and packageName stay fixed even if the holder
     * later returns another context.
     */
    public PluralResolver(ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
        Context context = contextHolder.getContext();
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }
}
