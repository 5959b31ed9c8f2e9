/*
 * Holds the ordered points of one GPX trkseg, built from a stored workout stage or from a trkseg
 * element, and writes them back as a trkseg element. The stage constructor pads the stage's start
 * and end times with copies of the first and last location's coordinates. The element constructor
 * drops points that have no usable time or position.
 */
package app.sync.format.gpx;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GpxSegment implements Iterable<GpxPoint> {
    public ArrayList<GpxPoint> points = new ArrayList<GpxPoint>();


    public GpxSegment(WorkoutStageDb stage) {
        Date stageStart = new Date(stage.getTime());
        Date stageEnd = new Date(stage.getEndTime());

        List<WorkoutLocationDb> locations = stage.getLocationsList();
        int size = locations.size();
        WorkoutLocationDb last = null;
        for (int i = 0; i < size; i++) {
            WorkoutLocationDb loc = locations.get(i);
            // A leading point is added only when the stage start is set and earlier than the first
            // location. For example, start 1000, locations at 2000 and 5000 and end 9000 give
            // points at 1000, 2000, 5000 and 9000.
            if (i == 0 && stageStart.getTime() > 0 && stageStart.getTime() < loc.getTime())
                points.add(new GpxPoint(stageStart, loc.getAltitude(), loc.getLongitude(), loc.getLatitude()));
            points.add(new GpxPoint(loc));
            last = loc;
        }

        // An empty location list leaves last null, so a stage with no locations yields no points
        // at all.
        if (last != null && stageEnd.getTime() > last.getTime())
            points.add(new GpxPoint(stageEnd, last.getAltitude(), last.getLongitude(), last.getLatitude()));
    }


    public Element toXml(Document gpx) {
        Element trksegmentElm = gpx.createElement("trkseg");
        for (GpxPoint point : points)
            trksegmentElm.appendChild(point.toXml(gpx));
        return trksegmentElm;
    }

    @Override
    public Iterator<GpxPoint> iterator() {
        return points.iterator();
    }


    public GpxSegment(Element parent) throws ParseException {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            // Every element child is parsed as a point whatever its tag, while text and other node
            // types are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element trkpt = (Element) node;
                GpxPoint point = new GpxPoint(trkpt);

                boolean addPoint = true;
                if (point.time == null || point.time.getTime() == 0)
                    addPoint = false;

                // A point whose latitude and longitude are both exactly 0 is dropped. Elevation is
                // not checked, so points that had no ele element are kept.
                if (point.lon == 0 && point.lat == 0)
                    addPoint = false;

                if (addPoint)
                    points.add(point);
            }
        }
    }
}
