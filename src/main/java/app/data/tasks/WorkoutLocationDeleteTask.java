/*
 * Deletes every location row in the given collection through one DAO and returns null.
 * WorkoutDeleteAction runs one per workout stage inside callBatchTasks, so a stage's locations are
 * removed before the stage row.
 */
package app.data.tasks;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Collection;
import java.util.concurrent.Callable;

public class WorkoutLocationDeleteTask
    implements Callable<Object> {
  public final Collection<WorkoutLocationDb> locations;
  public final RuntimeExceptionDao dao;

  public WorkoutLocationDeleteTask(WorkoutHistoryFactory.WorkoutDeleteAction workoutDeleteAction, Collection<WorkoutLocationDb> collection, RuntimeExceptionDao runtimeExceptionDao) {
    this.locations = collection;
    this.dao = runtimeExceptionDao;
  }

  @Override
  public Object call() {
    for (WorkoutLocationDb location : this.locations) {
      this.dao.delete(location);
    }
    return null;
  }
}
