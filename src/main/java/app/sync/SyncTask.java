/*
 * Base for sync tasks run with a SyncService, giving subclasses the TrackerDatabase reached
 * through that service's storage.
 */
package app.sync;

import app.db.TrackerDatabase;
import app.task.service.Task2;

import com.drabedex.sportstracker.core.synchronize.SyncService;

public abstract class SyncTask<Param, Result> extends Task2<Param, Result, SyncService>
{
    public TrackerDatabase getSyncManager()
    {
        return service.getStorage().getAnalytics();
    }
}
