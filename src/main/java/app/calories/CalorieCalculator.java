/*
 * Estimates energy burned for a workout as MET × 3.5 × body weight ÷ 200 × minutes. The
 * constructor reads body weight from settings once. estimateCalories unpacks a WorkoutData and
 * hands it to computeCalories. That method derives average speed from distance and moving time,
 * picks a MET value from a per-activity table of speed bands, and scales it by weight and
 * duration. A speed that is not positive yields 0.
 */
package app.calories;

import app.tracker.control.AppContext;
import app.workout.data.ActivityType;
import app.workout.data.WorkoutData;

/**
 * The calculator implements the metabolic equivalent for the activity formula.
 */

public class CalorieCalculator {
    /**
     * Body weight in kilograms, fixed at construction; an existing instance does not see a later
     * change to the stored setting.
     */
    public final float weight;

    public CalorieCalculator(AppContext appContext) {
        // The setting is stored as a double under the key shown, falls back to 70.0 when absent,
        // and is narrowed to float.
        weight = (float) appContext.getSettings().weightSettings.prefs.getDouble("SettingsTts_WEIGHT", 70.0);
    }

    /**
     * Entry point for a recorded workout. It passes distance and moving time straight through, and
     * the result is in kilocalories.
     */
    public float estimateCalories(WorkoutData workoutData) {
        return computeCalories(workoutData.getActivityType(), workoutData.getDistanceMeters(), workoutData.getMovingTimeMillis());
    }

    /**
     * movingTimeMillis is a float, so above 2^24 ms (about 4.7 hours) whole milliseconds are no
     * longer represented exactly.
     */
    public float computeCalories(ActivityType activityType, float distanceMeters, float movingTimeMillis) {
        float velocity;
        float movingTimeSecs = movingTimeMillis / 1000f;
        // Guards the division: a zero moving time forces speed 0, which makes the method return 0
        // instead of working with an infinite or NaN speed.
        if (movingTimeSecs != 0)
            velocity = distanceMeters / movingTimeSecs;
        else velocity = 0;

        // Only a strictly positive speed earns calories; zero, negative or NaN speed falls through
        // to the final return of 0.
        if (velocity > 0) {
            // speed in m/s
            double speed = velocity;
            float metabolicRate;
            // MET value by activity type (ordinal) and speed
            switch (activityType.ordinal()) {
                // Cases key on the enum constant's declaration position, so inserting or
                // reordering ActivityType constants silently moves activities onto other tables.
                case 0:
                    // Each chain tests thresholds from highest to lowest and the first match wins,
                    // so a speed exactly on a threshold takes that band's value. For example, 3.35
                    // m/s gives 11.5 here, while 3.34 m/s gives 11.
                    if (speed >= 6.25)
                        metabolicRate = 23f;
                    else if (speed >= 5.81)
                        metabolicRate = 19.8f;
                    else if (speed >= 5.36)
                        metabolicRate = 19f;
                    else if (speed >= 4.91)
                        metabolicRate = 16f;
                    else if (speed >= 4.47)
                        metabolicRate = 14.5f;
                    else if (speed >= 4.02)
                        metabolicRate = 12.8f;
                    else if (speed >= 3.84)
                        metabolicRate = 12.3f;
                    else if (speed >= 3.58)
                        metabolicRate = 11.8f;
                    else if (speed >= 3.35)
                        metabolicRate = 11.5f;
                    else if (speed >= 3.13)
                        metabolicRate = 11f;
                    else if (speed >= 2.99)
                        metabolicRate = 10.5f;
                    else if (speed >= 2.68)
                        metabolicRate = 9.8f;
                    else if (speed >= 2.24)
                        metabolicRate = 8.3f;
                    else if (speed >= 1.78)
                        metabolicRate = 6f;
                    else
                        metabolicRate = 5f;
                    break;

                case 1:
                    if (speed >= 8.94)
                        metabolicRate = 15.8f;
                    else if (speed >= 7.15)
                        metabolicRate = 12f;
                    else if (speed >= 6.25)
                        metabolicRate = 10f;
                    else if (speed >= 5.36)
                        metabolicRate = 8f;
                    else if (speed >= 4.47)
                        metabolicRate = 6.8f;
                    else
                        metabolicRate = 4.0f;
                    break;

                case 2:
                    if (speed >= 2.24)
                        metabolicRate = 8.3f;
                    else if (speed >= 2.0)
                        metabolicRate = 7.0f;
                    else if (speed >= 1.79)
                        metabolicRate = 5.0f;
                    else if (speed >= 1.56)
                        metabolicRate = 4.3f;
                    else if (speed >= 1.25)
                        metabolicRate = 3.5f;
                    else if (speed >= 1.12)
                        metabolicRate = 3.0f;
                    else if (speed >= 0.89)
                        metabolicRate = 2.0f;
                    else
                        metabolicRate = 1.8f;
                    break;

                case 3:
                    if (speed >= 3.89)
                        metabolicRate = 16.5f;
                    else if (speed >= 3.33)
                        metabolicRate = 14.3f;
                    else if (speed >= 2.78)
                        metabolicRate = 12.2f;
                    else if (speed >= 2.22)
                        metabolicRate = 9.9f;
                    else if (speed >= 1.67)
                        metabolicRate = 7.7f;
                    else
                        metabolicRate = 5.5f;
                    break;

                case 4:
                    if (speed >= 4.17)
                        metabolicRate = 11f;
                    else
                        metabolicRate = 7.8f;
                    break;

                case 5:
                    if (speed >= 6.67)
                        metabolicRate = 14f;
                    else if (speed >= 5.83)
                        metabolicRate = 12.3f;
                    else if (speed >= 4.92)
                        metabolicRate = 9.8f;
                    else if (speed >= 4.47)
                        metabolicRate = 9.4f;
                    else if (speed >= 4.0)
                        metabolicRate = 7.5f;
                    else
                        metabolicRate = 7.0f;
                    break;

                case 6:
                // Ordinals 6 and 21 share one table. Speeds from 2.22 up to just under 2.235 m/s
                // fall in a narrow band worth 10.3, and 2.235 m/s and above jumps to 12.5.
                case 21:
                    if (speed >= 5.55)
                        metabolicRate = 19.1f;
                    else if (speed >= 4.44)
                        metabolicRate = 16.4f;
                    else if (speed >= 3.33)
                        metabolicRate = 13.5f;
                    else if (speed >= 2.235)
                        metabolicRate = 12.5f;
                    else if (speed >= 2.22)
                        metabolicRate = 10.3f;
                    else if (speed >= 1.788)
                        metabolicRate = 5.8f;
                    else
                        metabolicRate = 2.8f;
                    break;

                case 7:
                    if (speed >= 10.0)
                        metabolicRate = 15.2f;
                    else if (speed >= 8.89)
                        metabolicRate = 10.8f;
                    else if (speed >= 7.78)
                        metabolicRate = 9.2f;
                    else if (speed >= 6.94)
                        metabolicRate = 2.8f;
                    else
                        metabolicRate = 4.0f;
                    break;

                // Ordinals 8 to 14, 18 and 19 use a fixed MET whatever the speed, so for them only
                // moving time and weight change the result.
                case 8:
                    metabolicRate = 6f;
                    break;

                case 9:
                case 10:
                    metabolicRate = 5f;
                    break;

                case 11:
                    metabolicRate = 4.7f;
                    break;

                case 12:
                    metabolicRate = 6.5f;
                    break;

                case 13:
                    metabolicRate = 9.5f;
                    break;

                case 14:
                    metabolicRate = 4.5f;
                    break;

                case 15:
                    if (speed >= 2.23)
                        metabolicRate = 9.5f;
                    else if (speed >= 1.78)
                        metabolicRate = 6.8f;
                    else
                        metabolicRate = 4.8f;
                    break;

                case 17:
                    if (speed >= 1.111)
                        metabolicRate = 13.6f;
                    else if (speed >= 0.972)
                        metabolicRate = 11.5f;
                    else if (speed >= 0.833)
                        metabolicRate = 8.9f;
                    else if (speed >= 0.694)
                        metabolicRate = 6.8f;
                    else
                        metabolicRate = 4.3f;
                    break;

                case 18:
                case 19:
                    metabolicRate = 3.5f;
                    break;

                case 20:
                    if (speed >= 7.15)
                        metabolicRate = 16f;
                    else if (speed >= 6.25)
                        metabolicRate = 12.5f;
                    else if (speed >= 5.36)
                        metabolicRate = 10.5f;
                    else
                        metabolicRate = 8.5f;
                    break;

                // Ordinal 16 and any ordinal above 21 have no case of their own and get 2.0 at
                // every speed.
                default:
                    metabolicRate = 2.0f;
                    break;
            }

            // kcal = MET * 3.5 * weight(kg) / 200 * minutes
            float movingTimeMinutes = movingTimeMillis / 60000f;
            // Example: weight 70, ordinal 0, 10000 m in 3,000,000 ms gives 3000 s and 3.33 m/s,
            // which selects MET 11. Then 11 × 3.5 × 70 / 200 × 50 minutes = 673.75 kcal.
            return metabolicRate * 3.5f * weight / 200 * movingTimeMinutes;
        }

        return 0;
    }
}
