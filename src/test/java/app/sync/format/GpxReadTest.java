/*
 * Parses small GPX documents with the JDK DOM parser and hands the root element to GpxFile. The
 * tests then check the track type, the split into segments and points, and each point's
 * coordinates, elevation and time. A third test calls DateParser directly with whole seconds,
 * milliseconds, an offset, short fractions, empty input and text it must reject.
 */
package app.sync.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.sync.format.date.DateParser;
import app.sync.format.gpx.GpxFile;
import app.sync.format.gpx.GpxPoint;
import app.sync.format.gpx.GpxSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class GpxReadTest {

    /**
     * Two segments: the first holds two points 10.5 s apart, and the second holds one point five
     * minutes after the very first point.
     */
    private static final String GPX = "<?xml version=\"1.0\"?><gpx><trk><type>RUNNING</type>"
            + "<trkseg><trkpt lat=\"52.1\" lon=\"21.0\"><ele>100.0</ele><time>2020-05-01T10:00:00Z</time></trkpt>"
            + "<trkpt lat=\"52.2\" lon=\"21.1\"><ele>101.5</ele><time>2020-05-01T10:00:10.500Z</time></trkpt></trkseg>"
            + "<trkseg><trkpt lat=\"52.3\" lon=\"21.2\"><ele>99.0</ele><time>2020-05-01T10:05:00Z</time></trkpt></trkseg>"
            + "</trk></gpx>";

    @Test
    public void gpxTrackIsReadWithItsSegmentsPointsAndTimes() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(GPX.getBytes(StandardCharsets.UTF_8)));
        // GpxFile reads the whole track from the root gpx element; the first constructor argument
        // is null here.
        GpxFile file = new GpxFile(null, document.getDocumentElement());

        assertEquals("RUNNING", file.getTrackType());
        assertEquals(2, file.track.segments.size());
        GpxSegment first = file.track.segments.get(0);
        assertEquals(2, first.points.size());
        GpxPoint point = first.points.get(1);
        assertEquals(52.2, point.lat, 1e-9);
        assertEquals(21.1, point.lon, 1e-9);
        assertEquals(101.5, point.ele, 1e-9);
        assertEquals(DateParser.parse("2020-05-01T10:00:10.500Z"), point.time);
        // 10:00:10.500 minus 10:00:00 is 10 500 ms, so the fraction of a second survives as
        // milliseconds.
        assertEquals(10500, point.time.getTime() - first.points.get(0).time.getTime());
        // The second segment's point is at 10:05:00, which is 5 × 60 000 = 300 000 ms after the
        // first point, so times keep counting from one segment to the next.
        assertEquals(300000, file.track.segments.get(1).points.get(0).time.getTime() - first.points.get(0).time.getTime());
    }

    @Test
    public void pointsWithoutElevationOrOnTheEquatorAreKept() throws Exception {
        // Neither point has an ele element and the first lies at latitude 0.0; both must still be
        // read as points.
        String gpx = "<?xml version=\"1.0\"?><gpx><trk><trkseg>"
                + "<trkpt lat=\"0.0\" lon=\"21.0\"><time>2020-05-01T10:00:00Z</time></trkpt>"
                + "<trkpt lat=\"0.1\" lon=\"21.1\"><time>2020-05-01T10:00:10Z</time></trkpt>"
                + "</trkseg></trk></gpx>";
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8)));
        GpxFile file = new GpxFile(null, document.getDocumentElement());

        assertEquals(2, file.track.segments.get(0).points.size());
    }

    @Test
    public void dateParserTakesEachTimestampFormAndRejectsOthers() throws Exception {
        long seconds = DateParser.parse("2020-05-01T10:00:00Z").getTime();
        assertEquals(seconds + 500, DateParser.parse("2020-05-01T10:00:00.500Z").getTime());
        // 12:00 at +02:00 is 10:00 UTC, so the offset is taken off and the same instant results.
        assertEquals(seconds, DateParser.parse("2020-05-01T12:00:00+02:00").getTime());
        // one or two fraction digits are tenths and hundredths
        assertEquals(seconds + 500, DateParser.parse("2020-05-01T10:00:00.5Z").getTime());
        // ".12" counts as 12 hundredths, which is 120 ms and not 12 ms.
        assertEquals(seconds + 120, DateParser.parse("2020-05-01T10:00:00.12Z").getTime());
        // Empty input gives null rather than an exception; only text that is not a timestamp
        // throws ParseException.
        assertNull(DateParser.parse(""));
        try {
            DateParser.parse("May 1st");
            fail();
        } catch (ParseException expected) {
        }
    }
}
