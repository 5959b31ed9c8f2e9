/*
 * Wraps a parsed GPX document. The constructor reads only the first trk element below parent into
 * a GpxTrack, and getTrackType returns that track's type text or null.
 */
package app.sync.format.gpx;

import app.tracker.control.AppContext;

import java.text.ParseException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GpxFile {
    public GpxTrack track;
    public AppContext context;

    public GpxFile(AppContext context, Element parent) throws ParseException {
        this.context = context;
        NodeList trackNodeList = parent.getElementsByTagName("trk");
        Element trackElement = (Element) trackNodeList.item(0);
        track = new GpxTrack(trackElement);
    }

    public String getTrackType() {
        return this.track != null ? this.track.type : null;
    }
}
