/*
 * Top-level document object whose class annotation gives the root tag, namespace and schema
 * location that toXml writes. It holds activities under an Activities element and converts them to
 * and from workout records, one per activity in list order.
 */
package tcx.model;

import app.xmlmapping.XmlList;
import app.xmlmapping.XmlRoot;

import com.drabedex.sportstracker.data.workout.WorkoutDb;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

@XmlRoot(
    name = TrainingCenterDatabase.TAG,
    namespaceURI = "http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2",
    schemaLocation = "http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2 " +
        "http://www.garmin.com/xmlschemas/TrainingCenterDatabasev2.xsd"
)
public class TrainingCenterDatabase {
  public static final String TAG = "TrainingCenterDatabase";

  /**
   * Only element children of the Activities element become activities; on write, one Activities
   * wrapper is always created.
   */
  @XmlList(parentTag = "Activities", childTag = Activity2.TAG, objectClass = Activity2.class)
  public List<Activity2> activities = new ArrayList<Activity2>();

  public TrainingCenterDatabase() {
  }

  public TrainingCenterDatabase(Element element) {
  }

  public void addActivity(WorkoutDb workoutDb) {
    activities.add(new Activity2(workoutDb));
  }

  public List<WorkoutDb> toWorkoutDbs() {
    List<WorkoutDb> workoutDbs = new ArrayList<WorkoutDb>();
    for (Activity2 activity : activities) {
      workoutDbs.add(activity.toWorkoutDb());
    }

    return workoutDbs;
  }

  public List<Activity2> getActivities() {
    return activities;
  }
}
