package app.common.ui;

/**
 * An activity told when a hosted screen has resumed.
 */
public interface ResumeListener {
    void onHostResumed();
}
