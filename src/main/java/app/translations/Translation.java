/*
 * Describes one translation entry: its locale name and code, a completion percentage and a
 * relative URL, with annotations naming each stored field. equals and hashCode depend on the
 * locale code alone. getLocale turns that code into a cached java.util.Locale, which
 * TranslationSet.findTranslation uses.
 */
package app.translations;

import java.util.Locale;

import app.common.utils.system.android.parcelable.ParcelableClass;
import app.common.utils.system.android.parcelable.ParcelableField;

@ParcelableClass(name = Translation.translationTag)
public class Translation
{
    public static final String translationTag = "translation";

    @ParcelableField(name = "localeName")
    public String localeName;

    @ParcelableField(name = "localeCode")
    public String localeCode;

    @ParcelableField(name = "progress")
    public double progress;

    @ParcelableField(name = "url")
    public String url;

    /**
     * Cache filled lazily by getLocale; it carries no annotation, so it is not among the stored
     * fields.
     */
    public java.util.Locale locale;

    public Translation()
    {

    }

    public void setLocaleCode(String locale)
    {
        this.localeCode = locale;
    }

    public void setLocaleName(String localeName)
    {
        this.localeName = localeName;
    }

    public String getLocaleName()
    {
        return localeName;
    }

    public double getProgress()
    {
        return progress;
    }

    public String getUrl()
    {
        return url;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Translation that = (Translation) o;

        // Two entries are equal when their locale codes match, whatever their name, progress or
        // URL; localeCode must be non-null here and in hashCode.
        return localeCode.equals(that.localeCode);
    }

    public boolean isComplete()
    {
        // Progress is a percentage, so only exactly 100 counts as complete.
        return progress == 100;
    }

    @Override
    public int hashCode()
    {
        return localeCode.hashCode();
    }

    @Override
    public String toString()
    {
        return "Translation{" +
                "localeName='" + localeName + '\'' +
                ", code='" + localeCode + '\'' +
                ", progress=" + progress +
                ", url='" + url + '\'' +
                '}';
    }

    public Translation(String localeName, String code, double progress, String url)
    {
        this.localeName = localeName;
        this.localeCode = code;
        this.progress = progress;
        this.url = url;
    }

    public void setProgress(double progress)
    {
        this.progress = progress;
    }

    public String getLocaleCode()
    {
        return localeCode;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public java.util.Locale getLocale()
    {
        if (locale == null)
        {
            // Codes are split on '-'. "pt-rBR" gives language "pt" and country "rBR", and the
            // leading 'r' is then dropped to give "BR". "de" gives language "de" and an empty
            // country. Three or more parts leave both empty.
            String[] s = localeCode.split("-");
            String language = "";
            String country = "";
            if (s.length == 1)
            {
                language = s[0];
            }
            else if (s.length == 2)
            {
                language = s[0];
                country = s[1];
                if(country.startsWith("r"))
                {
                    country = country.substring(1);
                }
            }
            // The Locale is cached, so later changes to localeCode do not update it.
            locale = new java.util.Locale(language, country);
        }
        return locale;
    }
}
