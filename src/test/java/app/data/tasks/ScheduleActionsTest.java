/*
 * Runs the schedule actions from ScheduleActionFactory against a SyncService built by Robolectric
 * and a freshly emptied database, then checks their effects through the DAOs. setUp opens the
 * emptied database and creates the service, and tearDown destroys the service and releases the
 * database, so no rows carry over between tests. Every action reaches the service through the run
 * helper before it executes.
 */
package app.data.tasks;

import android.content.Context;

import app.db.FreshDatabase;
import app.db.TrackerDatabase;
import app.sync.SyncTask;
import app.workout.export.ScheduleBackup;

import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Schedule actions run by the sync service: create with entries, list, delete entries. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActionsTest {
    private ServiceController<SyncService> controller;
    private TrackerDatabase db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        db = FreshDatabase.open(context);
        controller = Robolectric.buildService(SyncService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
        FreshDatabase.close();
    }

    /**
     * Each task needs its service field set before execute, so this binds it to the controller's
     * running service and returns whatever execute returns.
     */
    private <P, R> R run(SyncTask<P, R> task, P param) throws Exception {
        task.service = controller.get();
        return task.execute(param);
    }

    @Test
    public void createsListsUpdatesAndRemovesASchedule() throws Exception {
        assertTrue(run(new ScheduleActionFactory.ScheduleCreateAction(), new ScheduleDb()));

        // Clearing the cache makes the list query read the rows back from the database instead of
        // handing out cached objects.
        db.clearCache();
        List<ScheduleDb> listed = run(new ScheduleActionFactory.ScheduleListQueryAction(), null);
        assertEquals(1, listed.size());
        ScheduleDb schedule = listed.get(0);
        schedule.addScheduleEntry(new ScheduleEntryDb(new Date(1000L), "Mon"));
        schedule.addScheduleEntry(new ScheduleEntryDb(new Date(2000L), "Tue"));
        // The update data holds schedules to save and entries to delete; here the listed schedule
        // is saved with its two new entries, and nothing is deleted.
        assertTrue(run(new ScheduleActionFactory.ScheduleUpdateAction(),
                new ScheduleBackup.ScheduleData(listed, Collections.<ScheduleEntryDb>emptyList())));
        db.clearCache();
        List<ScheduleEntryDb> entries = new ArrayList<>(db.getScheduleDao().queryForAll().get(0).getScheduleEntries());
        assertEquals(2, entries.size());

        // deleting one entry keeps the schedule; deleting the last one removes it and queues the removal
        assertTrue(run(new ScheduleActionFactory.ScheduleUpdateAction(),
                new ScheduleBackup.ScheduleData(Collections.<ScheduleDb>emptyList(), entries.subList(0, 1))));
        assertEquals(1, db.getScheduleDao().countOf());
        assertTrue(run(new ScheduleActionFactory.ScheduleUpdateAction(),
                new ScheduleBackup.ScheduleData(Collections.<ScheduleDb>emptyList(), entries.subList(1, 2))));
        assertEquals(0, db.getScheduleDao().countOf());
        assertEquals(0, db.getScheduleEntryDao().countOf());
        // Removing the last entry also deleted the schedule, and the sync manager now holds one
        // pending object for that removal.
        assertEquals(1, controller.get().syncManager.pendingObjects.size());
    }
}
