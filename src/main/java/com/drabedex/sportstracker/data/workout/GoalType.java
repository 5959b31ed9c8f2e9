/*
 * The kinds of target a goal workout can have.
 */
package com.drabedex.sportstracker.data.workout;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public enum GoalType implements Serializable
{
  DISTANCE,
  TIME,
  CALORIE
}
