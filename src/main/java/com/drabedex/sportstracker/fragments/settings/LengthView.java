/*
 * A dialog preference that edits a length, kept in meters, with two number pickers: meters and
 * centimeters in metric, feet and inches otherwise. onBindDialogView converts the stored meters
 * into picker values and remembers them. onDialogClosed converts the pickers back to meters only
 * when the user confirmed and changed something, then updates the summary and writes the value as
 * a string under the preference key. unitSystem must be set before the first setValueMeters or
 * bind, because both dereference it.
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

import java.math.BigDecimal;

import app.report.format.UnitConverter;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.UnitSystem;

import app.dialogs.DialogHost;

import com.drabedex.preference.DialogPreference;
import com.drabedex.ui.picker.keyboard.KeyboardView;
import com.drabedex.ui.picker.number.NumberPicker;

public class LengthView extends DialogPreference implements DialogHost {
  /**
   * The length in meters, converted to the chosen units each time the dialog or summary is built.
   */
  public double valueMeters;
  public UnitSystem unitSystem;
  public LengthView.LengthPickerViews pickers;
  public SharedPreferences prefs;
  /**
   * Picker values at bind time, compared on close so that an unchanged dialog stores nothing.
   */
  public int savedWhole;
  public int savedFraction;

  public LengthView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.setDialogLayoutResource(LayoutRes.uegayh_prio);
    this.dialogHelper.useCustomLayout = true;
    this.setOnBindDialogViewListener(this);
    Display display = ((WindowManager) this.getContext().getSystemService("window")).getDefaultDisplay();
    int sdkInt = Build.VERSION.SDK_INT;
    Point outSize = new Point();
    display.getSize(outSize);
    int width = outSize.x;
    int height = outSize.y;
    // Both screen dimensions, in pixels, must be at most 320x480 for the compact dialog.
    boolean isSmall = width <= 320 && height <= 480;
    if (isSmall) {
      // Small displays get the compact dialog
      this.dialogHelper.smallScreen = true;
    }

  }

  @Override
  public void onBindDialogView(View view) {
    this.pickers = new LengthView.LengthPickerViews(view);
    this.pickers.wholePicker.setMin(0);
    this.pickers.fractionPicker.setMin(0);
    if (this.unitSystem.equals(UnitSystem.METRIC)) {
      this.pickers.wholeUnit.setText(UnitConverter.distanceUnitFor(app.report.format.UnitSystem.METRIC, 1.0D));
      this.pickers.fractionUnit.setText(UnitConverter.distanceUnitFor(app.report.format.UnitSystem.METRIC, 0.10000000149011612D));
      // Metric range is 0 to 2 m plus 0 to 99 cm.
      this.pickers.wholePicker.setMax(2);
      this.pickers.fractionPicker.setMax(99);
      double meters = this.valueMeters;
      int number = (int) meters;
      double whole = (double) number;
      this.pickers.wholePicker.setSelectedValue(number);
      // Centimeters come from the decimal string of the double, so 0.29 m gives 29 rather than the
      // 28 that truncating 0.29 * 100 would give; for 1.75 m the whole picker gets 1 and this one
      // gets 175 - 100 = 75.
      this.pickers.fractionPicker.setSelectedValue(BigDecimal.valueOf(meters).movePointRight(2).intValue() - number * 100);
      System.out.println();
    } else {
      // Imperial range is 0 to 7 ft plus 0 to 11 in.
      this.pickers.wholePicker.setMax(7);
      this.pickers.fractionPicker.setMax(11);
      this.pickers.wholeUnit.setText(UnitConverter.distanceUnitFor(app.report.format.UnitSystem.IMPERIAL, 0.333333333D));
      this.pickers.fractionUnit.setText(UnitConverter.distanceUnitFor(app.report.format.UnitSystem.IMPERIAL, 0.0277777778D));
      // meters -> yards -> feet
      double feet = this.valueMeters * 1.0936133D * 3.0D;
      int feetNumber = (int) feet;
      double wholeFeet = (double) feetNumber;
      // Inches are the truncated remainder: 1.75 m is 5.7415 ft, so 5 ft and 0.7415 * 12 = 8.9,
      // giving 8 in.
      int inches = (int) ((feet - wholeFeet) * 12.0D);
      this.pickers.wholePicker.setSelectedValue(feetNumber);
      this.pickers.fractionPicker.setSelectedValue(inches);
      this.setSummaryImperial(feetNumber, inches);
    }

    this.savedWhole = this.pickers.wholePicker.getValue().intValue();
    this.savedFraction = this.pickers.fractionPicker.getValue().intValue();
  }

  public final void setSummaryMetric(int whole, int fraction) {
    this.setSummary(whole + " m " + fraction + " cm");
  }

  @Override
  public void onDialogClosed(boolean positiveResult) {
    if (positiveResult && (this.savedWhole != this.pickers.wholePicker.getValue().intValue() || this.savedFraction != this.pickers.fractionPicker.getValue().intValue())) {
      if (this.unitSystem.equals(UnitSystem.METRIC)) {
        int whole = this.pickers.wholePicker.getValue().intValue();
        int fraction = this.pickers.fractionPicker.getValue().intValue();
        // Rebuilds meters from whole centimeters, e.g. 1 m and 75 cm give 175 / 100 = 1.75.
        this.valueMeters = (double) (whole * 100 + fraction) / 100.0D;
        this.setSummaryMetric(whole, fraction);
      } else {
        int whole = this.pickers.wholePicker.getValue().intValue();
        int fraction = this.pickers.fractionPicker.getValue().intValue();
        double feet = whole;
        double inches = fraction;
        // Uses exact foot and inch factors, so 5 ft 8 in stores 1.524 + 0.2032 = 1.7272 m; the
        // result reflects only the whole inches the pickers hold.
        this.valueMeters = 0.3048D * feet + 0.0254D * inches;
        this.setSummaryImperial(whole, fraction);
      }

      // Stored as a string under the preference's key.
      this.prefs.edit().putString(key, String.valueOf(this.valueMeters)).apply();
    }

  }

  public final void refreshSummary() {
    if (this.unitSystem.equals(UnitSystem.METRIC)) {
      double meters = this.valueMeters;
      int wholeNumber = (int) meters;
      double whole = (double) wholeNumber;
      // Same split as the metric pickers use, so the summary matches what the dialog will show.
      this.setSummaryMetric(wholeNumber, BigDecimal.valueOf(meters).movePointRight(2).intValue() - wholeNumber * 100);
    } else {
      double feet = this.valueMeters * 1.0936133D * 3.0D;
      int feetNumber = (int) feet;
      double wholeFeet = (double) feetNumber;
      this.setSummaryImperial(feetNumber, (int) ((feet - wholeFeet) * 12.0D));
    }

  }

  public double getValueMeters() {
    return this.valueMeters;
  }

  public void setUnitSystem(UnitSystem unitSystem) {
    this.unitSystem = unitSystem;
    this.refreshSummary();
  }

  public void setValueMeters(double valueMeters) {
    this.valueMeters = valueMeters;
    this.refreshSummary();
  }

  public final void setSummaryImperial(int feet, int inches) {
    this.setSummary(feet + " ft " + inches + " in");
  }

  public static class LengthPickerViews {
    public NumberPicker wholePicker;
    public TextView wholeUnit;
    public NumberPicker fractionPicker;
    public TextView fractionUnit;

    /**
     * Looks up both pickers and their unit labels in the inflated dialog layout, and styles each
     * picker's input with the layout's keyboard view.
     */
    private LengthPickerViews(View view) {
      this.wholePicker = (NumberPicker) view.findViewById(IdRes.uegayhVcna_yiujtVaeoj);
      this.wholeUnit = (TextView) view.findViewById(IdRes.uegayhVcna_yiujtVaeojLmvnp);
      this.fractionPicker = (NumberPicker) view.findViewById(IdRes.uegayhVcna_leffnmVtfze);
      this.fractionUnit = (TextView) view.findViewById(IdRes.uegayhVcna_leffnmVtfzeLukid);
      KeyboardView keyboard = (KeyboardView) view.findViewById(IdRes.uegayhVcna_debsojrw);
      keyboard.applyStyle(this.wholePicker.pickerInput);
      keyboard.applyStyle(this.fractionPicker.pickerInput);
    }
  }
}
