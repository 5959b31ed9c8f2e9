/*
 * Holds one GPX track point, with time, elevation, longitude and latitude. A point is built from a
 * trkpt element, from explicit values or from a stored workout location, and is written back as a
 * trkpt element. Times are parsed and formatted through DateParser.
 */
package app.sync.format.gpx;

import android.text.TextUtils;

import app.sync.format.date.DateParser;
import app.util.AppUtils;

import com.drabedex.sportstracker.data.workout.WorkoutLocationDb;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Trackpoint
 */
public class GpxPoint {
    public final Date time;
    public final double ele;
    public final double lon;
    public final double lat;


    public GpxPoint(Element element) throws ParseException {
        this.lat = AppUtils.getDoubleAttribute(element, "lat");
        this.lon = AppUtils.getDoubleAttribute(element, "lon");
        String eleStr = AppUtils.getElementText(element, "ele");
        // A missing or empty ele element gives elevation 0 rather than failing.
        this.ele = TextUtils.isEmpty(eleStr) ? 0 : Double.valueOf(eleStr);
        String timeStr = AppUtils.getElementText(element, "time");
        // Empty time text gives a null time, which GpxSegment then drops; unrecognised time text
        // throws ParseException out of the constructor.
        this.time = DateParser.parse(timeStr);
    }


    /**
     * Coordinates go into attributes and elevation and time into child elements, the same layout
     * the element constructor reads.
     */
    public Element toXml(Document gpx) {
        Element trkpt = gpx.createElement("trkpt");
        Attr latAttr = gpx.createAttribute("lat");
        latAttr.setValue(Double.toString(this.lat));
        trkpt.setAttributeNode(latAttr);
        Attr lonAttr = gpx.createAttribute("lon");
        lonAttr.setValue(Double.toString(this.lon));
        trkpt.setAttributeNode(lonAttr);

        Element eleElm = gpx.createElement("ele");
        eleElm.setTextContent(Double.toString(this.ele));
        trkpt.appendChild(eleElm);

        Element timeElm = gpx.createElement("time");
        // Times are written as UTC whole seconds, so a read-write round trip loses milliseconds.
        timeElm.setTextContent(DateParser.format(this.time));
        trkpt.appendChild(timeElm);
        return trkpt;
    }


    /**
     * Создает trackpoint
     *
     * @param time  время
     * @param ele   высота
     * @param lon    долгота
     * @param lat    широта
     */
    public GpxPoint(Date time, double ele, double lon, double lat) {
        this.time = time;
        this.ele = ele;
        this.lon = lon;
        this.lat = lat;
    }

    public GpxPoint(WorkoutLocationDb activity) {
        this.lat = activity.getLatitude();
        this.lon = activity.getLongitude();
        this.ele = activity.getAltitude();
        // The location's time is taken as epoch milliseconds.
        this.time = new Date(activity.getTime());
    }
}
