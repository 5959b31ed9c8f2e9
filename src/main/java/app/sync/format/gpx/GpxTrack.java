/*
 * Represents a GPX trk as a type string plus segments. A track is built from a stored workout,
 * with one segment per stage, or from a trk element. It is written back as a type element followed
 * by its trkseg elements.
 */
package app.sync.format.gpx;

import app.util.AppUtils;

import com.drabedex.sportstracker.data.workout.WorkoutDb;
import com.drabedex.sportstracker.data.workout.WorkoutStageDb;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GpxTrack implements Iterable<GpxSegment> {
    public ArrayList<GpxSegment> segments = new ArrayList<GpxSegment>();
    public String type;

    /**
     * Creates from db
     *
     * @param activity activity
     */
    public GpxTrack(WorkoutDb activity) {

        for (WorkoutStageDb stage : activity.getStages()) {
            this.segments.add(new GpxSegment(stage));
        }
        if (activity.getActivityType() != null) {
            // Stores the enum constant name, which ActivityTypeMapper.fromString maps back
            // case-insensitively.
            this.type = activity.getActivityType().name();
        }
    }

    public Element toXml(Document gpx) {
        Element trk = gpx.createElement("trk");
        Element typeElm = gpx.createElement("type");
        // The type element is appended even when type is null.
        typeElm.setTextContent(this.type);
        trk.appendChild(typeElm);

        for (GpxSegment segment : this.segments)
            trk.appendChild(segment.toXml(gpx));

        return trk;
    }


    @Override
    public Iterator<GpxSegment> iterator() {
        return segments.iterator();
    }


    public GpxTrack(Element element) throws ParseException {
        this.type = AppUtils.getElementText(element, "type");

        // getElementsByTagName searches all descendants, so every trkseg under this element is
        // read in document order.
        NodeList trackSegList = element.getElementsByTagName("trkseg");
        for (int i = 0; i < trackSegList.getLength(); i++) {
            Element trkSegElm = (Element) trackSegList.item(i);
            GpxSegment segment = new GpxSegment(trkSegElm);
            segments.add(segment);
        }
    }
}
