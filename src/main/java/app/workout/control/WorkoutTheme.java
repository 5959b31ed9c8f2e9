/*
 * Holds the style resources and colors for the workout screen in day or night form. create builds
 * the fixed palette for a mode, applyMode also records the mode in the static currentMode, and
 * inflaterFor clones an inflater onto a context wrapped with the theme's style.
 */
package app.workout.control;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;
import app.strings.LicenseIds;
import app.strings.StyleRes;

public class WorkoutTheme {
    public enum ThemeMode {DAY, NIGHT}

    /**
     * Field defaults are night styles, but the constructor overwrites every one of them.
     */
    public int themeRes = StyleRes.WorkoutThemeNight;
    public int dialogThemeRes = StyleRes.WorkoutDialogThemeNight;

    public ThemeMode mode;

    public int primaryColor;
    public int secondaryColor;
    public int highlightColor = 0;
    public int accentColor;
    public int shadowColor;

    /**
     * Shared across instances; changed by applyMode but not by create.
     */
    public static ThemeMode currentMode = ThemeMode.DAY;

    public WorkoutTheme(ThemeMode mode, int themeRes, int dialogThemeRes, int primaryColor, int secondaryColor, int highlightColor, int accentColor, int shadowColor) {
        this.themeRes = themeRes;
        this.dialogThemeRes = dialogThemeRes;

        this.mode = mode;

        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.highlightColor = highlightColor;
        this.accentColor = accentColor;
        this.shadowColor = shadowColor;
    }

    public LayoutInflater inflaterFor(Context base, LayoutInflater source) {
        // Views inflated through the returned clone resolve theme attributes against themeRes,
        // while the source inflater keeps its own context.
        return source.cloneInContext(new ContextThemeWrapper(base, themeRes));
    }

    public static WorkoutTheme create(ThemeMode mode) {
        // Any mode other than NIGHT, including null, gets the day palette; calling equals on the
        // constant avoids dereferencing a null mode.
        if (ThemeMode.NIGHT.equals(mode)) {

            // Colors are ARGB ints; the shadow reuses the primary RGB with a partly transparent
            // alpha, and the day palette's highlight is fully transparent.
            return new WorkoutTheme(mode,
                    StyleRes.WorkoutThemeNight,
                    StyleRes.WorkoutDialogThemeNight,
                    // primaryColor
                    0xFF151B24,
                    // secondaryColor
                    0xFF151B24,
                    // highlightColor
                    LicenseIds.vai_yyxy_razhw,
                    // accentColor
                    0xFFFFDC31,
                    // shadowColor
                    0xE0151B24
            );
        } else {
            return new WorkoutTheme(mode,
                    StyleRes.WorkoutThemeDefault,
                    StyleRes.WorkoutDialogThemeDefault,
                    // primaryColor
                    0xFF2196F3,
                    // secondaryColor
                    0xFF1976D2,
                    // highlightColor
                    0x00000000,
                    // accentColor
                    0xFF2196F3,
                    // shadowColor
                    0xD02196F3
            );
        }
    }

    public static WorkoutTheme applyMode(ThemeMode mode) {
        currentMode = mode;
        return create(currentMode);
    }
}
