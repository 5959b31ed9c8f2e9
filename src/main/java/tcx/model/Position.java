/*
 * Holds a latitude and longitude in degrees, read from or written to LatitudeDegrees and
 * LongitudeDegrees child elements, and copied from a stored workout location for export.
 */
package tcx.model;

import app.xmlmapping.XmlElement;
import app.xmlmapping.XmlRoot;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

@XmlRoot(name = Position.TAG)
public class Position {
  public static final String TAG = "Position";

  @XmlElement(name = "LatitudeDegrees")
  public double latitude;

  @XmlElement(name = "LongitudeDegrees")
  public double longitude;

  public Position() {
  }

  public Position(WorkoutLocationDb workoutLocationDb) {
    latitude = workoutLocationDb.getLatitude();
    longitude = workoutLocationDb.getLongitude();
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
