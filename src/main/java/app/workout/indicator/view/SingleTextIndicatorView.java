/*
 * Displays an indicator slot as a title over a single value text, for slots whose convert yields a
 * CharSequence. The constructor inflates the layout into itself, styles the title, registers
 * itself as the slot's listener and renders once. Later slot notifications call onChanged.
 */
package app.workout.indicator.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.fragment.FragmentContext;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.workout.indicator.IndicatorSlot;
import app.workout.indicator.SlotListener;

import com.drabedex.sportstracker.fragments.workout.indicators.view.IndicatorSlotView;

public class SingleTextIndicatorView
    extends LinearLayout
    implements SlotListener {

  public       CharSequence                   text;
  public       IndicatorSlot<?, CharSequence> source;
  public final SingleTextViews                views;

  public SingleTextIndicatorView(final FragmentContext context,
                                 IndicatorSlot<?, CharSequence> slot,
                                 IndicatorSlotView.SlotStyle style) {
    super(context.host);
    source = slot;
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);

    LayoutInflater.from(context.host).inflate(LayoutRes.rnwchafia_nbez, this);
    views = new SingleTextViews(this);

    // Text sizes are in pixels. A single-line style uppercases the title and ellipsizes its end.
    views.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.labelTextSize);
    if (style.labelSingleLine) {
      views.titleText.setSingleLine();
      views.titleText.setAllCaps(true);
      views.titleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    views.titleText.setText(slot.label);
    views.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.valueTextSize);

    // Registering replaces the slot's previous listener, since the slot keeps only one.
    slot.listener = this;
    onChanged();
  }

  @Override
  public void onChanged() {
    IndicatorSlot slot = source;
    Object current = slot.value;
    // Falls back to the default value until the slot has received one
    CharSequence newText = (CharSequence) (current == null ?
        slot.convert(slot.defaultValue) :
        slot.convert(current));
    // A null result keeps the old text, and an equal one skips setText. Equality uses
    // CharSequence.equals, so text of a different class with the same characters may still count
    // as changed.
    if (newText != null && !newText.equals(text)) {
      text = newText;
      views.valueText.setText(text);
    }
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Looks up the same title and value ids as MultiLineViews, so the inflated layout must define
   * both.
   */
  public static class SingleTextViews {

    public TextView titleText;
    public TextView valueText;

    public SingleTextViews(View view) {
      titleText = view.findViewById(IdRes.rnwchafia_dtbhc);
      valueText = view.findViewById(IdRes.rnwchafia_ntlxv);
    }
  }
}
