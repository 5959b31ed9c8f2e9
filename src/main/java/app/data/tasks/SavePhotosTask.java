/*
 * Stamps each photo of a workout with the current creation date, links it to that workout and
 * inserts or updates its row.
 */
package app.data.tasks;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.concurrent.Callable;

public final class SavePhotosTask implements Callable {
    public final WorkoutDb workout;
    public final RuntimeExceptionDao photoDao;

    public SavePhotosTask(WorkoutDb db, RuntimeExceptionDao dao) {
        this.workout = db;
        this.photoDao = dao;
    }

    @Override
    public Object call() {
        for (WorkoutPhotoDb photo : workout.getPhotos()) {
            photo.setCreationDateOnNow();
            // The photo must point at the workout before createOrUpdate writes it.
            photo.setWorkout(workout);
            photoDao.createOrUpdate(photo);
        }
        return null;
    }
}
