package app.strings;

/**
 * Colours of the main screen, in res/values.
 */
public final class MapColors {
    public static final int status_bar_color = R.color.status_bar_color;
    public static final int flp_fcfcxrttr = R.color.flp_fcfcxrttr;
}
