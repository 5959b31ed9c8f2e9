/*
 * Four fixed grid shapes, each pairing two counts, either two or three.
 */
package com.drabedex.sportstracker.fragments;

import androidx.annotation.Keep;

@Keep
public enum IndicatorGrid
{
  WEIGHT_2_X_HEIGHT_2,
  WEIGHT_3_X_HEIGHT_2,
  WEIGHT_2_X_HEIGHT_3,
  WEIGHT_3_X_HEIGHT_3
}
