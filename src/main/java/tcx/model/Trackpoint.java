/*
 * Maps one timed track sample with an optional nested Position, an altitude and the cumulative
 * distance, built from a stored location for export.
 */
package tcx.model;

import app.xmlmapping.XmlElement;
import app.xmlmapping.XmlRoot;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

import java.util.Date;

@XmlRoot(name = Trackpoint.TAG)
public class Trackpoint {
  public static final String TAG = "Trackpoint";

  @XmlElement(name = "Time", fieldConverter = UtcDateConverter.class)
  public Date time;

  /**
   * Stays null when the parsed XML has no Position element.
   */
  @XmlElement(name = "Position")
  public Position position;

  @XmlElement(name = "AltitudeMeters")
  public float altitudeMeters;

  @XmlElement(name = "DistanceMeters")
  public float distanceMeters;

  public Trackpoint() {
  }

  /**
   * distance is the running total that Lap computes up to this point.
   */
  public Trackpoint(WorkoutLocationDb workoutLocationDb, float distance) {
    this.time = new Date(workoutLocationDb.getTime());
    this.position = new Position(workoutLocationDb);
    this.altitudeMeters = (float) workoutLocationDb.getAltitude();
    this.distanceMeters = distance;
  }

  public float getAltitudeMeters() {
    return altitudeMeters;
  }

  public float getDistanceMeters() {
    return distanceMeters;
  }

  /**
   * Dereferences position, so callers check hasPosition first, as Lap.toWorkoutStage does.
   */
  public double getLatitude() {
    return position.getLatitude();
  }

  public double getLongitude() {
    return position.getLongitude();
  }

  public Date getTime() {
    return time;
  }

  public boolean hasPosition() {
    return position != null;
  }
}
