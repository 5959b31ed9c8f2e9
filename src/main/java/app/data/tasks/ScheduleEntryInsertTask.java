/*
 * Inserts a collection of schedule entries as new rows, giving each the current time as its
 * creation date before its create call. ScheduleCreateAction runs it through callBatchTasks right
 * after creating the parent schedule, and the call returns null.
 */
package app.data.tasks;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collection;
import java.util.concurrent.Callable;

public class ScheduleEntryInsertTask
    implements Callable<Object> {
  public final Collection<ScheduleEntryDb> entries;
  public final RuntimeExceptionDao dao;

  public ScheduleEntryInsertTask(ScheduleActionFactory.ScheduleCreateAction scheduleCreateAction, Collection<ScheduleEntryDb> collection, RuntimeExceptionDao runtimeExceptionDao) {
    this.entries = collection;
    this.dao = runtimeExceptionDao;
  }

  @Override
  public Object call() {
    for (DatabaseObject databaseObject : this.entries) {
      databaseObject.setCreationDateOnNow();
      this.dao.create(databaseObject);
    }
    return null;
  }
}
