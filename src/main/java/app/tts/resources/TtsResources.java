/*
 * Supplies text for speech in the current language. setLocale picks a Language for the locale,
 * falling back to English, and then refreshes both resolvers. The string resolver gets a map from
 * each base string id to its translated id. The plural resolver gets the language suffix and the
 * plural rules. The lookup methods read those, using the base resource wherever no translation is
 * found, and getPluralString picks a plural category from the number and then finds the resource
 * named after that category and language.
 */
package app.tts.resources;

import android.text.TextUtils;

import app.callbacks.AppCallbacks;
import app.locale.Language;
import app.tts.resources.plurals.PluralCategory;
import app.tts.resources.plurals.PluralResolver;
import app.tts.resources.plurals.PluralRules;
import app.tts.strings.TtsStringIds;
import app.core.common.resources.text.holder.ContextHolder;

import java.util.Locale;

public class TtsResources implements AppCallbacks
{
    public static final Language DEFAULT_LANGUAGE = Language.ENGLISH;

    public TtsStringIds stringResolver;
    public PluralResolver pluralResolver;
    public Language language = DEFAULT_LANGUAGE;

    public TtsResources(ContextHolder app)
    {
        this.stringResolver = new TtsStringIds(app);
        this.pluralResolver = new PluralResolver(app);
    }

    /**
     * Built from DEFAULT_LANGUAGE, not from the current language field, so it does not change
     * after setLocale; the country part is dropped when empty.
     */
    public static Locale getLocale()
    {
        return TextUtils.isEmpty(DEFAULT_LANGUAGE.country) ?
                new Locale(DEFAULT_LANGUAGE.code) :
                new Locale(DEFAULT_LANGUAGE.code, DEFAULT_LANGUAGE.country);
    }

    public void setLocale(Locale locale)
    {
        // Nothing is rebuilt when the current language already matches the locale.
        if (!language.matchesLocale(locale))
        {
            if (Language.isLocaleSupported(locale))
            {
                Language found = null;
                // The first entry in Language.ALL_LANGUAGES that matches wins.
                for (Language l : Language.ALL_LANGUAGES)
                    if (l.matchesLocale(locale))
                    {
                        found = l;
                        break;
                    }
                language = found;
            }
            else
                language = DEFAULT_LANGUAGE;

            // Message text is built but not logged
            new StringBuilder("TtsResources - change language = ").append(language.getLocaleTag()).toString();

            TtsStringIds ids = stringResolver;
            Language stringsLanguage = language;
            // The id map is rebuilt only when the resolver's language differs, so repeated calls
            // for the same language do no work.
            if (!ids.locale.matchesLanguage(stringsLanguage))
            {
                ids.locale = stringsLanguage;
                ids.languageCode = ids.locale.getLocaleTag().toLowerCase();
                // After this loop, every id in ttsIds has an entry, mapped either to itself or
                // to its translation.
                ids.resourceIds.clear();
                for (int resId : TtsStringIds.ttsIds)
                {
                    // For English each id maps to itself, since the base resources serve as the
                    // English text.
                    if ("en".equalsIgnoreCase(ids.languageCode))
                        ids.resourceIds.put(resId, resId);
                    else
                    {
                        // Translated strings are named "<name>_<language>"
                        String name = ids.context.getResources().getResourceName(resId) + "_" + ids.languageCode;
                        int identifier = ids.resources.getIdentifier(name, "string", ids.packageName);
                        if (identifier == 0)
                        {
                            // Message text is built but not logged
                            new StringBuilder("No translation = ").append(ids.context.getResources().getResourceName(resId))
                                    .append(" for ").append(ids.languageCode).toString();
                            // A missing translation maps to the base id, which keeps the map
                            // complete.
                            ids.resourceIds.put(resId, resId);
                        }
                        else
                            ids.resourceIds.put(resId, identifier);
                    }
                }
            }

            PluralResolver plurals = pluralResolver;
            Language pluralsLanguage = language;
            if (!plurals.language.matchesLanguage(pluralsLanguage))
            {
                plurals.language = pluralsLanguage;
                plurals.languageSuffix = plurals.language.getLocaleTag().toLowerCase();
                // Rules are looked up by language code, so languages sharing a code share a rule
                // set.
                plurals.rules = PluralResolver.RULES_BY_LANGUAGE.get(plurals.language.code);
            }
        }
    }

    public String getString2(int resId)
    {
        TtsStringIds ids = stringResolver;
        int translatedId = ids.toTtsStringId(resId);
        String string;
        // A result of 0 means there is no translated id, and the base resource is read instead.
        if (translatedId == 0)
        {
            // Message text is built but not logged
            new StringBuilder("Don't have string = ").append(ids.context.getResources().getResourceName(resId))
                    .append(" for ").append(ids.languageCode).toString();
            string = ids.context.getString(resId);
        }
        else
            string = ids.context.getString(translatedId);
        return string;
    }

    public String getFormattedString(int resId, Object... objects)
    {
        TtsStringIds ids = stringResolver;
        int translatedId = ids.toTtsStringId(resId);
        String string;
        if (translatedId == 0)
        {
            // Message text is built but not logged
            new StringBuilder("Don't have string = ").append(ids.context.getResources().getResourceName(resId))
                    .append(" for ").append(ids.languageCode).toString();
            // Resources.getString with arguments fills the text's format specifiers from objects.
            string = ids.context.getResources().getString(resId, objects);
        }
        else
            string = ids.context.getResources().getString(translatedId, objects);
        return string;
    }

    public String getPluralString(int resId, int number, Object... objects)
    {
        PluralResolver plurals = pluralResolver;
        PluralCategory category = PluralCategory.OTHER;
        // Rules are tried in slot order and the first match wins; empty slots are skipped, and
        // OTHER stays when nothing matches. With the Russian rules, for example, 21 matches ONE
        // and 12 matches MANY.
        for (PluralRules.PluralRule rule : plurals.rules.rules)
        {
            if (rule != null && rule.matches(number))
            {
                category = rule.category;
                break;
            }
        }
        // Plural strings are named "<name>_<category>", followed by "_<language>" for other languages than English
        String name = plurals.resources.getResourceEntryName(resId) + "_" + category.name().toLowerCase();
        String fullName = !Language.ENGLISH.matchesLanguage(plurals.language) ? name + "_" + plurals.languageSuffix : name;
        int identifier = plurals.resources.getIdentifier(fullName, "string", plurals.packageName);
        // getIdentifier returns 0 when no resource has that name, so the base resource is used.
        if (identifier == 0)
            identifier = resId;
        // The number only chooses the category; to appear in the text it must also be passed in
        // objects. String.format formats with the default locale.
        return String.format(plurals.contextHolder.getContext().getString(identifier).toString(), objects);
    }
}
