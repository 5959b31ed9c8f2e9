package app.core.tracker.control.location.path;

import java.util.Arrays;

/**
 * Maps int keys to float values in two arrays sorted by key.
 */
public class SparseFloatMap {
    public int[] keys;
    public float[] values;
    public int size;

    public SparseFloatMap(int capacity) {
        keys = new int[capacity];
        values = new float[capacity];
    }

    public static SparseFloatMap create() {
        return new SparseFloatMap(4);
    }

    /**
     * Returns the position of key among the first size keys, or the bitwise complement of the
     * position where it would be inserted.
     */
    public static int binarySearch(int[] keys, int size, int key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midKey = keys[mid];
            if (midKey < key) {
                lo = mid + 1;
            } else if (midKey > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    public void put(int key, float value) {
        int position = binarySearch(keys, size, key);
        if (position >= 0) {
            values[position] = value;
            return;
        }
        position = ~position;
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, position, keys, position + 1, size - position);
        System.arraycopy(values, position, values, position + 1, size - position);
        keys[position] = key;
        values[position] = value;
        size++;
    }

    public void clear() {
        size = 0;
    }
}
