/*
 * Checks that the enum, boolean and integer preference types save to the default shared
 * preferences under their key, read their default until a value is stored, and read what another
 * instance with the same key saved.
 */
package app.preference.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTypesTest {

    /**
     * The Robolectric application, whose default shared preferences all three preference types
     * read and write here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void enumPreferenceStoresOrdinalAndFallsBackToDefault() {
        EnumPreference<TimeUnit> unit = new EnumPreference<>("unit", TimeUnit.class, TimeUnit.SECONDS);
        assertFalse(unit.isStored(context));
        assertEquals(TimeUnit.SECONDS, unit.load(context));
        unit.save(context, TimeUnit.HOURS);
        assertTrue(unit.isStored(context));
        // A fresh instance with the same key reads HOURS, so the value lives in shared preferences
        // and not in the object.
        assertEquals(TimeUnit.HOURS, new EnumPreference<>("unit", TimeUnit.class, TimeUnit.SECONDS).load(context));
        // Null is stored as -1 and an ordinal out of range reads as the default.
        unit.save(context, null);
        assertEquals(TimeUnit.SECONDS, unit.load(context));
        // 99 is written straight to the key, past TimeUnit's seven constants, so load has to fall
        // back to the default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("unit", 99).commit();
        assertEquals(TimeUnit.SECONDS, unit.load(context));
    }

    @Test
    public void booleanPreferenceReadsDefaultUntilSaved() {
        BooleanPreference flag = new BooleanPreference("flag", Boolean.TRUE);
        assertTrue(flag.load(context));
        flag.save(context, Boolean.FALSE);
        // A new instance still reads FALSE even though its default is TRUE, because a stored value
        // wins over the default.
        assertFalse(new BooleanPreference("flag", Boolean.TRUE).load(context));
    }

    @Test
    public void integerPreferenceKeepsDefaultUntilSavedAndReadsAnyInstance() {
        IntegerPreference count = new IntegerPreference("count", 1);
        assertFalse(count.isStored(context));
        assertEquals(Integer.valueOf(1), count.load(context));
        // Saving 0, which differs from the default 1, shows that isStored and load report the
        // stored zero rather than the default.
        count.save(context, 0);
        assertTrue(count.isStored(context));
        assertEquals(Integer.valueOf(0), new IntegerPreference("count", 1).load(context));
    }
}
