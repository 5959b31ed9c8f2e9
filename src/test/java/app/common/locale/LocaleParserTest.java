/*
 * Checks that LocaleParser maps locale names, given as strings or as Locale objects, to Locales
 * with two-letter codes.
 */
package app.common.locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The TTS screen's reading of engine locale names into two-letter locales. */
@RunWith(RobolectricTestRunner.class)
public class LocaleParserTest {

    @Test
    public void threeLetterCodesFromAVoiceCheckBecomeTwoLetterOnes() {
        // Three-letter language and country codes become two-letter ones, and a trailing part
        // after the country is dropped, so deu-DEU-female gives de_DE.
        assertEquals(new Locale("en", "US"), new LocaleParser("eng-USA").getLocale());
        assertEquals(new Locale("de", "DE"), new LocaleParser("deu-DEU-female").getLocale());
    }

    @Test
    public void twoLetterAndLanguageOnlyNamesStayAsTheyAre() {
        assertEquals(new Locale("pt", "BR"), new LocaleParser("pt_BR").getLocale());
        assertEquals(new Locale("fr"), new LocaleParser("fr").getLocale());
        assertEquals(new Locale("it", "IT"), new LocaleParser(new Locale("ita", "ITA")).getLocale());
    }
}
