/*
 * Writes each schedule entry with createOrUpdate, so stored rows are updated and new ones
 * inserted, after stamping the current time as its modification date. ScheduleUpdateAction runs
 * one of these per saved schedule inside callBatchTasks, and the call returns null.
 */
package app.data.tasks;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class ScheduleEntryUpsertTask
    implements Callable<Object> {
  public final Collection<ScheduleEntryDb> entries;
  public final RuntimeExceptionDao dao;

  public ScheduleEntryUpsertTask(Collection<ScheduleEntryDb> collection, RuntimeExceptionDao runtimeExceptionDao) {
    this.entries = collection;
    this.dao = runtimeExceptionDao;
  }

  @Override
  public Object call() {
    for (DatabaseObject databaseObject : this.entries) {
      databaseObject.setModificationDateOnNow();
      this.dao.createOrUpdate(databaseObject);
    }
    return null;
  }
}
