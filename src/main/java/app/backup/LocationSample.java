/*
 * Holds one speed, time and altitude reading; the index argument is not stored.
 */
package app.backup;

public class LocationSample {
    public float speed;
    public long time;
    public float altitude;

    public LocationSample(int index, float speed, long time, float altitude) {
        this.speed = speed;
        this.time = time;
        this.altitude = altitude;
    }
}
