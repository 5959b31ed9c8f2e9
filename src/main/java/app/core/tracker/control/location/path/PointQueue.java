package app.core.tracker.control.location.path;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Holds at most capacity elements, oldest first; adding to a full queue evicts the oldest.
 */
public class PointQueue<T> implements Iterable<T> {
    public final int capacity;
    private final ArrayDeque<T> items;

    public PointQueue(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayDeque<>(capacity);
    }

    public void add(T item) {
        push(item);
    }

    /** Returns the element evicted to make room, or null. */
    public T push(T item) {
        T removed = items.size() >= capacity ? items.pollFirst() : null;
        items.addLast(item);
        return removed;
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
