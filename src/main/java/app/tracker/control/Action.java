package app.tracker.control;

/**
 * A named task for the BackgroundRunner; the name is also the token that cancels its pending posts.
 * Handler tokens match by identity, so the name is interned: actions built with equal names share
 * one token.
 */
public abstract class Action implements Runnable {
    public final String name;
    public final String tag;

    public Action(String name) {
        this.name = name.intern();
        this.tag = this.name;
    }
}
