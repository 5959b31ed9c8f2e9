/*
 * Shows two spinners for choosing how a workout's splits are cut: by distance or by time, and at
 * which interval. setHelper must run before anything else, because SplitAdapter and SplitItem read
 * the FragmentContext for the unit system and formatters. setHelper attaches the spinner
 * listeners, fills the length spinner with distance choices and fills the type spinner from a
 * string array. A mode change goes through updateSplitAdapter, which rebuilds the choices and
 * calls scheduleNotify. That posts to the Handler, so notifySelected hands the selected TypedPair
 * to the SplitSelectListener 100 ms after the last request.
 */
package com.drabedex.sportstracker.fragments.details.splittimes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import app.backup.SplitList;
import app.backup.TypedPair;
import app.navigation.fragment.FragmentContext;
import app.report.format.AppServices;
import app.strings.AttrIds;
import app.strings.IdRes;
import app.strings.LayoutRes;
import app.units.LengthUnits;
import app.units.Quantity;
import app.units.TimeUnits;
import app.units.UnitSystem;
import app.workout.details.splits.LengthSpinnerListener;
import app.workout.details.splits.TypeSpinnerListener;

import com.drabedex.units.Length;
import com.drabedex.units.Time;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SplitTimesView extends FrameLayout {

    /**
     * Set by setHelper and read while building split items, so it must be non-null before
     * updateSplitAdapter or SplitItem runs.
     */
    public FragmentContext helper;

    /**
     * Start at -1 so that the first setSpinnerPositions call with real positions differs and
     * applies both selections.
     */
    public int lengthSpinnerPosition = -1;
    public int typeSpinnerPosition = -1;

    /**
     * Looks up both spinners once in the inflated layout, so the constructor must inflate before
     * building it.
     */
    public static class SpinnerHolder {
        public Spinner typeSpinner;
        public Spinner lengthSpinner;

        public SpinnerHolder(View view) {
            typeSpinner = (Spinner) view.findViewById(IdRes.bpecy_fsyi_lplennr);
            lengthSpinner = (Spinner) view.findViewById(IdRes.bpecy_xywkla_vgiwnxl);
        }
    }

    public final SpinnerHolder spinners;

    public FragmentContext getHelper() {
        return helper;
    }

    public int getLengthSpinnerPosition() {
        return lengthSpinnerPosition;
    }

    /**
     * Reads whatever the length spinner currently shows, so the pair's value type depends on the
     * current mode.
     */
    public TypedPair<?> getSelectedSplitInfo() {
        SplitItem item = (SplitItem) spinners.lengthSpinner.getSelectedItem();
        return item.splitInfo;
    }

    public int getTypeSpinnerPosition() {
        return typeSpinnerPosition;
    }

    public interface SplitSelectListener {
        void onTimeSplitSelected(TypedPair<Time> splitInfo);

        void onDistanceSplitSelected(TypedPair<Length> splitInfo);
    }

    public SplitSelectListener listener;

    /**
     * Any type-spinner position other than the DISTANCE ordinal, including no selection (-1), is
     * treated as TIME.
     */
    public SplitList.SplitMode getSplitType() {
        if (spinners.typeSpinner.getSelectedItemPosition() == SplitList.SplitMode.DISTANCE.ordinal()) {
            return SplitList.SplitMode.DISTANCE;
        }

        return SplitList.SplitMode.TIME;
    }

    /**
     * Field initializers such as numberFormat and handler have already run when this body starts,
     * so numberFormat can be configured here.
     */
    public SplitTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.bt_muluncmexs_minw, this);
        spinners = new SpinnerHolder(this);

        // Distance labels show up to two decimals and no trailing zeros, so 0.25 mi keeps both
        // digits while 100 m has no fraction.
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(0);
    }

    /**
     * Picks the listener callback from the type spinner rather than from the item, so the
     * adapter's contents must match the current mode when this runs.
     */
    public void notifySelected() {
        SplitItem item = (SplitItem) spinners.lengthSpinner.getSelectedItem();
        // The raw TypedPair is assigned to a typed variable without a runtime check, which is why
        // each branch must match the adapter mode.
        if (getSplitType() == SplitList.SplitMode.DISTANCE) {
            TypedPair<Length> split = item.splitInfo;
            if (listener != null) {
                listener.onDistanceSplitSelected(split);
            }
        } else {
            TypedPair<Time> split = item.splitInfo;
            if (listener != null) {
                listener.onTimeSplitSelected(split);
            }
        }
    }

    public void setOnSelectListener(SplitSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Inner class, so it reaches the view's helper and numberFormat; one instance is one choice in
     * the length spinner, and its label is what the spinner shows.
     */
    public class SplitItem {
        public String    label;
        public TypedPair splitInfo;

        public SplitItem(TypedPair splitInfo) {
            this.splitInfo = splitInfo;
            Quantity quantity = splitInfo.value;

            // The label is formatted according to the unit type of the split value
            if (quantity.getFamily() == AppServices.getFormatterSet()) {
                label = getHelper().getWorkoutRepo()
                                   .distanceFormatter
                                   .formatWith(quantity, numberFormat)
                                   .toString();
            } else if (quantity.getFamily() == AppServices.getCounter()) {
                label = getHelper().getWorkoutRepo()
                                   .durationFormatter
                                   .format(quantity)
                                   .toString();
            }
        }

        /**
         * Used for time splits, whose labels are fixed text and are not produced by a formatter.
         */
        public SplitItem(TypedPair splitInfo, String label) {
            this.splitInfo = splitInfo;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Supplies the length spinner's choices and records which mode they were built for, so
     * updateSplitAdapter can skip rebuilding when the mode is unchanged.
     */
    public class SplitAdapter extends ArrayAdapter<SplitItem> {
        public SplitList.SplitMode splitType;

        public SplitAdapter(Context context, SplitList.SplitMode splitMode) {
            super(context, android.R.layout.simple_spinner_item);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            setSplitType(splitMode);
        }

        /**
         * Replaces all items: eight distances in metres or eight in miles, picked by the unit
         * setting, or seven time spans.
         */
        public void setSplitType(SplitList.SplitMode splitMode) {
            splitType = splitMode;
            clear();
            if (splitMode == SplitList.SplitMode.DISTANCE) {
                // Any unit system other than METRIC gets the mile list.
                if (helper.getSettings().generalSettings.getUnitSystem() == UnitSystem.METRIC) {
                    addAll(new SplitItem(new TypedPair(
                                     SplitList.SplitMode.DISTANCE,
                                     LengthUnits.of(100d, AppServices.getFormatterSet().meter)
                             )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(250d, AppServices.getFormatterSet().meter)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(500d, AppServices.getFormatterSet().meter)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(1000d, AppServices.getFormatterSet().meter)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(2000d, AppServices.getFormatterSet().meter)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(3000d, AppServices.getFormatterSet().meter)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(5000d, AppServices.getFormatterSet().meter)
                            )),
                            new SplitItem(new TypedPair(
                                            SplitList.SplitMode.DISTANCE,
                                            LengthUnits.of(10000d, AppServices.getFormatterSet().meter)
                                    )
                            ));
                } else {
                    addAll(new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(.1, AppServices.getFormatterSet().mile)
                            )
                            ), new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(.25, AppServices.getFormatterSet().mile)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(.5, AppServices.getFormatterSet().mile)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(1d, AppServices.getFormatterSet().mile)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(2d, AppServices.getFormatterSet().mile)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(3d, AppServices.getFormatterSet().mile)
                            )),
                            new SplitItem(new TypedPair(
                                    SplitList.SplitMode.DISTANCE,
                                    LengthUnits.of(5d, AppServices.getFormatterSet().mile)
                            )),
                            new SplitItem(new TypedPair(
                                            SplitList.SplitMode.DISTANCE,
                                            LengthUnits.of(10d, AppServices.getFormatterSet().mile)
                                    )
                            ));
                }
            } else {

                // Durations are in milliseconds with hand-written labels, for example 720000 ms /
                // 60000 = 12 min.
                addAll(new SplitItem(new TypedPair(
                                     SplitList.SplitMode.TIME,
                                     TimeUnits.of(60000L, AppServices.getCounter().milliseconds)
                             ),
                        "1 min"
                ),
                        new SplitItem(new TypedPair(
                                SplitList.SplitMode.TIME,
                                TimeUnits.of(300000L, AppServices.getCounter().milliseconds)
                        ), "5 min"),
                        new SplitItem(new TypedPair(
                                SplitList.SplitMode.TIME,
                                TimeUnits.of(600000L, AppServices.getCounter().milliseconds)
                        ), "10 min"),
                        new SplitItem(new TypedPair(
                                SplitList.SplitMode.TIME,
                                TimeUnits.of(720000L, AppServices.getCounter().milliseconds)
                        ), "12 min"),
                        new SplitItem(new TypedPair(
                                SplitList.SplitMode.TIME,
                                TimeUnits.of(900000L, AppServices.getCounter().milliseconds)
                        ), "15 min"),
                        new SplitItem(new TypedPair(
                                SplitList.SplitMode.TIME,
                                TimeUnits.of(1800000L, AppServices.getCounter().milliseconds)
                        ), "30 min"),
                        new SplitItem(new TypedPair(
                                SplitList.SplitMode.TIME,
                                TimeUnits.of(3600000L, AppServices.getCounter().milliseconds)
                        ), "60 min")
                );
                // The time list has seven items against eight for distance, so a distance
                // selection at index 7 (10000 m or 10 mi) is clamped to index 6 (60 min).
                if (spinners.lengthSpinner.getSelectedItemPosition() >= getCount()) {
                    spinners.lengthSpinner.setSelection(getCount() - 1);
                }
            }
            // Tells the spinner to redraw with the new list after the clear and refill.
            notifyDataSetChanged();
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; every message, whatever its code, leads to notifySelected.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            notifySelected();
        }
    };

    /**
     * Null until the first updateSplitAdapter call; that call attaches it to the length spinner.
     */
    public SplitAdapter adapter;
    public final NumberFormat numberFormat = DecimalFormat.getNumberInstance();

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Sets each spinner only when the requested position differs from the stored one, which avoids
     * a redundant selection change.
     */
    public void setSpinnerPositions(int spinnerTypePos, int spinnerLengthPos) {
        if (typeSpinnerPosition != spinnerTypePos) {
            spinners.typeSpinner.setSelection(spinnerTypePos);
        }
        if (lengthSpinnerPosition != spinnerLengthPos) {
            spinners.lengthSpinner.setSelection(spinnerLengthPos);
        }
    }

    // Debounces selection changes: the listener is notified 100 ms after the last request
    public final void scheduleNotify() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Listeners are attached before the adapters exist, and the length spinner starts in DISTANCE
     * mode whatever the type spinner will show.
     */
    public void setHelper(FragmentContext helper) {
        this.helper = helper;

        spinners.lengthSpinner.setOnItemSelectedListener(new LengthSpinnerListener(this));
        spinners.typeSpinner.setOnItemSelectedListener(new TypeSpinnerListener(this));
        updateSplitAdapter(SplitList.SplitMode.DISTANCE);

        // Entries here must follow the SplitMode ordinals, because getSplitType maps the type
        // spinner's position to a mode by ordinal.
        ArrayAdapter<String> typesAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item
        );
        typesAdapter.addAll(getHelper().getStringArray(AttrIds.split_types));
        typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinners.typeSpinner.setAdapter(typesAdapter);
    }

    /**
     * The first call only builds and attaches the adapter without notifying; later calls rebuild
     * and schedule a notification only when the mode actually changes.
     */
    public final void updateSplitAdapter(SplitList.SplitMode newSplitType) {
        if (adapter == null) {
            adapter = new SplitAdapter(getContext(), newSplitType);
            spinners.lengthSpinner.setAdapter(adapter);
        } else {
            if (adapter.splitType != newSplitType) {
                adapter.setSplitType(newSplitType);
                scheduleNotify();
            }
        }
    }
}
