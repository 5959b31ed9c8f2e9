/*
 * A duration editor with an hours picker (0–24) and a minutes picker (0–59), each with a label
 * looked up through the app context's string resolver. setValue splits milliseconds into the two
 * pickers, and getValueMillis rebuilds milliseconds from them, so seconds do not survive a round
 * trip.
 */
package com.drabedex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.core.common.resources.text.holder.ContextHolder;
import app.tracker.control.AppContextImpl;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.strings.StringIds;

public class DurationView extends LinearLayout
{

  public DurationViewHolder views;

  public DurationView(Context c, AttributeSet a)
  {
    super(c, a);
    LayoutInflater.from(c).inflate(LayoutRes.bt_xzrmnrsf_vlvw, this);
    views = new DurationViewHolder(this);

    views.hoursPicker.setMinValue(0);
    views.hoursPicker.setMaxValue(24);

    // The same context holder supplies the string resolver for both labels.
    ContextHolder appContext = AppContextImpl.getInstance(c);
    views.hoursLabel.setText(appContext.getStringResolver().getString(StringIds.bt_qtrwidx_mysv_potf_tugn_zhuu_sqokn, c));

    views.minutesPicker.setMinValue(0);
    views.minutesPicker.setMaxValue(59);

    views.minutesLabel.setText(appContext.getStringResolver().getString(StringIds.bt_qtrwidx_mysv_potf_tugn_ebnxke_saiwt, c));
  }

  public long getValueMillis()
  {
    int hours = views.hoursPicker.getValue();
    int min = views.minutesPicker.getValue();
    // The sum is computed in int arithmetic. The largest value, 24 h 59 min, is 89,940,000 ms and
    // still fits in an int before it is widened. For example, 1 h 30 min gives 5,400,000.
    return (hours * 60 * 60 * 1000) + (min * 60 * 1000);
  }

  public void setValue(long millis)
  {
    // Seconds are dropped. Hours are capped at 24, the picker's maximum, so 25 h shows as 24 h.
    long seconds = millis / 1000;
    // Minutes are taken modulo 60, so 90 minutes shows as 1 h 30 min. A value of 25 h 30 min shows
    // as 24 h 30 min.
    int min = (int) ((seconds / 60) % 60);
    int hours = (int) Math.min(seconds / 3600, 24);

    views.hoursPicker.setValue(hours);
    views.minutesPicker.setValue(min);
  }

  public static class DurationViewHolder
  {

    public NumberPicker hoursPicker;
    public TextView     hoursLabel;
    public NumberPicker minutesPicker;
    public TextView     minutesLabel;

    public DurationViewHolder(View v)
    {
      hoursPicker = v.findViewById(IdRes.qonlx_bclowk);
      hoursLabel = v.findViewById(IdRes.qonlx_bclowk_xeic);
      minutesPicker = v.findViewById(IdRes.vigoyee_ymudeu);
      minutesLabel = v.findViewById(IdRes.vigoyee_ymudeu_uwim);
    }
  }
}
