/*
 * Inserts every goal of one schedule as a new row, first stamping each goal with the current time
 * as its creation date. It runs as a Callable that ScheduleCreateAction hands to the DAO's
 * callBatchTasks, so the inserts run as one batch.
 */
package app.data.tasks;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.schedule.ScheduleDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.concurrent.Callable;

public class GoalInsertTask
    implements Callable<Object> {
  public final ScheduleDb schedule;
  public final RuntimeExceptionDao dao;

  public GoalInsertTask(ScheduleActionFactory.ScheduleCreateAction scheduleCreateAction, ScheduleDb scheduleDb, RuntimeExceptionDao runtimeExceptionDao) {
    this.schedule = scheduleDb;
    this.dao = runtimeExceptionDao;
  }

  @Override
  public Object call() {
    for (DatabaseObject databaseObject : this.schedule.getGoals()) {
      databaseObject.setCreationDateOnNow();
      this.dao.create(databaseObject);
    }
    return null;
  }
}
