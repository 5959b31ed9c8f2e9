/*
 * Tests XmlMapper on small annotated classes. toXml writes a lap with its points and parseStream
 * reads it back, while raw XML strings probe the reading rules. The annotations map fields to an
 * attribute, to elements, to a nested element object, and to a list wrapped in a parent tag, with
 * UtcDateConverter converting dates to and from text. The cases cover a point with a null
 * position, a lap distance below its last trackpoint's, a lap with no Track, and a value that
 * can't be parsed.
 */
package app.xmlmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tcx.model.UtcDateConverter;

/** Round trips through the mapper with a small model shaped like a TCX lap. */
@RunWith(RobolectricTestRunner.class)
public class XmlMapperTest {

    /**
     * The root declares a namespace and schema location, yet the raw XML in the parsing tests has
     * neither and still reads.
     */
    @XmlRoot(name = "Lap", namespaceURI = "urn:test:laps", schemaLocation = "urn:test:laps laps.xsd")
    public static class TestLap {
        @XmlAttribute(name = "StartTime", fieldConverter = UtcDateConverter.class)
        public Date startTime;
        @XmlElement(name = "DistanceMeters")
        public float distanceMeters;
        @XmlElement(name = "Intensity")
        public String intensity;
        /**
         * Points sit under a Track parent, one Trackpoint element each, and the list starts empty.
         */
        @XmlList(parentTag = "Track", childTag = "Trackpoint", objectClass = TestPoint.class)
        public List<TestPoint> points = new ArrayList<>();
    }

    @XmlRoot(name = "Trackpoint")
    public static class TestPoint {
        @XmlElement(name = "Time", fieldConverter = UtcDateConverter.class)
        public Date time;
        @XmlElement(name = "Position")
        public TestPosition position;
        @XmlElement(name = "DistanceMeters")
        public float distanceMeters;
    }

    @XmlRoot(name = "Position")
    public static class TestPosition {
        @XmlElement(name = "LatitudeDegrees")
        public double latitude;
        @XmlElement(name = "LongitudeDegrees")
        public double longitude;
    }

    /**
     * Always attaches a fresh position; callers set it to null afterwards when they need a point
     * without one.
     */
    private static TestPoint point(long time, double lat, double lon, float distance) {
        TestPoint p = new TestPoint();
        p.time = new Date(time);
        p.position = new TestPosition();
        p.position.latitude = lat;
        p.position.longitude = lon;
        p.distanceMeters = distance;
        return p;
    }

    private static InputStream stream(String xml) {
        // Encodes as UTF-8, so the bytes carry the text as given.
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void writtenLapReadsBackWithSamePointsAndTimes() throws Exception {
        TestLap lap = new TestLap();
        // The lap start and the first point share one instant, and the second point is 5000 ms
        // later.
        lap.startTime = new Date(1_600_000_000_000L);
        lap.intensity = "Active";
        lap.distanceMeters = 25f;
        lap.points.add(point(1_600_000_000_000L, 52.5, 13.25, 0f));
        lap.points.add(point(1_600_000_005_000L, 52.5002, 13.2501, 25f));
        // Built with coordinates and then stripped of its position, so the round trip must give
        // back null rather than a zero position.
        TestPoint noPosition = point(1_600_000_009_000L, 0, 0, 25f);
        noPosition.position = null;
        lap.points.add(noPosition);

        String xml = XmlMapper.toXml(lap);
        // Whole seconds are written with no fraction and a Z suffix.
        assertTrue(xml, xml.contains("StartTime=\"2020-09-13T12:26:40Z\""));

        TestLap read = XmlMapper.parseStream(stream(xml), TestLap.class);
        assertEquals(lap.startTime, read.startTime);
        assertEquals("Active", read.intensity);
        assertEquals(3, read.points.size());
        // Only the first two points have positions to compare; the third is checked separately.
        // Delta 0 means coordinates and distances must match exactly.
        for (int i = 0; i < 2; i++) {
            TestPoint expected = lap.points.get(i), actual = read.points.get(i);
            assertEquals(expected.time, actual.time);
            assertEquals(expected.position.latitude, actual.position.latitude, 0);
            assertEquals(expected.position.longitude, actual.position.longitude, 0);
            assertEquals(expected.distanceMeters, actual.distanceMeters, 0);
        }
        assertEquals(noPosition.time, read.points.get(2).time);
        assertNull(read.points.get(2).position);
    }

    @Test
    public void lapDistanceTakesTheLargerOfItsOwnAndTheLastTrackpointValue() throws Exception {
        // The lap says 10.0 while the last trackpoint says 12.5, so the lap reads 12.5 and the
        // first point keeps its own 4.0.
        String xml = "<Lap StartTime=\"2020-09-13T12:26:40.500Z\"><DistanceMeters>10.0</DistanceMeters><Track>"
                + "<Trackpoint><DistanceMeters>4.0</DistanceMeters></Trackpoint>"
                + "<Trackpoint><DistanceMeters>12.5</DistanceMeters></Trackpoint></Track></Lap>";
        TestLap read = XmlMapper.parseStream(stream(xml), TestLap.class);
        assertEquals(12.5f, read.distanceMeters, 0);
        assertEquals(4.0f, read.points.get(0).distanceMeters, 0);
        // The 24-character form keeps its milliseconds.
        assertEquals(1_600_000_000_500L, read.startTime.getTime());

        // With the lap's own value raised to 30.0, above the last trackpoint's 12.5, the lap keeps
        // 30.
        xml = xml.replace("<DistanceMeters>10.0</DistanceMeters>", "<DistanceMeters>30.0</DistanceMeters>");
        assertEquals(30f, XmlMapper.parseStream(stream(xml), TestLap.class).distanceMeters, 0);
    }

    @Test
    public void lapWithoutTrackReadsWithNoPoints() throws Exception {
        // Without a Track element, the lap distance stays as written and the point list is empty,
        // not null.
        String xml = "<Lap StartTime=\"2020-09-13T12:26:40Z\"><DistanceMeters>10.0</DistanceMeters></Lap>";
        TestLap read = XmlMapper.parseStream(stream(xml), TestLap.class);
        assertEquals(10f, read.distanceMeters, 0);
        assertTrue(read.points.isEmpty());
    }

    @Test
    public void badValueFailsNamingTheElement() throws Exception {
        // LatitudeDegrees holds a word, not a number, three levels below Lap. The XmlException
        // message asserted below names Lap.
        String xml = "<Lap><Track><Trackpoint><Position><LatitudeDegrees>north</LatitudeDegrees></Position>"
                + "</Trackpoint></Track></Lap>";
        try {
            XmlMapper.parseStream(stream(xml), TestLap.class);
            // Reached only if parsing returns instead of throwing.
            fail();
        } catch (XmlException e) {
            assertEquals("Can't parse Lap", e.getMessage());
        }
    }
}
