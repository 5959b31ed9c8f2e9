/*
 * Displays an indicator slot as three stacked texts: the slot's label, the first formatted value
 * and the first unit. The constructor inflates the layout into itself, applies the slot style,
 * registers itself as the slot's listener and renders once. Each later notification from the slot
 * calls onChanged, which redraws only the texts that changed.
 */
package app.workout.indicator.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.navigation.fragment.FragmentContext;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.FormattedValue;
import app.workout.indicator.IndicatorSlot;
import app.workout.indicator.SlotListener;

import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;
import com.drabedex.view.text.TextViewExtended;

public class MultiLineIndicatorView
    extends LinearLayout
    implements SlotListener {

  public       String                           name;
  public       String                           detail;
  public       IndicatorSlot<?, FormattedValue> source;
  public final MultiLineViews                   views;

  public MultiLineIndicatorView(final FragmentContext context,
                                IndicatorSlot<?, FormattedValue> slot,
                                IndicatorSlotView.SlotStyle style) {
    super(context.host);

    source = slot;
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    LayoutInflater.from(context.host).inflate(LayoutRes.rnwchafia_obtk_uwim_aiqq, this);
    views = new MultiLineViews(this);

    // Sizes are given in pixels. A single-line style also uppercases the label and ends it with an
    // ellipsis when it does not fit.
    views.primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.labelTextSize);
    if (style.labelSingleLine) {
      views.primaryText.setSingleLine();
      views.primaryText.setAllCaps(true);
      views.primaryText.setEllipsize(TextUtils.TruncateAt.END);
    }

    views.primaryText.setText(slot.label);
    views.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.valueTextSize);

    // The slot holds a single listener field, so this replaces any view that listened before.
    slot.listener = this;
    onChanged();
  }

  @Override
  public void onChanged() {
    IndicatorSlot slot = source;
    Object current = slot.value;
    // Falls back to the default value until the slot has received one
    FormattedValue formattedValue = (FormattedValue) (current == null ?
        slot.convert(slot.defaultValue) :
        slot.convert(current));

    // A null formatted value leaves both texts as they were. Only index 0 of values and units is
    // shown: for values {"12.4"} and units {"km"}, the middle text becomes 12.4 and the bottom
    // text km, and an identical next update makes no setText call.
    if (formattedValue != null) {
      String newName = formattedValue.values[0];
      if (!TextUtils.equals(name, newName)) {
        name = newName;
        views.secondaryText.setText(newName);
      }

      String newDetail = formattedValue.units[0];
      if (!TextUtils.equals(detail, newDetail)) {
        detail = newDetail;
        views.tertiaryText.setText(detail);
      }
    }
  }

  public static class MultiLineViews {

    public TextViewExtended primaryText;
    public TextViewExtended secondaryText;
    public TextViewExtended tertiaryText;


    public MultiLineViews(View view) {
      primaryText = view.findViewById(IdRes.rnwchafia_dtbhc);
      secondaryText = view.findViewById(IdRes.rnwchafia_ntlxv);
      tertiaryText = view.findViewById(IdRes.rnwchafia_mgiw);
    }
  }
}
