/*
 * Deletes, through one DAO, every schedule entry listed in a ScheduleData's entries collection.
 * ScheduleUpdateAction hands this Callable to callBatchTasks. The call always returns null, and an
 * empty collection deletes nothing.
 */
package app.data.tasks;

import com.drabedex.sportstracker.data.schedule.ScheduleEntryDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.concurrent.Callable;

import app.workout.export.ScheduleBackup;

public class ScheduleEntryDeleteTask
    implements Callable<Object> {
  public final ScheduleBackup.ScheduleData scheduleData;
  public final RuntimeExceptionDao dao;

  public ScheduleEntryDeleteTask(ScheduleActionFactory.ScheduleUpdateAction scheduleUpdateAction, ScheduleBackup.ScheduleData scheduleData, RuntimeExceptionDao runtimeExceptionDao) {
    this.scheduleData = scheduleData;
    this.dao = runtimeExceptionDao;
  }

  @Override
  public Object call() {
    for (ScheduleEntryDb scheduleEntryDb : this.scheduleData.entries) {
      this.dao.delete(scheduleEntryDb);
    }
    return null;
  }
}
