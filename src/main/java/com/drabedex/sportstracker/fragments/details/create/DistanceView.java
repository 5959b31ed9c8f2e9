/*
 * A preference row for entering a distance through a dialog with three NumberPickers: whole units,
 * hundredths and unit. The constructor reads the unit system once and fills unitOptions: meter and
 * kilometer for metric, otherwise foot, yard and mile. onBindDialogView loads the current distance
 * into the pickers, converted to the selected unit. onDialogClosed, on a positive result, builds a
 * new Length in the chosen unit, refreshes the summary and notifies listeners. selectedUnit is the
 * shared index into unitOptions that links the summary, the pickers and the stored value.
 */
package com.drabedex.sportstracker.fragments.details.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.preference.types.TitledPreferenceView;
import app.report.format.AppServices;
import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.LengthUnits;
import app.units.Unit;
import app.units.UnitSystem;

import com.drabedex.units.Length;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DistanceView extends TitledPreferenceView<Length> {
    public final AppContext settings2;
    /**
     * Defaults to 0 in kilometers, but the summary is shown in unitOptions[selectedUnit], which is
     * initially the first option rather than kilometers.
     */
    public Length distance = AppServices.getFormatterSet().createValue(0d, AppServices.getFormatterSet().kilometer);
    public List<Unit<Double, LengthUnits>> unitOptions = new ArrayList<>();
    /**
     * Index into unitOptions. 0 is meter in metric and foot otherwise. It changes only when the
     * dialog is confirmed.
     */
    public int selectedUnit = 0;
    public Pickers pickers;
    /**
     * Exactly two fraction digits, to match the hundredths picker; the default-locale instance
     * makes the decimal separator follow the locale.
     */
    public final NumberFormat numberFormat;
    public final UnitSystem unitSystem;

    public DistanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(LayoutRes.bt_yiif_eedne_uijlha);
        settings.useCustomLayout = true;
        settings2 = AppContextImpl.getInstance(context);
        // The unit system is read only here, so a later settings change does not rebuild
        // unitOptions for an existing view.
        unitSystem = settings2.getSettings().generalSettings.getUnitSystem();

        if (unitSystem == UnitSystem.METRIC) {
            unitOptions.add(AppServices.getFormatterSet().meter);
            unitOptions.add(AppServices.getFormatterSet().kilometer);
        } else {
            unitOptions.add(AppServices.getFormatterSet().foot);
            unitOptions.add(AppServices.getFormatterSet().yard);
            unitOptions.add(AppServices.getFormatterSet().mile);
        }

        numberFormat = DecimalFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        // Called in the constructor so a summary is shown before any setValue call.
        updateSummary();
    }

    public final void updateSummary() {
        Unit<Double, LengthUnits> unitOption = unitOptions.get(selectedUnit);
        // Passes the stored value together with the selected unit and the two-digit format to the
        // workout repo's distance formatter.
        setSummary(settings2.getWorkoutRepo().distanceFormatter.format(distance.getValue(), unitOption, numberFormat).toString());
    }

    /**
     * Replaces the distance and refreshes the summary only; it keeps selectedUnit and does not
     * notify listeners.
     */
    public void setValue(Length value) {
        distance = value;
        updateSummary();
    }

    @Override
    public void onBindDialogView(View view) {
        pickers = new Pickers(view);
        Unit<Double, LengthUnits> unitOption = unitOptions.get(selectedUnit);

        pickers.integerPicker.setMinValue(0);
        pickers.integerPicker.setMaxValue(999);

        pickers.decimalPicker.setMinValue(0);
        pickers.decimalPicker.setMaxValue(99);

        // Splits the value in the selected unit into whole units and hundredths, rounded to the
        // nearest hundredth, e.g. 12.346 becomes 12 and 35.
        double distanceValue = distance.convertValue(unitOption);
        // Rounding before splitting keeps the decimal picker within 0..99. For example, 2.999
        // gives 300 hundredths, so the pickers show 3 and 0 rather than 2 and 100.
        long hundredths = Math.round(distanceValue * 100);
        int distanceInt = (int) (hundredths / 100);
        double distanceIntD = distanceInt;
        pickers.integerPicker.setValue(distanceInt);
        pickers.decimalPicker.setValue((int) (hundredths % 100));

        pickers.unitPicker.setMinValue(0);
        // The picker's range 0..size-1 makes its value equal to the index into unitOptions: max 1
        // for metric, 2 otherwise.
        pickers.unitPicker.setMaxValue(unitOptions.size() - 1);
        String[] units = new String[unitOptions.size()];
        for (int i = 0; i < unitOptions.size(); i++) {
            Unit<Double, LengthUnits> option = unitOptions.get(i);
            units[i] = option.name;
        }
        // The displayed-values array has exactly one entry per value in the picker's range, which
        // NumberPicker requires.
        pickers.unitPicker.setDisplayedValues(units);
        pickers.unitPicker.setValue(selectedUnit);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling leaves the distance, unit and summary unchanged and sends no notification.
        if (!positiveResult) {
            return;
        }
        int integerPart = pickers.integerPicker.getValue();
        int decimalPart = pickers.decimalPicker.getValue();
        // For example, 12 and 35 give 12.35.
        double newDistanceValue = integerPart + (double) decimalPart * 0.01;
        // The unit is read before the summary is refreshed, so the summary uses the newly chosen
        // unit.
        selectedUnit = pickers.unitPicker.getValue();
        Unit<Double, LengthUnits> unitOption = unitOptions.get(selectedUnit);
        // The numbers are taken as they are in the chosen unit, not converted. Switching from
        // kilometer to mile in the dialog while 12.35 is shown stores 12.35 miles.
        this.distance = AppServices.getFormatterSet().createValue(newDistanceValue, unitOption);
        updateSummary();
        notifyValueChanged(this.distance);
    }

    /**
     * Holds the three pickers from the dialog layout; it is rebuilt on every bind, and
     * onDialogClosed reads the instance from the last bind.
     */
    public class Pickers {
        public NumberPicker integerPicker;
        public NumberPicker decimalPicker;
        public NumberPicker unitPicker;

        public Pickers(View view) {
            super();
            integerPicker = (NumberPicker) view.findViewById(IdRes.mevcraxVrio_vdcun);
            TextView dot = (TextView) view.findViewById(IdRes.mevcraxVrio_drkFaavnnoz);

            decimalPicker = (NumberPicker) view.findViewById(IdRes.mevcraxVrio_vdcunFkuhtuiw);
            unitPicker = (NumberPicker) view.findViewById(IdRes.mevcraxVrio_uqzt);
        }
    }
}
