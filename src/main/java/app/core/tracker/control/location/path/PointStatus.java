package app.core.tracker.control.location.path;

/**
 * Classification of a path point. Parcels store the ordinal, so the order must not change.
 */
public enum PointStatus {
    NEW(false, false, true),
    VALID_PATH(true, true, true),
    VALID_CURVE(true, true, true),
    INVALID(false, false, false);

    public final boolean valid;
    public final boolean accepted;
    public final boolean visible;

    PointStatus(boolean valid, boolean accepted, boolean visible) {
        this.valid = valid;
        this.accepted = accepted;
        this.visible = visible;
    }
}
