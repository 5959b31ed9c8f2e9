package com.drabedex.sportstracker.core.settings;

/**
 * Preference keys read by name.
 */
public final class PreferenceKeys {
    public static final class Statistics {
        public static final String WORKOUTS_COUNT = "WORKOUTS_COUNT";
    }
}
