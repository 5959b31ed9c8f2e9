/*
 * Enumerates fourteen metric kinds: times, distance, speed, altitude, calorie, pace and goal
 * values.
 */
package com.drabedex.sportstracker.metric;

public enum MetricType {
    TIME,
    TIME_MOVING,
    DISTANCE,
    SPEED,
    SPEED_AVERAGE,
    SPEED_MAX,
    ALTITUDE,
    ALTITUDE_MAX,
    CALORIE,
    PACE,
    PACE_AVERAGE,
    PACE_MAX,
    GOAL_REMAINING,
    GOAL_PERCENT,
}
