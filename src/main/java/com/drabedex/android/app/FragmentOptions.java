/*
 * Per-show flags, all true by default: whether the shown fragment may later enter the back stack,
 * whether the current fragment is pushed on commit, and whether the transition animates. Setters
 * chain, and a view with a tag can be paired into a ViewLabel.
 */
package com.drabedex.android.app;

import android.view.View;

import app.common.utils.system.android.parcelable.ParcelableCreator;
import app.common.utils.system.android.parcelable.ParcelableMarker;
import app.ui.legacy.ViewLabel;

import com.drabedex.utils.system.android.parcelable.BaseParcelable;

public class FragmentOptions extends BaseParcelable
{
  public static final ParcelableCreator CREATOR = new ParcelableCreator(FragmentOptions.class);

  /**
   * Copied into the shown fragment's arguments and checked only when that fragment is later
   * replaced.
   */
  @ParcelableMarker
  public boolean putOnStack = true;

  /**
   * Governs pushing the outgoing fragment at commit time; popFragment sets it false.
   */
  @ParcelableMarker
  public boolean saveState = true;
  @ParcelableMarker
  public boolean animated = true;

  public View view;
  public String viewTag;

  public FragmentOptions setSaveState(boolean saveState)
  {
    this.saveState = saveState;
    return this;
  }

  /**
   * Returns null unless both view and viewTag are set.
   */
  public ViewLabel createViewHolderArgs()
  {
    if(view != null && viewTag != null)
      return new ViewLabel(view, viewTag);
    return null;
  }

  public FragmentOptions setAnimated(boolean animated)
  {
    this.animated = animated;
    return this;
  }

  public boolean isPutOnStack()
  {
    return putOnStack;
  }

  public FragmentOptions setPutOnStack(boolean putOnStack)
  {
    this.putOnStack = putOnStack;
    return this;
  }
}
