/*
 * Ordered list of SplitItem objects built by either distance or time, as set by the mode given at
 * construction.
 */
package app.backup;

import java.util.ArrayList;

public class SplitList {
    public enum SplitMode {
        DISTANCE, TIME
    }

    public ArrayList<SplitItem> splits = new ArrayList<>();
    public SplitMode mode;

    public SplitMode getMode() {
        return mode;
    }

    /**
     * Both start at -1, below any real elapsed time or distance.
     */
    public long lastTimeMillis = -1;
    public double lastDistanceMeters = -1;

    public SplitList(SplitMode mode) {
        this.mode = mode;
    }

    public boolean isEmpty() {
        return splits.isEmpty();
    }

    public int size() {
        return splits.size();
    }

    public SplitItem getSplit(int index) {
        return splits.get(index);
    }
}
