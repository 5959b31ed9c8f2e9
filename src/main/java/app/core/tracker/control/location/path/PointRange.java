package app.core.tracker.control.location.path;

import com.drabedex.sportstracker.service.session.path.LocationPath;
import com.drabedex.sportstracker.service.session.path.LocationPoint;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The points of a path from first to last index, both included; -1 marks an empty range. Each new
 * range gets a new version, so a drawer can tell that the points have changed.
 */
public class PointRange implements Iterable<LocationPoint> {
    private static final AtomicLong VERSIONS = new AtomicLong();

    public final LocationPath path;
    public final int first;
    public final int last;
    public final long version = VERSIONS.incrementAndGet();

    public PointRange(LocationPath path, int first, int last) {
        this.path = path;
        this.first = first;
        this.last = Math.min(last, path.getPointCount() - 1);
    }

    public boolean isEmpty() {
        return first < 0 || last < first;
    }

    /** Null points are skipped. */
    @Override
    public Iterator<LocationPoint> iterator() {
        return new Iterator<LocationPoint>() {
            int index = isEmpty() ? Integer.MAX_VALUE : first;

            @Override
            public boolean hasNext() {
                while (index <= last && path.getPoint(index) == null) {
                    index++;
                }
                return index <= last;
            }

            @Override
            public LocationPoint next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return path.getPoint(index++);
            }
        };
    }
}
