/*
 * Holds keyed runnables in insertion order, at most one per equal id, and runs them in that order.
 */
package app.task.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class RunnableQueue implements Iterable<KeyedRunnable>
{

    public LinkedHashSet<KeyedRunnable> tasks = new LinkedHashSet<>();

    public RunnableQueue() {
    }

    /**
     * Removing first means a re-enqueued equal task replaces the stored one and moves to the end;
     * add alone would keep the old entry in its old position.
     */
    public synchronized void enqueue(KeyedRunnable task) {
        tasks.remove(task);
        tasks.add(task);
    }

    public synchronized void clear() {
        tasks.clear();
    }
    @Override
    public Iterator<KeyedRunnable> iterator() {
        return tasks.iterator();
    }

    /**
     * Iterates a copy, so each task can be removed from the set right after it runs without
     * disturbing the loop.
     */
    public synchronized void runAll(){
        if ( tasks.size() > 0 ) {
            ArrayList<KeyedRunnable> tasksToRun = new ArrayList<>(tasks);
            KeyedRunnable task;
            for (Iterator iter = tasksToRun.iterator(); iter.hasNext(); ) {
                task = (KeyedRunnable) iter.next();
                task.run();
                tasks.remove(task);
            }
        }

    }

}
