/*
 * A distance editor made of two number pickers and a unit label. The first picker holds whole
 * kilometres or miles (0–99) and the second holds tenths (0–9). valueMeters keeps the distance set
 * from code; updateViews splits it into picker values for the current unit. getValueMeters
 * rebuilds metres from the pickers, so it returns the value at tenth-of-unit precision and
 * reflects the user's edits rather than valueMeters. setUnit and setValueMeters each refresh the
 * pickers.
 */
package com.drabedex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.report.format.UnitConverter;
import app.report.format.UnitSystem;
import app.strings.IdRes;
import app.strings.LayoutRes;

import com.drabedex.view.text.TextViewExtended;

public class DistanceView extends LinearLayout
{
  public DistanceViewHolder views;
  public UnitSystem         unit;
  public double             valueMeters;

  public DistanceView(Context c, AttributeSet a)
  {
    super(c, a);

    unit = UnitSystem.METRIC;

    LayoutInflater.from(c).inflate(LayoutRes.bt_xnsfuwgw_vlvw, this);
    views = new DistanceViewHolder(this);

    views.kmPicker.setMinValue(0);
    views.meterPicker.setMinValue(0);
    views.kmPicker.setMaxValue(99);
    views.meterPicker.setMaxValue(9);
    views.unitLabel.setText(UnitConverter.unitName(unit));

    updateViews();
  }

  public final void updateViews()
  {
    if(unit == UnitSystem.METRIC)
    {
      double km = UnitConverter.toSystemUnits(valueMeters, UnitSystem.METRIC);
      int kmPart = (int) km;
      // Tenths are truncated from the metre value itself. For example, 12,345 m gives (123 % 10) =
      // 3 on the second picker.
      int decimalPart = ((int) (valueMeters / 100)) % 10;

      views.kmPicker.setValue(kmPart);
      views.meterPicker.setValue(decimalPart);
    }
    else
    {
      double miles = UnitConverter.toSystemUnits(valueMeters, UnitSystem.IMPERIAL);
      // Miles are rounded to hundredths and then one digit is dropped. For example, 3.456 mi
      // becomes 346, then 34, which shows as 3 and 4.
      int tenths = (int) (Math.round(miles * 100) / 10);
      int milesPart = tenths / 10;
      int decimalPart = tenths % 10;

      views.kmPicker.setValue(milesPart);
      views.meterPicker.setValue(decimalPart);
    }
  }

  public double getValueMeters()
  {
    // For example, pickers at 12 and 3 give 12,000 + 300 = 12,300 m. In imperial mode, 3 and 4
    // become 3.4 miles before conversion.
    if(unit == UnitSystem.METRIC)
      return ((double) views.kmPicker.getValue()) * 1000 + ((double) views.meterPicker.getValue()) * 100;
    else
      return UnitConverter.milesToMeters((double) views.kmPicker.getValue() + ((double) views.meterPicker.getValue()) * 0.1);
  }

  public void setUnit(UnitSystem unit)
  {
    // The label and the pickers are both refreshed, so the same valueMeters is shown again in the
    // new unit.
    this.unit = unit;
    views.unitLabel.setText(UnitConverter.unitName(unit));
    updateViews();
  }

  public void setValueMeters(double meters)
  {
    this.valueMeters = meters;
    updateViews();
  }

  public static class DistanceViewHolder
  {
    public NumberPicker     kmPicker;
    public NumberPicker     meterPicker;
    public TextViewExtended unitLabel;

    public DistanceViewHolder(View v)
    {
      kmPicker = v.findViewById(IdRes.uegayhVcna_yiujtVaeoj);
      meterPicker = v.findViewById(IdRes.uegayhVcna_leffnmVtfze);
      unitLabel = v.findViewById(IdRes.uegayhVcna_nnlkLjbxf);
    }
  }
}
