/*
 * A frame layout that swaps a text label for a spinner. setLoading(true) hides the label, shows
 * the progress bar and disables the view; setLoading(false) reverses all three.
 */
package com.drabedex.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.strings.IdRes;
import app.strings.LayoutRes;

public class ProgressButton extends FrameLayout
{
  public TextView    label;
  public ProgressBar progressBar;

  public ProgressButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutRes.bt_jwoslnwk_bxktxn, this);
    label = findViewById(IdRes.bt_jwoslnwkBuwkow_myct);
    progressBar = findViewById(IdRes.bt_jwoslnwkBuwkow_iltgdybw);
    // SRC_ATOP tints the spinner's indeterminate drawable near white.
    progressBar.getIndeterminateDrawable().setColorFilter(0xFFF0F0F0, PorterDuff.Mode.SRC_ATOP);
  }

  public void setLoading(boolean loading)
  {
    if(loading)
    {
      label.setVisibility(GONE);
      progressBar.setVisibility(VISIBLE);
      // View.setEnabled does not propagate to children, so only this frame layout's enabled state
      // changes.
      setEnabled(false);
    }
    else
    {
      label.setVisibility(VISIBLE);
      progressBar.setVisibility(GONE);
      setEnabled(true);
    }
  }

  public void setText(String text)
  {
    label.setText(text);
  }
}
