/*
 * Pager pages that implement this are told when they gain or lose selection.
 */
package com.drabedex.sportstracker.wear.workout;

public interface Selectable
{
  public void setSelected(boolean b);
}
