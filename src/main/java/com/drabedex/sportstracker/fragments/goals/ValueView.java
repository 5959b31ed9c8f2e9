/*
 * Shows a goal value as a preference whose summary and edit dialog depend on the value's kind:
 * distance, duration, calories, or a plain integer. setValueWithType stores the raw value, picks
 * one editor object for that kind and shows its summary. When the dialog opens, the editor binds
 * its pickers or text field; on a positive close, its getValue result is saved and the summary
 * refreshed. Each editor picks the dialog layout in its constructor and uses the shared helper, so
 * setHelper has to run before setValueWithType.
 */
package com.drabedex.sportstracker.fragments.goals;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drabedex.units.Length;

import java.text.NumberFormat;

import p4.SummaryPreference;

import q7.ContextHelper;

import s6.TimeFormatter;

import t8.ConversionStrategy;
import t8.UnitSystem;
import t8.UnitType;
import t8.ValueConverter;

import v5.Units;

import v7.LayoutIds;
import v7.ViewIds;

import z5.ValueType;

public class ValueView extends SummaryPreference<Double>
{
    public static final int DEFAULT = 0;

    public ContextHelper helper;
    public double value;

    /**
     * Strategy for one value kind: bindView fills the dialog from the editor's current state,
     * getValue reads the widgets back, and getSummary formats the last value held.
     */
    public interface ValueEditor
    {
        String getSummary();

        double getValue();

        void bindView(View view);
    }

    public ValueEditor editor;

    public ValueView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        dialogOptions.customLayout = true;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        NumberFormat kf = NumberFormat.getInstance();
        kf.setMaximumFractionDigits(1);
    }

    /**
     * Any type other than distance, duration or calorie falls back to the integer editor. Creating
     * an editor also replaces the dialog layout resource.
     */
    private void setValueType(ValueType valueType)
    {
        if (valueType == ValueType.DISTANCE)
        {
            editor = new DistanceEditor(helper);
        } else if (valueType == ValueType.DURATION)
        {
            editor = new DurationEditor(helper);
        } else if (valueType == ValueType.CALORIE)
        {
            editor = new CalorieEditor(helper);
        } else
        {
            editor = new IntegerEditor(helper);
        }
    }

    /**
     * The value is stored before the editor is made because the calorie and integer editors copy
     * it in their constructors.
     */
    public final void setValueWithType(Double value, ValueType valueType)
    {
        this.value = value;
        setValueType(valueType);
        setSummary(editor.getSummary());
    }

    public void setHelper(ContextHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Binding view to the ViewHolder reference.
     *
     * @param v View.
     */
    @Override
    public final void onBindDialogView(View v)
    {
        editor.bindView(v);
    }

    /**
     * A cancelled dialog leaves the stored value and summary untouched. getValue runs before
     * getSummary because it updates the state the summary is formatted from.
     */
    @Override
    public final void onDialogClosed(boolean positiveResult)
    {
        if (positiveResult)
        {
            setValue(editor.getValue());
            setSummary(editor.getSummary());
        }
    }

    /* Distance Value */

    public final class DistanceEditor implements ValueEditor
    {
        public final ValueConverter<Double, UnitType> converter;
        public final ContextHelper helper;
        public DistanceViews views;

        public final class DistanceViews
        {
            public NumberPicker valuePicker;
            public NumberPicker fractionPicker;
            public TextView unitLabel;
        }

        public Length length;
        public final NumberFormat numberFormat;

        /**
         * Starts from a zero-metre length. The display unit is kilometres when the unit system is
         * metric and miles for any other setting.
         */
        public DistanceEditor(ContextHelper context)
        {
            length = new Length(Units.length(), 0.0d, Units.length().meterConverter);
            numberFormat = NumberFormat.getNumberInstance();

            helper = context;
            setDialogLayoutResource(LayoutIds.bt_pflgy_zaxw_uibtthhe_xredhg);

            if (context.getSettings().unitSystem.get() == UnitSystem.METRIC)
            {
                converter = Units.length().metersToKm;
            } else
            {
                converter = Units.length().metersToMiles;
            }
        }

        /**
         * Clearing focus makes each NumberPicker commit any text typed into it before it is read.
         * The pickers give a whole part and hundredths, e.g. 12 and 5 give 12.05 display units.
         * That number is then converted to metres for saving. The summary and stored value are
         * updated here as well as in onDialogClosed.
         */
        @Override
        public final double getValue()
        {
            views.valuePicker.clearFocus();
            views.fractionPicker.clearFocus();
            double result = views.valuePicker.getValue();
            result += 0.01 * (double) views.fractionPicker.getValue();

            length = new Length(Units.length(), result, converter);
            ValueConverter<Double, UnitType> meterConverter = Units.length().meterConverter;
            Double valueToSave = (Double) ((ConversionStrategy) length.type).convert(length.value, length.unit, meterConverter);
            setSummary(editor.getSummary());
            setValue(valueToSave);

            return valueToSave;
        }

        @Override
        public final String getSummary()
        {
            return helper.getFormatter().distanceFormatter.format(length.value, converter, numberFormat).toString();
        }

        /**
         * Picker ranges cap input at 999.99 display units. The value is rounded to two
         * fraction digits, so 5.678 shows as 5 and 68.
         */
        @Override
        public final void bindView(View view)
        {
            DistanceViews dgv = new DistanceViews();
            dgv.valuePicker = view.findViewById(ViewIds.mevcraxVrio_vdcun);
            TextView titleView = view.findViewById(ViewIds.mevcraxVrio_drkFaavnnoz);
            dgv.fractionPicker = view.findViewById(ViewIds.mevcraxVrio_vdcunFkuhtuiw);
            dgv.unitLabel = view.findViewById(ViewIds.mevcraxVrio_uqzt);

            views = dgv;

            dgv.valuePicker.setMinValue(0);
            views.valuePicker.setMaxValue(999);

            views.fractionPicker.setMinValue(0);
            views.fractionPicker.setMaxValue(99);
            double value = (Double) length.getValueIn(converter);

            // Rounding to hundredths before splitting keeps carries correct: 2.999 becomes 300
            // hundredths and shows as 3 and 0, not 2 and 99.
            long hundredths = Math.round(value * 100);
            views.valuePicker.setValue((int) (hundredths / 100));

            views.fractionPicker.setValue((int) (hundredths % 100));
            views.unitLabel.setText(converter.label);
        }
    }

    /* Duration Value */

    public final class DurationEditor implements ValueEditor
    {
        public DurationViews views;
        public final ContextHelper helper;

        public final class DurationViews
        {
            public NumberPicker hoursPicker;
        }

        public long durationMillis;

        public DurationEditor(ContextHelper context)
        {
            helper = context;
            setDialogLayoutResource(LayoutIds.bt_pflgy_zaxw_uuaamctn_xredhg);
        }

        /**
         * The picker's hours are multiplied by HOUR_IN_MILLIS, a long, so the product is computed
         * in long: 999 hours gives 3,596,400,000 ms, beyond int range. The result is kept in
         * durationMillis for getSummary.
         */
        @Override
        public final double getValue()
        {
            views.hoursPicker.clearFocus();
            return durationMillis = views.hoursPicker.getValue() * DateUtils.HOUR_IN_MILLIS;
        }

        @Override
        public final String getSummary()
        {
            return TimeFormatter.format(ValueView.this.helper, durationMillis).toString();
        }

        @Override
        public final void bindView(View view)
        {
            DurationViews dgv = new DurationViews();

            dgv.hoursPicker = view.findViewById(ViewIds.qonlx_bclowk);

            views = dgv;
            dgv.hoursPicker.setMinValue(0);
            views.hoursPicker.setMaxValue(999);

            // Integer division drops partial hours, e.g. 5,400,000 ms (1.5 h) shows as 1.
            long hours = (durationMillis / 1000) / 3600;

            views.hoursPicker.setValue((int) hours);
        }
    }

    /* Calorie Value */

    public final class CalorieEditor implements ValueEditor
    {
        public CalorieViews views;
        public final ContextHelper helper;
        public int calories;

        public final class CalorieViews
        {
            public EditText editText;
        }

        public CalorieEditor(ContextHelper context)
        {
            helper = context;
            setDialogLayoutResource(LayoutIds.bt_pflgy_zaxw_tauokcjs_xredhg);
            // The cast truncates the stored goal toward zero, e.g. 250.7 becomes 250.
            calories = (int) value;
        }

        /**
         * Text that Integer.valueOf rejects, such as an empty field, 12.5 or a number beyond int
         * range, is logged, and the previous calorie count is returned instead.
         */
        @Override
        public final double getValue()
        {
            try
            {
                calories = Integer.valueOf(views.editText.getText().toString());
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            return calories;
        }

        @Override
        public final String getSummary()
        {
            return ValueView.this.helper.getFormatter().calorieFormatter.format((double) calories,
                Units.energy().calories).toString();
        }

        @Override
        public final void bindView(View view)
        {
            CalorieViews isgv = new CalorieViews();
            isgv.editText = view.findViewById(ViewIds.eaeoj_hcna_gupsea);

            views = isgv;
            isgv.editText.setText(String.valueOf(calories));
            views.editText.requestFocus();
            // Set while binding so the dialog options ask for the soft keyboard on the focused
            // field.
            dialogOptions.showKeyboard = true;
        }
    }

    /* Integer Value */

    public final class IntegerEditor implements ValueEditor
    {
        public IntegerViews views;
        public final ContextHelper helper;
        public int intValue;

        public final class IntegerViews
        {
            public EditText editText;
        }

        public IntegerEditor(ContextHelper context)
        {
            helper = context;
            setDialogLayoutResource(LayoutIds.bt_pflgy_zaxw_zncezyw_pcjpgz);
            // Same truncation as the calorie editor: a stored 7.9 becomes 7.
            intValue = (int) value;
        }

        /**
         * Unparsable text keeps the previous integer, as in the calorie editor.
         */
        @Override
        public final double getValue()
        {
            try
            {
                intValue = Integer.valueOf(views.editText.getText().toString());
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            return intValue;
        }

        @Override
        public final String getSummary()
        {
            // Plain decimal text with no unit or grouping, unlike the calorie summary.
            return Integer.toString(intValue);
        }

        @Override
        public final void bindView(View view)
        {
            IntegerViews isgv = new IntegerViews();
            isgv.editText = view.findViewById(ViewIds.eaeoj_hcna_gupsea);

            views = isgv;
            isgv.editText.setText(String.valueOf(intValue));
            views.editText.requestFocus();
            dialogOptions.showKeyboard = true;
        }
    }
}
