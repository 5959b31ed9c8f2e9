/*
 * Holds one dated speed and altitude sample for a chart, with a flag for marking it filtered.
 */
package app.workout.stats.chart;

import app.text.TextBuilder;

import java.util.Date;

public class ChartSample {
    public Date date;
    public float speed;
    public float altitude;

    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean filtered = false;

    public ChartSample(Date date, float speed, float altitude) {
        this.date = date;
        this.speed = speed;
        this.altitude = altitude;
    }

    @Override
    public String toString() {
        return TextBuilder.startBuilder("Entry{date=").append(date)
                .append(", speed=").append(speed)
                .append(", altitude=").append(altitude)
                .append('}').toString();
    }
}
