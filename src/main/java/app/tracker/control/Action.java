package app.tracker.control;

/**
 * A named task for the BackgroundRunner; the name is also the token that cancels its pending posts.
 */
public abstract class Action implements Runnable {
    public final String name;
    public final String tag;

    public Action(String name) {
        this.name = name;
        this.tag = name;
    }
}
