/*
 * Tells a plain workout apart from one that has a goal.
 */
package com.drabedex.sportstracker.data.workout;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public enum WorkoutType implements Serializable
{
  BASIC,
  GOAL
}
