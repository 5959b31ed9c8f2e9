/*
 * Style ids mirrored from R.style under the same names; the workout themes come as a Default and
 * Night pair, with a matching Dialog pair.
 */
package app.strings;

/**
 * Styles and themes, in res/values/frame.xml.
 */
public final class StyleRes {
    public static final int drabedexDialog = R.style.drabedexDialog;
    public static final int WorkoutThemeDefault = R.style.WorkoutThemeDefault;
    public static final int WorkoutThemeNight = R.style.WorkoutThemeNight;
    public static final int WorkoutDialogThemeDefault = R.style.WorkoutDialogThemeDefault;
    public static final int WorkoutDialogThemeNight = R.style.WorkoutDialogThemeNight;
    public static final int CustomShowcaseTheme2 = R.style.CustomShowcaseTheme2;
}
