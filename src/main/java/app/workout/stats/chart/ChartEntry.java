/*
 * Represents one chart bucket of locations with lazily computed speed and altitude. getSpeed and
 * getAltitude call computeValues while the field still holds Float.MIN_VALUE. A bucket with
 * locations averages its sums. An empty one is filled by eased interpolation between the nearest
 * non-empty entries before and after it in the shared ChartData, and those neighbours are computed
 * on demand through the same getters.
 */
package app.workout.stats.chart;

import android.text.format.DateUtils;

import app.core.tracker.util.compare.EqualityCheck;

import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChartEntry {
    /**
     * Ignores the first argument and accepts any entry that has locations; used to search for
     * non-empty neighbours.
     */
    public static final EqualityCheck<ChartEntry> NON_EMPTY_FILTER = new EqualityCheck<ChartEntry>() {
        @Override
        public boolean areEqual(ChartEntry o1, ChartEntry o2) {
            return !o2.isEmpty();
        }
    };

    public int index;
    public int startTime = -1;
    public ChartData data;
    public float altitudeSum = 0.0f;
    public float speedSum = 0.0f;
    public int locationCount = 0;
    /**
     * Float.MIN_VALUE marks speed and altitude as not yet computed; -1, set for an empty entry
     * lacking a non-empty neighbour on one side, is kept and stops recomputation.
     */
    public float speed = Float.MIN_VALUE;
    public float altitude = Float.MIN_VALUE;
    public ChartLocation lastPoint;
    public ChartLocation firstPoint;
    public List<ChartLocation> locations = new ArrayList<>();

    public ChartEntry(ChartData data, int index, int startTime) {
        this.data = data;
        this.index = index;
        this.startTime = startTime;
    }

    public final void computeValues() {
        boolean isEmpty = isEmpty();

        if (isEmpty) {
            ChartEntry prev = findPrevious(NON_EMPTY_FILTER);

            EqualityCheck<ChartEntry> filter = NON_EMPTY_FILTER;
            int size = data.entries.size();
            int i = index;
            ChartEntry next;
            // Scans forward from the following index for the first non-empty entry, ending with
            // null past the last entry.
            do {
                if (++i >= size) {
                    next = null;
                    break;
                }
                next = data.getEntry(i);
            } while (!filter.areEqual(this, next));

            if (prev != null && next != null ) {
                int prevIndex = prev.index;
                int nextIndex = next.index;

                // Weight example: prev at 2, next at 6 and this entry at 3 give 0.25, eased by
                // sin(0.25 * pi / 2) to about 0.38, so speeds 4 and 8 yield about 5.53.
                float percent = (index - prevIndex) / (float)(nextIndex - prevIndex);

                // Eased interpolation between the neighbouring non-empty entries
                double div = 1.5707963267948966;
                double d = (percent * div);
                percent = (float)Math.sin(d);

                float a = prev.getSpeed();
                // A previous neighbour that is nearly stopped keeps this entry at 0 rather than
                // blending toward the next one.
                if (a < 0.25f) {
                    speed = 0.f;
                } else {
                    float b = next.getSpeed();
                    float diff = b - a;
                    if (Math.abs(diff) > 0.f) {
                        speed = a + percent * diff;
                    } else {
                        speed = a;
                    }
                }

                a = prev.getAltitude();
                // While the speed is 0, altitude is held at the previous neighbour's value.
                if (speed == 0.f) {
                    altitude = prev.getAltitude();
                } else {
                    float b = next.getAltitude();
                    float diff = b - a;
                    if (Math.abs(diff) > 0.f) {
                        altitude = a + percent * diff;
                    } else {
                        altitude = prev.getAltitude();
                    }
                }

            } else {
                // Without a non-empty neighbour on both sides, both values become -1.
                speed = -1.f;
                altitude = -1.f;
            }
            return;
        }

        if (locationCount > 1) {
            speed = 0.f;
        } else {
            speed = !locations.isEmpty()? (speedSum / locations.size()) : 0.f;
        }

        // Non-empty entries take altitudeSum divided by the location count.
        altitude = getAverageAltitude();

        // When nearly stopped, an altitude that differs by more than 64 from the previous
        // non-empty entry's average is replaced by that average; 200 after 120 differs by 80 and
        // becomes 120.
        if (speed < 0.25f) {
            ChartEntry previous = findPrevious(NON_EMPTY_FILTER);

            if (previous != null) {
                float prevAlt = previous.getAverageAltitude();
                float altDiff = altitude - prevAlt;

                if (Math.abs(altDiff) > 64f) {
                    altitude = prevAlt;
                }
            }
        }
    }

    public float getAltitude() {
        if (altitude == Float.MIN_VALUE) {
            computeValues();
        }
        return altitude;
    }

    /**
     * Returns 0 for an empty entry instead of dividing by zero.
     */
    public float getAverageAltitude() {
        if (locations.isEmpty()) {
            return 0.f;
        }
        return altitudeSum / locations.size();
    }

    public float getSpeed() {
        if (speed == Float.MIN_VALUE) {
            computeValues();
        }
        return speed;
    }

    public int getStartTime() {
        return startTime;
    }

    public ChartEntry findPrevious(EqualityCheck<ChartEntry> filter) {
        int i = index;
        while (--i >= 0) {
            ChartEntry entry = data.entries.get(i);
            if (filter.areEqual(this, entry)) {
                return entry;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return locations.isEmpty();
    }

    @Override
    public String toString() {
        return TextBuilder.startBuilder("ChartEntry{index=").append(index)
                .append(", start=").append(DateUtils.formatElapsedTime(startTime / 1000))
                .append(", locations=").append(locations.size())
                .append('}').toString();
    }

    // No-op.
    public void onUpdate(int value) {}
}
