package app.lifecycle;

/**
 * Shows progress while any tracked task is unfinished. Each task is a tag: started once, finished once.
 */
public interface TaskTracker {
    void startTask(Object taskTag, String message);
    void startTask(Object taskTag);
    void finishTask(Object taskTag);
}
