/*
 * Maps one activity, with a sport attribute, a UTC start Id and its laps, and converts it both
 * ways to the app's workout records. The WorkoutDb constructor feeds export, and toWorkoutDb
 * builds an imported workout from parsed laps.
 */
package tcx.model;

import app.sync.format.ActivityTypeMapper;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutType;
import app.xmlmapping.XmlAttribute;
import app.xmlmapping.XmlElement;
import app.xmlmapping.XmlList;
import app.xmlmapping.XmlRoot;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@XmlRoot(name = Activity2.TAG)
public class Activity2 {
  public static final String TAG = "Activity";

  @XmlAttribute(name = "Sport")
  public String sport;

  @XmlElement(name = "Id", fieldConverter = UtcDateConverter.class)
  public Date id;

  /**
   * With no parentTag, laps are gathered from Lap elements at any depth under the activity.
   */
  @XmlList(childTag = Lap.TAG, objectClass = Lap.class)
  public List<Lap> laps = new ArrayList<Lap>();

  /**
   * Needed by XmlMapper, which creates instances reflectively before filling their fields.
   */
  public Activity2() {
  }

  public Activity2(WorkoutDb workoutDb) {
    id = new Date(workoutDb.getDate());

    // Only running and cycling get specific sport names; every other type exports as Other.
    if (workoutDb.getActivityType() == ActivityType.RUNNING) {
      sport = "Running";
    } else if (workoutDb.getActivityType() == ActivityType.CYCLING) {
      sport = "Biking";
    } else {
      sport = "Other";
    }

    for (WorkoutStageDb stage : workoutDb.getStages()) {
      laps.add(new Lap(stage));
    }
  }

  public WorkoutDb toWorkoutDb() {
    WorkoutDb readWorkoutDb = new WorkoutDb();

    // Totals start at zero, so a workout with no laps gets zero calories, distance and duration,
    // and the maximums never drop below zero.
    float calories = 0, distance = 0, maxSpeed = 0;
    double duration = 0, maxAltitude = 0;
    WorkoutStageDb workoutStageDb = null;
    readWorkoutDb.setImported(true);
    readWorkoutDb.setActivityType(getActivityType());
    readWorkoutDb.setWorkoutType(WorkoutType.BASIC);

    for (Lap lap : laps) {
      calories += lap.getCalories();
      distance += lap.getDistanceMeters();
      duration += lap.getTotalTimeSeconds();
      workoutStageDb = lap.toWorkoutStage();
      readWorkoutDb.addWorkoutStage(workoutStageDb);

      if (maxAltitude < workoutStageDb.getMaxAltitude()) {
        maxAltitude = workoutStageDb.getMaxAltitude();
      }

      if (maxSpeed < workoutStageDb.getMaxSpeed()) {
        maxSpeed = workoutStageDb.getMaxSpeed();
      }
    }

    readWorkoutDb.setStartTime(id.getTime());
    readWorkoutDb.setCalories(calories);
    readWorkoutDb.setDistance(distance);
    // Lap times are in seconds, while the workout keeps milliseconds: laps of 600 and 300.5
    // seconds give 900500.
    readWorkoutDb.setDuration((long) (duration * 1000));
    // Moving time is set to the full duration.
    readWorkoutDb.setMovingTime(readWorkoutDb.getDurationMillis());
    readWorkoutDb.setMaxAltitude(maxAltitude);
    readWorkoutDb.setMaxSpeed(maxSpeed);

    // End time comes from the last lap's stage, which has one only if that lap had a positioned
    // trackpoint.
    if (workoutStageDb != null) {
      readWorkoutDb.setEndTime(workoutStageDb.getEndTime());
    }

    return readWorkoutDb;
  }

  public String getSport() {
    return sport;
  }

  public ActivityType getActivityType() {
    return ActivityTypeMapper.fromString(sport);
  }
}
