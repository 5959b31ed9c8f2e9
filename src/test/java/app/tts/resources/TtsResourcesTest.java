/*
 * Checks TtsResources: English plural prompts, the switch to Russian plural rules with a fall back
 * to the base string when no Russian prompt exists, and the fall back to English for a locale it
 * does not support. setUp builds fresh resources on the application context for each test.
 */
package app.tts.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.locale.Language;
import app.maps.StringResourceIds;
import app.maps.TtsIds;
import app.tracker.control.AppContextImpl;
import app.tts.resources.plurals.PluralResolver;

@RunWith(RobolectricTestRunner.class)
public class TtsResourcesTest {

    private TtsResources resources;

    @Before
    public void setUp() {
        resources = new TtsResources(new AppContextImpl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void englishPluralsPickOneOrOtherForm() {
        // The count is passed twice; English picks the singular for 1 and the plural for 0 and 2.
        assertEquals("1 hour", resources.getPluralString(TtsIds.tts_hour, 1, 1));
        assertEquals("2 minutes", resources.getPluralString(TtsIds.tts_minute, 2, 2));
        assertEquals("0 seconds", resources.getPluralString(TtsIds.tts_second, 0, 0));
    }

    @Test
    public void switchingLanguageTakesItsRulesAndFallsBackToBaseStrings() {
        resources.setLocale(new Locale("ru"));
        assertSame(Language.RUSSIAN, resources.language);
        assertSame(PluralResolver.RULES_BY_LANGUAGE.get("ru"), resources.pluralResolver.rules);
        // The plural lookup also takes "ru" as its language suffix.
        assertEquals("ru", resources.pluralResolver.languageSuffix);
        // no Russian prompt in the app: the base string is spoken
        String base = RuntimeEnvironment.getApplication().getString(StringResourceIds.tts_pause);
        assertEquals(base, resources.getString2(StringResourceIds.tts_pause));
    }

    @Test
    public void unsupportedLocaleFallsBackToEnglish() {
        resources.setLocale(new Locale("ru"));
        // Switching to an unsupported locale after Russian leaves no Russian state behind.
        resources.setLocale(new Locale("xx"));
        assertSame(Language.ENGLISH, resources.language);
        // After the fall back, English plural rules apply again, so 1 gives "1 second".
        assertEquals("1 second", resources.getPluralString(TtsIds.tts_second, 1, 1));
    }
}
