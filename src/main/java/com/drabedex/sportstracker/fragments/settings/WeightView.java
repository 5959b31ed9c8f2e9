/*
 * A dialog preference that edits a weight stored in kilograms, picked as a whole number plus one
 * decimal digit, in kilograms or, when not metric, in pounds. onBindDialogView turns the stored
 * kilograms into picker values and records them. onDialogClosed converts a confirmed, changed
 * selection back to kilograms, reformats the summary and saves the value as a string under the
 * preference key. unitSystem must be set before setValueKilograms or a bind, since both
 * dereference it.
 */
package com.drabedex.sportstracker.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.UnitSystem;

import app.dialogs.DialogHost;

import com.drabedex.preference.DialogPreference;
import com.drabedex.ui.picker.keyboard.KeyboardView;
import com.drabedex.ui.picker.number.NumberPicker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class WeightView extends DialogPreference implements DialogHost {
  public double valueKilograms;
  public UnitSystem unitSystem;
  public NumberFormat formatter;
  public WeightView.WeightPickerViews pickers;
  public SharedPreferences prefs;
  public int savedWhole;
  public int savedFraction;

  public WeightView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.setDialogLayoutResource(LayoutRes.febamt_prio);
    this.dialogHelper.useCustomLayout = true;
    this.setOnBindDialogViewListener(this);
    Display display = ((WindowManager) this.getContext().getSystemService("window")).getDefaultDisplay();
    int sdkInt = Build.VERSION.SDK_INT;
    Point outSize = new Point();
    display.getSize(outSize);
    int width = outSize.x;
    int height = outSize.y;
    boolean isSmall = width <= 320 && height <= 480;
    if (isSmall) {
      // Small displays get the compact dialog
      this.dialogHelper.smallScreen = true;
    }

    // Default-locale number format limited to one fraction digit, e.g. 72.257 is shown as 72.3.
    this.formatter = DecimalFormat.getInstance();
    this.formatter.setMaximumFractionDigits(1);
  }

  @Override
  public void onBindDialogView(View view) {
    this.pickers = new WeightView.WeightPickerViews(view);
    this.pickers.wholePicker.setMin(0);
    this.pickers.fractionPicker.setMin(0);
    if (this.unitSystem.equals(UnitSystem.METRIC)) {
      // The pickers read as one number, whole and tenths around the decimal separator, and the
      // unit label follows them.
      this.pickers.wholeUnit.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
      this.pickers.fractionUnit.setText("");
      // Metric range is 0 to 350.9 kg; the imperial branch allows 0 to 700.9 lb.
      this.pickers.wholePicker.setMax(350);
      this.pickers.fractionPicker.setMax(9);
      // The small nudge keeps values stored just under a tenth from truncating down: 72.3 kg
      // becomes 72.30001, so the pickers get 72 and 3.
      double whole = this.valueKilograms + 0.00001D;
      int number = (int) whole;
      double fraction = (double) number;
      this.pickers.wholePicker.setSelectedValue(number);
      this.pickers.fractionPicker.setSelectedValue((int) ((whole - fraction) * 10.0D));
      this.pickers.unitLabel.setText("kg");
    } else {
      this.pickers.wholePicker.setMax(700);
      this.pickers.fractionPicker.setMax(9);
      this.pickers.wholeUnit.setText(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
      this.pickers.fractionUnit.setText("");
      // kilograms -> pounds
      double pounds = this.valueKilograms * 2.20462262D + 0.00001D;
      int wholePounds = (int) pounds;
      double wholePart = (double) wholePounds;
      this.pickers.wholePicker.setSelectedValue(wholePounds);
      // For 72.3 kg this is 159.394 lb, so the pickers get 159 and 3.
      this.pickers.fractionPicker.setSelectedValue((int) ((pounds - wholePart) * 10.0D));
      this.pickers.unitLabel.setText("lb");
    }

    // Calls the double overload below, which formats in the current units.
    this.setSummary(this.valueKilograms);
    this.savedWhole = this.pickers.wholePicker.getValue().intValue();
    this.savedFraction = this.pickers.fractionPicker.getValue().intValue();
  }

  @Override
  public void onDialogClosed(boolean positiveResult) {
    // Skipping an unchanged dialog keeps the stored value exact: 159.3 lb converts back to 72.257
    // kg, not the 72.3 kg it was shown from.
    if (positiveResult && (this.savedWhole != this.pickers.wholePicker.getValue().intValue() || this.savedFraction != this.pickers.fractionPicker.getValue().intValue())) {
      if (this.unitSystem.equals(UnitSystem.METRIC)) {
        double whole = (double) this.pickers.wholePicker.getValue().intValue();
        double fraction = (double) this.pickers.fractionPicker.getValue().floatValue();
        this.valueKilograms = whole + fraction * 0.1D;
      } else {
        double whole = (double) this.pickers.wholePicker.getValue().intValue();
        double fraction = (double) this.pickers.fractionPicker.getValue().floatValue();
        // Pounds to kilograms with the exact factor, e.g. 159.3 lb gives 72.257 kg.
        this.valueKilograms = (whole + fraction * 0.1D) * 0.45359237D;
      }

      this.setSummary(this.valueKilograms);
      this.prefs.edit().putString(key, String.valueOf(this.valueKilograms)).apply();
    }

  }

  public double getValueKilograms() {
    return this.valueKilograms;
  }

  /**
   * Overloads the base setSummary with a number; the inner calls pass a String and so reach the
   * base setter.
   */
  public void setSummary(double valueKilograms) {
    if (this.unitSystem.equals(UnitSystem.METRIC)) {
      this.setSummary(this.formatter.format(valueKilograms) + " kg");
    } else {
      this.setSummary(this.formatter.format(valueKilograms * 2.20462262D) + " lb");
    }

  }

  public void setUnitSystem(UnitSystem unitSystem) {
    this.unitSystem = unitSystem;
    this.setSummary(this.valueKilograms);
  }

  public void setValueKilograms(double valueKilograms) {
    this.valueKilograms = valueKilograms;
    this.setSummary(valueKilograms);
  }

  public static class WeightPickerViews {
    public NumberPicker wholePicker;
    public TextView wholeUnit;
    public NumberPicker fractionPicker;
    public TextView fractionUnit;
    public TextView unitLabel;

    /**
     * Looks up both pickers, the separator labels and the unit label in the inflated layout, and
     * styles both picker inputs with the layout's keyboard view.
     */
    private WeightPickerViews(View view) {
      this.wholePicker = (NumberPicker) view.findViewById(IdRes.uegayhVcna_yiujtVaeoj);
      this.wholeUnit = (TextView) view.findViewById(IdRes.uegayhVcna_yiujtVaeojLmvnp);
      this.fractionPicker = (NumberPicker) view.findViewById(IdRes.uegayhVcna_leffnmVtfze);
      this.fractionUnit = (TextView) view.findViewById(IdRes.uegayhVcna_leffnmVtfzeLukid);
      this.unitLabel = (TextView) view.findViewById(IdRes.uegayhVcna_nnlk);
      KeyboardView keyboard = (KeyboardView) view.findViewById(IdRes.uegayhVcna_debsojrw);
      keyboard.applyStyle(this.wholePicker.pickerInput);
      keyboard.applyStyle(this.fractionPicker.pickerInput);
    }
  }
}
