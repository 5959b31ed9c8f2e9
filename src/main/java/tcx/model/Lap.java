/*
 * Maps a lap with its timing, totals and trackpoints, and converts between it and a workout stage.
 * The WorkoutStageDb constructor builds trackpoints and a cumulative distance from the stage's
 * locations for export. toWorkoutStage goes the other way for import, rebuilding locations and
 * per-point speeds from positioned trackpoints.
 */
package tcx.model;

import android.location.Location;

import app.calories.CalorieCalculator;
import app.tracker.control.AppContextImpl;
import app.xmlmapping.XmlAttribute;
import app.xmlmapping.XmlElement;
import app.xmlmapping.XmlList;
import app.xmlmapping.XmlRoot;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@XmlRoot(name = Lap.TAG)
public class Lap {
  public static final String TAG = "Lap";

  @XmlAttribute(name = "StartTime", fieldConverter = UtcDateConverter.class)
  public Date startTime;

  @XmlElement(name = "TotalTimeSeconds")
  public double totalTimeSeconds;

  @XmlElement(name = "DistanceMeters")
  public float distanceMeters;

  @XmlElement(name = "Calories")
  public float calories;

  @XmlElement(name = "Intensity")
  public String intensity;

  @XmlElement(name = "TriggerMethod")
  public String triggerMethod;

  /**
   * Trackpoints are the element children of the Track element that AppUtils.findFirstElement
   * locates under the lap; when writing, one Track wrapper is created.
   */
  @XmlList(childTag = Trackpoint.TAG, objectClass = Trackpoint.class, parentTag = "Track")
  public List<Trackpoint> trackPoints = new ArrayList<Trackpoint>();

  /**
   * Needed by XmlMapper for reflective creation.
   */
  public Lap() {
  }

  public Lap(WorkoutStageDb workoutStageDb) {
    List<WorkoutLocationDb> locs = workoutStageDb.getLocationsList();
    startTime = new Date(workoutStageDb.getTime());
    totalTimeSeconds = (workoutStageDb.getEndTime() - workoutStageDb.getTime()) / 1000;
    Location currLocation, prevLocation = null;
    float dist = 0;
    // Each trackpoint carries the running distance up to its point, so the first gets 0 and the
    // last equals the lap total.
    for (WorkoutLocationDb loc : locs) {
      currLocation = loc.toLocation();

      if (prevLocation != null) {
        dist += prevLocation.distanceTo(currLocation);
      }

      trackPoints.add(new Trackpoint(loc, dist));
      prevLocation = currLocation;
    }

    distanceMeters = dist;

    WorkoutDb workoutDb = workoutStageDb.getSession();
    // A lap in a single-stage workout takes the whole workout's calories; otherwise they are
    // estimated from activity type, lap distance and stage duration. Both paths drop the fraction
    // through the int cast.
    if (workoutDb.getStagesList().size() == 1) {
      calories = (int) workoutDb.getCalories();
    } else {
      CalorieCalculator calorieCalculator = new CalorieCalculator(AppContextImpl.instance);
      calories = (int) calorieCalculator
          .computeCalories(workoutDb.getActivityType(), distanceMeters,
              workoutStageDb.getDuration());
    }
  }

  public Float getCalories() {
    return calories;
  }

  public float getDistanceMeters() {
    return distanceMeters;
  }

  public String getIntensity() {
    return intensity;
  }

  public Date getStartTime() {
    return startTime;
  }

  public double getTotalTimeSeconds() {
    return totalTimeSeconds;
  }

  public List<Trackpoint> getTrackPoints() {
    return trackPoints;
  }

  public String getTriggerMethod() {
    return triggerMethod;
  }

  public WorkoutStageDb toWorkoutStage() {
    WorkoutStageDb workoutStageDb = new WorkoutStageDb();
    // Requires startTime, which parsing sets from the StartTime attribute when present.
    workoutStageDb.setTime(startTime.getTime());

    Location prevLocation = null;
    for (Trackpoint trackpoint : trackPoints) {
      // Trackpoints without a Position are skipped, so they neither become locations nor break the
      // chain of speeds.
      if (trackpoint.hasPosition()) {
        WorkoutLocationDb workoutLocationDb = new WorkoutLocationDb();
        workoutLocationDb.setTime(trackpoint.getTime().getTime());
        workoutLocationDb.setAltitude(trackpoint.getAltitudeMeters());
        workoutLocationDb.setLongitude(trackpoint.getLongitude());
        workoutLocationDb.setLatitude(trackpoint.getLatitude());

        Location location = workoutLocationDb.toLocation();

        if (prevLocation != null) {
          long time = location.getTime() - prevLocation.getTime();
          float dist = prevLocation.distanceTo(location);

          // Speed is metres over seconds between consecutive positioned points, e.g. 25 m in 5000
          // ms gives 5 m/s; the first point and zero gaps leave speed unset.
          if (dist > 0 && time > 0) {
            workoutLocationDb.setSpeed(dist / (time / 1000f));
          }
        }

        workoutStageDb.addLocation(workoutLocationDb);

        prevLocation = location;
      }
    }

    // End time is set only when at least one trackpoint had a position.
    if (prevLocation != null) {
      workoutStageDb.setEndTime(prevLocation.getTime());
    }

    return workoutStageDb;
  }
}
