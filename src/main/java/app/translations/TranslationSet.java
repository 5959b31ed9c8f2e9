/*
 * Holds the list of translations with a date, annotated for storage under the given field names,
 * and wraps indexed list access for the adapter. findTranslation picks the entry for a locale by
 * matching the language first and then the country.
 */
package app.translations;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.utils.system.android.parcelable.ParcelableClass;
import app.common.utils.system.android.parcelable.ParcelableField;

@ParcelableClass(name = TranslationSet.appTranslationName)
public class TranslationSet
{
    public static final String appTranslationName = "app_translation";
    @ParcelableField(name = "date")
    public long date;

    @ParcelableField(name = "translations", listClass = Translation.class)
    public List<Translation> translations = new ArrayList<>();

    public long getDate()
    {
        return date;
    }

    public List<Translation> getTranslations()
    {
        return translations;
    }

    public boolean isEmpty()
    {
        return translations.isEmpty();
    }

    public int size()
    {
        return translations.size();
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public boolean add(Translation translation)
    {
        return translations.add(translation);
    }

    public Translation get(int index)
    {
        return translations.get(index);
    }

    public Translation findTranslation(Locale locale)
    {
        final String language = locale.getLanguage();
        final String country = locale.getCountry();

        Translation resultTranslation = null;

        for (Translation translation : translations)
        {
            final Locale tLocale = translation.getLocale();
            final String tLanguage = tLocale.getLanguage();
            final String tCountry = tLocale.getCountry();
            // Only the language decides a match, ignoring case. The first match is kept unless a
            // later entry also matches the country.
            if (tLanguage.equalsIgnoreCase(language))
            {
                if (resultTranslation == null)
                {
                    resultTranslation = translation;
                }
                else
                {
                    // For locale en_GB and the list [en-US, en-GB], en-US is taken first and then
                    // en-GB replaces it. For [en-GB, en-US], en-GB stays. If several later entries
                    // match the country, the last one wins. The method returns null when no
                    // language matches.
                    if (!TextUtils.isEmpty(tCountry) && tCountry.equalsIgnoreCase(country))
                    {
                        resultTranslation = translation;
                    }
                }
            }
        }
        return resultTranslation;
    }
}
