/*
 * Checks the language list and locale handling. The display names and codes returned by Language
 * share indices, and isLocaleSupported accepts only some language and country pairs.
 * LocaleContextWrapper applies a chosen locale both to the wrapped context and to the JVM default.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * JUnit builds a new instance for each test, so this holds the default from before each test;
     * it is restored afterwards because wrapContext changes the default, as the last test asserts.
     */
    private final Locale savedDefault = Locale.getDefault();

    @After
    public void restoreDefaultLocale() {
        Locale.setDefault(savedDefault);
    }

    @Test
    public void languageListNamesAndCodesShareIndices() {
        String[] names = Language.getDisplayNames(true, true);
        String[] codes = Language.getAllNames();
        assertEquals(Language.ALL_LANGUAGES.length, codes.length);
        assertEquals("en", codes[0]);
        for (int i = 0; i < codes.length; i++) {
            // Each display name contains its code in parentheses at the same index, for example
            // "(en)" in the name at index 0.
            assertTrue(names[i], names[i].contains("(" + codes[i] + ")"));
        }
        // The name for zh_CN is expected to end with the partial marker.
        int simplified = java.util.Arrays.asList(codes).indexOf("zh_CN");
        assertTrue(names[simplified].endsWith(" - partial"));
    }

    @Test
    public void onlyVisibleLanguagesWithMatchingCountrySupportALocale() {
        assertTrue(Language.isLocaleSupported(new Locale("de", "AT")));
        assertTrue(Language.isLocaleSupported(new Locale("zh", "TW")));
        // Simplified Chinese is hidden and the traditional entry wants country TW.
        assertFalse(Language.isLocaleSupported(new Locale("zh", "CN")));
        // Swedish with country SE is expected to be unsupported, and null is rejected rather than
        // throwing.
        assertFalse(Language.isLocaleSupported(new Locale("sv", "SE")));
        assertFalse(Language.isLocaleSupported(null));
    }

    @Test
    public void wrappedContextUsesTheChosenLocale() {
        Context app = RuntimeEnvironment.getApplication();
        Locale chosen = new Locale("pt", "BR");
        Context wrapped = LocaleContextWrapper.wrapContext(app, chosen);
        assertEquals(chosen, wrapped.getResources().getConfiguration().getLocales().get(0));
        // Wrapping also sets the process default locale, which is why restoreDefaultLocale runs
        // after each test.
        assertEquals(chosen, Locale.getDefault());
    }
}
