/*
 * Checks RunnableQueue. Enqueuing a KeyedRunnable replaces one already queued under the same id,
 * and runAll runs what is queued and empties the queue, so a second runAll runs nothing.
 */
package app.task.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunnableQueueTest {

    private final List<String> ran = new ArrayList<>();

    /**
     * Builds a runnable keyed by id that appends its name to ran when it runs, so the test can see
     * which runnables ran and in what order.
     */
    private KeyedRunnable event(int id, String name) {
        return new KeyedRunnable(id) {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Test
    public void queuedEventsKeepTheNewestPerIdAndRunOnceInOrder() {
        RunnableQueue queue = new RunnableQueue();
        queue.enqueue(event(1, "old sync state"));
        queue.enqueue(event(2, "error"));
        queue.enqueue(event(1, "new sync state"));
        queue.runAll();
        // "error" runs first: the newer runnable for id 1 goes after id 2 instead of taking the
        // old one's place.
        assertEquals(List.of("error", "new sync state"), ran);
        assertFalse(queue.iterator().hasNext());
        queue.runAll();
        assertEquals(2, ran.size());
    }
}
