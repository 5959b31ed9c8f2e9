package app.core.common.resources.text.holder;

/**
 * The app-wide context holder, set when the app's context is created.
 */
public final class AppSettings {
    public static ContextHolder instance;

    private AppSettings() {
    }

    public static ContextHolder getInstance() {
        return instance;
    }
}
