/*
 * Lists the kinds of sport a workout can record.
 */
package com.drabedex.sportstracker.data.workout;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public enum ActivityType implements Serializable
{
  /**
   * The boolean argument is stored as the step flag. Here it is true for running, walking, hiking,
   * stairs, snowshoeing, Nordic walking and OTHER, and false for every wheeled, water or gliding
   * activity.
   */
  RUNNING(true),
  CYCLING(false),
  WALKING(true),
  CROSS_COUNTRY_SKIING(false),
  KAYAKING(false),
  ROLLERSKATING(false),
  ROWING(false),
  SKATING(false),
  HIKING(true),
  SKATEBOARDING(false),
  SNOW_SKIING_DOWNHILL(false),
  WALKING_UPSTAIRS(true),
  WHEELCHAIR(false),
  SNOWSHOEING(true),
  SNOWBOARDING(false),
  NORDIC_WALKING(true),
  OTHER(true),
  SWIMMING(false),
  MOTORBIKING(false),
  SCOOTER(false),
  MOUNTAIN_BIKING(false),
  SUP(false),
  HORSE_RIDING(false),
  STATIONARY_CYCLING(false);

  private boolean steps;

  ActivityType(boolean hasSteps)
  {
    steps = hasSteps;
  }

  public boolean hasSteps()
  {
    return steps;
  }
}
