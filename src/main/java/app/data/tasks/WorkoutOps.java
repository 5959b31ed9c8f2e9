/*
 * Holds the workout tasks run through the sync service: loading one workout with its stage
 * locations, listing photo places, totalling distance, duration and calories, saving or updating a
 * workout, building chart samples and cutting a workout into distance or time splits. Each nested
 * task extends SyncTask, receives one argument in execute and casts it to the type it needs. The
 * load, places and save tasks first call syncClasses for WorkoutDb before using the DAOs from
 * getSyncManager. The static saveWorkout writes the workout row before its children and is shared
 * by the save task.
 */
package app.data.tasks;

import android.content.Context;
import android.text.TextUtils;

import app.backup.LocationSample;
import app.backup.SplitItem;
import app.backup.SplitList;
import app.backup.TypedPair;
import app.backup.WorkoutEntry;
import app.db.TrackerDatabase;
import app.report.format.AppServices;
import app.sync.SyncTask;
import app.sync.task.TaskContext;
import app.sync.task.TaskProvider;
import app.workout.export.ReportTask;
import app.workout.stats.chart.ChartCalculator;
import app.workout.stats.chart.ChartData;
import app.workout.stats.chart.ChartEntry;
import app.workout.stats.chart.ChartLocation;
import app.workout.stats.chart.ChartSample;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.places.PlaceDb;
import com.drabedex.sportstracker.data.places.PlacesDb;
import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutGoalResultDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;
import com.drabedex.units.Time;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.LazyForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WorkoutOps extends TaskProvider implements ReportTask {

    /**
     * Loads one workout by the Integer id passed to execute and walks its stages so that every
     * lazy location collection is opened before the workout is returned.
     */
    public static class LoadWorkoutTask extends SyncTask {
        @Override
        public Object execute(Object workoutId) {
            SyncService syncService = (SyncService) this.service;
            syncService.syncClasses(new Class[]{WorkoutDb.class});
            RuntimeExceptionDao<WorkoutDb, Integer> workoutsDao = getSyncManager().getWorkoutsDao();
            // Clearing the object cache makes queryForId read the row again instead of handing
            // back an instance already held in memory.
            workoutsDao.getObjectCache().clearAll();
            WorkoutDb workout = workoutsDao.queryForId((Integer) workoutId);
            Iterator it = workout.getStages().iterator();
            while (it.hasNext()) {
                // Only lazy collections need touching; a null or eager collection is skipped.
                Collection<WorkoutLocationDb> coll = ((WorkoutStageDb) it.next()).getLocations();
                // Touch lazy collections so the locations get loaded
                if (coll != null && (coll instanceof LazyForeignCollection)) {
                    ((LazyForeignCollection) coll).iterator();
                }
            }
            return workout;
        }
    }

    /**
     * Builds a PlacesDb from the stored photos, newest date first; the argument of execute is not
     * used.
     */
    public static class PlacesTask extends SyncTask {
        @Override
        public Object execute(Object emptyTask) throws SQLException {
            SyncService syncService = (SyncService) this.service;
            syncService.syncClasses(new Class[]{WorkoutDb.class});
            syncService.triggerSync();
            QueryBuilder<WorkoutPhotoDb, Integer> queryBuilder = getSyncManager().getWorkoutPhotoDao().queryBuilder();
            // orderBy with false sorts the date column descending, so the most recent photos are
            // visited first.
            queryBuilder.orderBy("date", false);
            List<WorkoutPhotoDb> photos = queryBuilder.query();
            PlacesDb placesDb = new PlacesDb();
            for (WorkoutPhotoDb photoDb : photos) {
                PlaceDb placeDb = new PlaceDb(photoDb);
                // Photos whose local file does not exist are skipped, so the result can hold fewer
                // places than there are photo rows.
                if (placeDb.getFile((Context) this.service).exists()) {
                    placesDb.addPlace(placeDb);
                }
            }
            return placesDb;
        }
    }

    /**
     * Sums distance, duration and calories over all workout rows with one raw query and returns
     * them with the row count; the argument of execute is not used.
     */
    public static class WorkoutTotalsTask extends SyncTask {
        @Override
        public Object execute(Object emptyTask) throws SQLException {
            long totalDuration = 0;
            int workoutCount = 0;
            float totalDistance = 0.0f;
            float totalCalories = 0.0f;

            // The raw query returns every column as a string, possibly null, in the order
            // distance, duration, calories, which the row indexes below depend on.
            GenericRawResults<String[]> results = getSyncManager()
                    .getWorkoutsDao()
                    .queryRaw("SELECT distance, duration, calories FROM workouts");

            for (String[] row : results.getResults()) {
                // TextUtils.isEmpty is true for null and for an empty string, so a missing value
                // adds nothing; a non-numeric string makes the parse throw NumberFormatException
                // out of execute.
                if (!TextUtils.isEmpty(row[0])) {
                    float distance = Float.parseFloat(row[0]);
                    // Only positive values are summed, so zero or negative stored values leave the
                    // totals unchanged.
                    if (distance > 0.0f) {
                        totalDistance += distance;
                    }
                }

                if (!TextUtils.isEmpty(row[1])) {
                    long duration = Long.parseLong(row[1]);
                    if (duration > 0L) {
                        totalDuration += duration;
                    }
                }

                if (!TextUtils.isEmpty(row[2])) {
                    float calories = Float.parseFloat(row[2]);
                    if (calories > 0.0f) {
                        totalCalories += calories;
                    }
                }

                // Every row counts, even one with no usable value. Example: rows (1200, 600000,
                // 80) and (null, 300000, -5) give count 2, distance 1200, duration 900000 and
                // calories 80.
                workoutCount++;
            }

            return new LocationSample(workoutCount, totalDistance, totalDuration, totalCalories);
        }
    }

    public WorkoutOps(TaskContext taskContext) {
        super(taskContext);
    }

    /**
     * Writes a workout and all its children through the given database. The workout row goes first
     * so it exists before stages, locations, goal results and photos are linked to it; each child
     * group is written in its own callBatchTasks run. createIfNotExists leaves an already stored
     * workout row as it is, while the child tasks use createOrUpdate.
     */
    public static void saveWorkout(WorkoutDb workout, TrackerDatabase database) {
        RuntimeExceptionDao<WorkoutDb,Integer> workoutsDao = database.getWorkoutsDao();
        workout.setCreationDateOnNow();
        workoutsDao.createIfNotExists(workout);
        RuntimeExceptionDao<WorkoutStageDb,Integer> stagesDao = database.getStagesDao();
        RuntimeExceptionDao<WorkoutLocationDb,Integer> locationsDao = database.getWorkoutLocationDao();
        stagesDao.callBatchTasks(new SaveStagesTask(workout, stagesDao, locationsDao));
        RuntimeExceptionDao<WorkoutGoalResultDb,Integer> goalResultsDao = database.getWorkoutGoalResultDao();
        goalResultsDao.callBatchTasks(new SaveGoalResultsTask(workout, goalResultsDao));
        RuntimeExceptionDao<WorkoutPhotoDb,Integer> photosDao = database.getWorkoutPhotoDao();
        photosDao.callBatchTasks(new SavePhotosTask(workout, photosDao));
        // Image copying is queued only when the workout has at least one photo.
        if (!workout.getPhotos().isEmpty()) {
            SyncService.queueImageCopy();
        }
        StLog.production("Database - workout saved");
    }

    /**
     * Chooses by id: a positive id is treated as an already stored workout and only its row is
     * updated, while any other id saves the whole workout with saveWorkout between a SAVING and a
     * SAVED broadcast. Both paths queue an upload and return true.
     */
    public static class UpdateOrSaveWorkoutTask extends SyncTask {
        @Override
        public Object execute(Object workout) {
            WorkoutDb workoutDb = (WorkoutDb) workout;
            if (workoutDb.getId() > 0) {
                ((SyncService) this.service).syncClasses(new Class[]{WorkoutDb.class});
                RuntimeExceptionDao<WorkoutDb, Integer> dao = getSyncManager().getWorkoutsDao();
                workoutDb.setModificationDateOnNow();
                // Only the workout row is written on this path; stages, locations, goal results
                // and photos are not saved again.
                dao.update(workoutDb);
                ((SyncService) this.service).queueUpload(workoutDb);
                StLog.production("Database - workout updated");
                return true;
            } else {
                // SAVED is broadcast only after saveWorkout returns; if a DAO call throws, SAVING
                // stays the last status broadcast.
                WorkoutStatus.broadcastStatus((Context) this.service, workoutDb, WorkoutStatus.SAVING);
                ((SyncService) this.service).syncClasses(new Class[]{WorkoutDb.class});
                WorkoutOps.saveWorkout(workoutDb, getSyncManager());
                ((SyncService) this.service).queueUpload(workoutDb);
                WorkoutStatus.broadcastStatus((Context) this.service, workoutDb, WorkoutStatus.SAVED);
                return true;
            }
        }
    }

    /**
     * Turns a workout's map points into chart samples: time is stepped in whole seconds from zero
     * to the workout duration, grouped into entries of ten seconds, points are placed into the
     * entry whose second reaches their duration stamp, and each entry yields one sample from its
     * speed and altitude.
     */
    public static class MapSegmentsTask extends SyncTask {
        @Override
        public Object execute(Object workout) {
            ChartCalculator calc = new ChartCalculator();
            List<ChartSample> samples = new ArrayList<>();
            WorkoutDb w = (WorkoutDb) workout;
            long duration = w.getDurationMillis();
            Collection<WorkoutStageDb> stages = w.getStages();
            List<WorkoutLocationDb> allLocations = w.getAllMapPoints();
            int count = allLocations.size();
            ChartData data = new ChartData();
            WorkoutLocationDb currentLoc = null;
            WorkoutStageDb currentStage = null;
            float speed = 0.0f, alt = 0.0f, speedSum = 0.0f;
            int altSum = 0;
            int locIdx = -1;
            ChartLocation loc = null;
            ChartEntry currentEntry = null;

            // With no map points no entry is created and an empty list is returned, whatever the
            // duration.
            if (!allLocations.isEmpty()) {
                for (WorkoutStageDb s : stages) {
                    s.getStartDurationStamp();
                }

                // i is the offset in milliseconds. Example: a 25000 ms workout visits 0, 1000, up
                // to 25000 and opens entries at 0, 10000 and 20000, giving three samples.
                for (int i = 0; i <= duration; i += 1000) {
                    // Start a new chart entry every 10 seconds
                    if (currentEntry == null || ((long) i) - currentEntry.getStartTime() >= 10000) {
                        currentEntry = new ChartEntry(data, data.entries.size(), i);
                        // The previous last entry is updated to i before the new one is appended,
                        // so it ends where the new entry starts.
                        if (!data.entries.isEmpty()) {
                            data.entries.get(data.entries.size() - 1).onUpdate(i);
                        }
                        data.entries.add(currentEntry);
                    }

                    currentEntry.onUpdate(i);

                    float pointAlt;
                    // currentLoc is null when no point is pending, at the start or after a search
                    // found nothing usable; the search resumes from locIdx, so points are never
                    // revisited.
                    if (currentLoc == null) {
                        speed = Float.MIN_VALUE;
                        pointAlt = Float.MIN_VALUE;
                        currentLoc = null;

                        // Float.MIN_VALUE marks a speed or altitude not found yet; the index
                        // advances until both are set or the last point is reached. loc is the
                        // last placed point, null before any has been placed.
                        while (locIdx < count - 1 && (speed == Float.MIN_VALUE || pointAlt == Float.MIN_VALUE)) {
                            locIdx++;
                            currentLoc = calc.getLocationAt(allLocations, locIdx);
                            if (currentLoc != null) {
                                if (currentStage == null) {
                                    currentStage = currentLoc.getStage();
                                }
                                speed = calc.computeSpeed(loc, currentLoc);
                                pointAlt = calc.computeAltitude(loc, currentLoc);
                            }
                        }

                        // A pending point needs a non-negative speed; altSum then holds its
                        // duration stamp, the time at which it is placed, and speedSum its speed.
                        // Otherwise the previous altitude is carried forward and no point is
                        // pending.
                        if (currentLoc != null && speed >= 0.0f) {
                            altSum = currentLoc.getDurationStamp();
                            speedSum = speed;
                        } else {
                            pointAlt = alt;
                            currentLoc = null;
                        }
                    } else {
                        pointAlt = alt;
                    }

                    // A pending point is placed at the first whole second at or after its stamp,
                    // and at most one point is placed per second, so points less than a second
                    // apart move to later seconds.
                    if (currentLoc != null && i >= altSum) {
                        loc = new ChartLocation(altSum, speedSum, pointAlt, currentLoc);
                        currentEntry.locations.add(loc);
                        ChartData chartDataRef = currentEntry.data;
                        // index is the point's position in the chart-wide point list, across all
                        // entries.
                        loc.index = chartDataRef.points.size();
                        chartDataRef.points.add(loc);

                        // firstPoint keeps the entry's point with the highest speed and lastPoint
                        // the one with the lowest.
                        if (currentEntry.firstPoint == null || loc.speed > currentEntry.firstPoint.speed) {
                            currentEntry.firstPoint = loc;
                        }
                        if (currentEntry.lastPoint == null || loc.speed < currentEntry.lastPoint.speed) {
                            currentEntry.lastPoint = loc;
                        }

                        currentEntry.speedSum += speedSum;
                        currentEntry.altitudeSum += pointAlt;

                        // locationCount grows only for points with a speed under 0.25.
                        if (speedSum < 0.25f) {
                            currentEntry.locationCount++;
                        }

                        // Look ahead to the next usable location
                        speed = Float.MIN_VALUE;
                        alt = Float.MIN_VALUE;
                        currentLoc = null;

                        while (locIdx < count - 1 && (speed == Float.MIN_VALUE || alt == Float.MIN_VALUE)) {
                            locIdx++;
                            currentLoc = calc.getLocationAt(allLocations, locIdx);
                            if (currentLoc != null) {
                                // When the next point belongs to a stage with a different time,
                                // loc is cleared, so its speed and altitude are computed without a
                                // previous point from the earlier stage.
                                if (currentStage.getTime() != currentLoc.getStage().getTime()) {
                                    currentStage = currentLoc.getStage();
                                    loc = null;
                                }
                                speed = calc.computeSpeed(loc, currentLoc);
                                alt = calc.computeAltitude(loc, currentLoc);
                            }
                        }

                        // If no usable point remains, alt keeps the last placed altitude and the
                        // top branch searches again from locIdx on the next second.
                        if (currentLoc != null && speed >= 0.0f) {
                            altSum = currentLoc.getDurationStamp();
                            speedSum = speed;
                        } else {
                            alt = pointAlt;
                            currentLoc = null;
                        }
                    } else {
                        alt = pointAlt;
                    }
                }
            }

            // One sample per entry in order; the Date is built from getStartTime, the same value
            // compared with the millisecond offset i above.
            for (ChartEntry entry : data.entries) {
                float avgSpeed = entry.getSpeed();
                float avgAlt = entry.getAltitude();
                samples.add(new ChartSample(new Date(entry.getStartTime()), avgSpeed, avgAlt));
            }

            return samples;
        }
    }

    /**
     * Cuts a workout into splits of a fixed distance or a fixed time, chosen by the pair's mode.
     * When a split boundary falls inside the segment between two points, the segment's distance
     * and time are shared out at its constant speed. Returns null when the workout or the pair is
     * null, and an empty list of the chosen mode for an empty workout.
     */
    public static class SplitsTask extends SyncTask {
        @Override
        public Object execute(Object pair) {
            WorkoutEntry wp = (WorkoutEntry) pair;
            WorkoutDb w = wp.workout;
            TypedPair p = wp.entry;
            SplitList result = null;
            SplitItem currentSplit;

            if (w != null && p != null) {
                if (p.mode == SplitList.SplitMode.DISTANCE) {
                    // The target distance is converted to meters, the unit in which point
                    // distances are summed.
                    double targetDist = (Double) p.value.convertTo(AppServices.getFormatterSet().meter).getValue();
                    result = new SplitList(SplitList.SplitMode.DISTANCE);

                    if (!w.isEmpty()) {
                        currentSplit = null;

                        for (WorkoutStageDb s : w.getStages()) {
                            if (!s.isEmpty()) {
                                long startTime = s.getStartDurationStamp();

                                WorkoutLocationDb prev = null;
                                WorkoutLocationDb loc;

                                List<WorkoutLocationDb> locs = s.getLocationsList();
                                // prev is reset for each stage, so the first point of a later
                                // stage adds no distance or time and the gap between stages is not
                                // counted.
                                for (int i = 0; i < locs.size(); i++) {
                                    loc = locs.get(i);

                                    // Only the first point of the whole workout takes this branch:
                                    // it opens the first split, charged with the time from its
                                    // stage's start to that point.
                                    if (result.isEmpty()) {
                                        startTime = loc.getDurationStamp();
                                        currentSplit = new SplitItem();
                                        currentSplit.locations.add(loc);
                                        result.splits.add(currentSplit);
                                        currentSplit.duration += loc.getDurationStamp() - s.getStartDurationStamp();
                                        currentSplit.totalDuration += loc.getDurationStamp() - s.getStartDurationStamp();
                                    } else {
                                        float dist = 0.0f;
                                        if (prev != null) {
                                            dist = prev.distanceTo(loc);
                                        }

                                        long duration = 0L;
                                        if (prev != null) {
                                            duration = loc.getDurationStamp() - startTime;
                                        }

                                        // A non-positive interval, which includes the first point
                                        // of each later stage, only moves startTime; that point's
                                        // distance is dropped and it joins no split.
                                        if (duration <= 0L) {
                                            startTime = loc.getDurationStamp();
                                        } else {
                                            double newDist = currentSplit.distance + (double)dist;
                                            // The point is added to the split it started in,
                                            // before that split may be completed below.
                                            currentSplit.addLocation(loc);

                                            // Example with a 1000 m target: a split at 900 m and a
                                            // segment of 250 m over 60000 ms give 4.1667 m/s; 100
                                            // m take 24000 ms and complete the split, and the 150
                                            // m left open a new split of 36000 ms.
                                            if (newDist > targetDist) {
                                                double speed = (double)dist / ((double)duration / 1000.0);

                                                double proc = targetDist - currentSplit.distance;
                                                double time = proc / speed * 1000.0;

                                                currentSplit.distance += proc;
                                                currentSplit.totalDistance += proc;
                                                currentSplit.duration = (long)((double)currentSplit.duration + time);
                                                currentSplit.totalDuration = (long)((double)currentSplit.totalDuration + time);

                                                // proc becomes the overshoot beyond the target,
                                                // since the open split now holds exactly targetDist.
                                                proc = newDist - currentSplit.distance;

                                                // Spread the remaining distance over new splits
                                                while (proc > 0.0) {
                                                    SplitItem next = new SplitItem();
                                                    double nextProc = Math.min(targetDist, proc);
                                                    double nextTime = nextProc / speed * 1000.0;

                                                    next.distance += nextProc;
                                                    // Cumulative distance is the number of splits
                                                    // already listed times the target plus this part,
                                                    // 1150 m in the example above; cumulative time
                                                    // builds on the previous split's total.
                                                    next.totalDistance += nextProc + (double)result.size() * targetDist;
                                                    next.duration = (long)((double)next.duration + nextTime);
                                                    next.totalDuration = (long)((double)next.totalDuration + nextTime + (double)currentSplit.totalDuration);

                                                    result.splits.add(next);
                                                    proc -= nextProc;
                                                    currentSplit = next;
                                                }
                                            } else {
                                                currentSplit.distance += (double)dist;
                                                currentSplit.totalDistance += (double)dist;
                                                currentSplit.duration += duration;
                                                currentSplit.totalDuration += duration;
                                            }

                                            startTime = loc.getDurationStamp();
                                        }
                                    }

                                    prev = loc;
                                }
                            }
                        }

                        // The last split's running totals are capped at the workout's recorded
                        // distance and duration, so they never exceed the workout's own totals.
                        if (currentSplit != null) {
                            if (currentSplit.totalDistance > w.getDistanceMeters()) {
                                currentSplit.totalDistance = w.getDistanceMeters();
                            }
                            if (currentSplit.totalDuration > w.getDurationMillis()) {
                                currentSplit.totalDuration = w.getDurationMillis();
                            }
                        }
                    }
                } else {
                    // Time mode: the Time value is read as a long and compared with millisecond
                    // differences of duration stamps.
                    long timeGap = ((Time) p.value).getValue().longValue();
                    result = new SplitList(SplitList.SplitMode.TIME);

                    if (!w.isEmpty()) {
                        WorkoutLocationDb prev = null;
                        currentSplit = null;

                        for (WorkoutStageDb s : w.getStages()) {
                            if (!s.isEmpty()) {
                                long startTime = s.getStartDurationStamp();
                                // prev is reset per stage, so each later stage's first point adds
                                // neither distance nor time.
                                prev = null;

                                for (WorkoutLocationDb loc : s.getLocationsList()) {
                                    // While the list is empty, a point only turns the time since
                                    // the previous stamp, first the stage start, into splits of at
                                    // most timeGap with no distance. Example: timeGap 60000 and a
                                    // first point 150000 ms in give splits of 60000, 60000 and
                                    // 30000 ms with totals 60000, 120000 and 150000. A point at
                                    // zero offset creates none, so the next point takes this
                                    // branch again.
                                    if (result.isEmpty()) {
                                        long dur = loc.getDurationStamp() - startTime;

                                        while (dur > 0L) {
                                            currentSplit = new SplitItem();
                                            long p2 = Math.min(timeGap, dur);
                                            dur -= p2;
                                            currentSplit.duration += p2;
                                            currentSplit.totalDuration += result.size() * timeGap + p2;
                                            result.splits.add(currentSplit);
                                        }

                                        startTime = loc.getDurationStamp();
                                    } else {
                                        float dist = 0.0f;
                                        if (prev != null) {
                                            dist = prev.distanceTo(loc);
                                        }

                                        long duration = 0L;
                                        if (prev != null) {
                                            duration = loc.getDurationStamp() - startTime;
                                        }

                                        // newDuration is what the open split would hold with this
                                        // segment; exceeding timeGap splits the segment at its
                                        // constant speed.
                                        double newDuration = currentSplit.duration + duration;
                                        currentSplit.addLocation(loc);

                                        if (newDuration > (double)timeGap) {
                                            double speed = (double)dist / ((double)duration / 1000.0);

                                            // Example: timeGap 60000, open split at 50000 ms and a
                                            // segment of 30000 ms over 120 m give 4 m/s; 10000 ms
                                            // and 40 m complete the split, and 20000 ms are left
                                            // for a new one.
                                            double step = (double)(timeGap - currentSplit.duration);
                                            double addedDist = step / 1000.0 * speed;
                                            currentSplit.distance += addedDist;
                                            currentSplit.totalDistance += addedDist;
                                            currentSplit.duration = (long)((double)currentSplit.duration + step);
                                            currentSplit.totalDuration = (long)((double)currentSplit.totalDuration + step);

                                            double remaining = newDuration - (double)currentSplit.duration;
                                            double remainingDist = (double)dist - addedDist;

                                            // Spread the remaining time over new splits
                                            while (remaining > 0.0) {
                                                SplitItem next = new SplitItem();
                                                double nextStep = Math.min((double)timeGap, remaining);
                                                remaining -= nextStep;

                                                double nextDist = remaining > 0.0 ? nextStep / 1000.0 * speed : remainingDist;

                                                next.distance += nextDist;
                                                next.totalDistance = currentSplit.totalDistance + nextDist + next.totalDistance;
                                                next.duration = (long)((double)next.duration + nextStep);
                                                // Cumulative time is the number of splits already
                                                // listed times timeGap plus this split's own time.
                                                next.totalDuration = (long)((double)(result.size() * timeGap) + nextStep + (double)next.totalDuration);

                                                result.splits.add(next);
                                                currentSplit = next;
                                            }

                                            startTime = loc.getDurationStamp();
                                        } else {
                                            currentSplit.distance += (double)dist;
                                            currentSplit.totalDistance += (double)dist;
                                            currentSplit.duration += duration;
                                            currentSplit.totalDuration += duration;
                                            startTime = loc.getDurationStamp();
                                        }
                                    }

                                    prev = loc;
                                }
                            }
                        }

                        // After the last point, the workout time beyond its stamp is added, first
                        // filling the open split up to timeGap and then opening new splits; a
                        // final remainder under 1000 ms is dropped.
                        if (prev != null) {
                            // The open split is missing when every point sat at zero offset and
                            // the list stayed empty, so an empty split is added to take the
                            // remaining time.
                            if (currentSplit == null) {
                                currentSplit = new SplitItem();
                                result.splits.add(currentSplit);
                            }
                            long totalDur = w.getDurationMillis();
                            long lastStart = prev.getDurationStamp();
                            long remaining = totalDur - lastStart;

                            // Example: timeGap 60000, an open split at 40000 ms and 95500 ms left:
                            // 20000 ms fill it, then splits of 60000 and 15500 ms follow.
                            long p2 = Math.min(remaining, timeGap - currentSplit.duration);
                            currentSplit.duration += p2;
                            currentSplit.totalDuration += p2;
                            remaining -= p2;

                            while (remaining >= 1000L) {
                                SplitItem next = new SplitItem();
                                long part = Math.min(timeGap, remaining);
                                remaining -= part;
                                next.duration += part;
                                next.totalDuration = currentSplit.totalDuration + part + next.totalDuration;

                                result.splits.add(next);
                                currentSplit = next;
                            }

                            // The same caps as in distance mode keep the last split's totals
                            // within the workout's recorded distance and duration.
                            if (currentSplit.totalDistance > w.getDistanceMeters()) {
                                currentSplit.totalDistance = w.getDistanceMeters();
                            }
                            if (currentSplit.totalDuration > w.getDurationMillis()) {
                                currentSplit.totalDuration = w.getDurationMillis();
                            }
                        }
                    }
                }
            }

            return result;
        }
    }
}
