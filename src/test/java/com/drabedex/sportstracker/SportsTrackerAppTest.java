/*
 * Robolectric creates the manifest's application and runs its onCreate before the test, so this
 * test only checks what onCreate left behind. That is a core that is also the AppSettings
 * singleton and has general settings loaded, translations, the tracker database registered as the
 * default helper, and an empty workout table.
 */
package com.drabedex.sportstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.core.common.resources.text.holder.AppSettings;
import app.database.DatabaseHelper;
import app.db.TrackerDatabase;
import app.translations.AppTranslations;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportsTrackerAppTest {

    @Test
    public void onCreateWiresTheDatabaseCoreAndTranslations() throws Exception {
        // The cast holds only while the manifest names SportsTrackerApp as the application class.
        SportsTrackerApp app = (SportsTrackerApp) RuntimeEnvironment.getApplication();

        assertNotNull(app.getCore());
        assertSame(app.getCore(), AppSettings.getInstance());
        assertNotNull(app.getCore().getSettings().generalSettings);
        assertNotNull(AppTranslations.getInstance());
        // The tracker database opens through the helper that onCreate registered.
        assertEquals(TrackerDatabase.class, DatabaseHelper.getDefault().getClass());
        // The count is zero because each Robolectric test starts with a new database.
        assertEquals(0, DatabaseHelper.getClassDao(WorkoutDb.class).countOf());
    }
}
