/*
 * Shows a clickable label that names the selected preset range or, without one, a formatted custom
 * date span. Clicking opens a RangePickerDialog seeded with the current dates, one DateRangeItem
 * per DateRange constant and the current selection, with this view as its listener. The setters
 * store the new value and then call refreshLabel, which decides what the label shows. Detaching
 * from the window dismisses any open picker after clearing its listener. DateRangeItem pairs a
 * preset with its start and end dates and compares by preset only.
 */
package com.drabedex.ui.dialog;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.history.DateRange;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rangedialog.RangePickerDialog;
import rangepicker.RangeOption;
import rangepicker.RangePickerConfig;
import rangepicker.RangePickerListener;
import resources.Lifecycle;
import resources.PreferenceStyleable;
import resources.Strings;

public class DateRangeView extends FrameLayout implements RangePickerListener {
    public final ArrayList ranges;
    public final androidx.viewpager2.widget.d_2 resolver;
    public final DateFormat dateFormat;
    public DateRangeListener dialog;
    public Date startDate = new Date();
    public Date endDate = new Date();
    /**
     * This instance is separate from the list entries, but equals compares presets, so the picker
     * still matches it to the LAST_30_DAYS entry.
     */
    public DateRangeItem selectedRange = new DateRangeItem(DateRange.LAST_30_DAYS);
    public RangePickerDialog dialog2;
    public final TextView label;

    static {
        // Runs once per process at class initialisation on its own thread, using the same flags as
        // refreshLabel, and discards the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DateUtils.formatDateRange(com.google.android.play.core.appupdate.d_2.h().h(), 0L, System.currentTimeMillis(), 524292);
            }
        }).start();
    }

    public DateRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateFormat = DateFormat.getDateInstance();
        LayoutInflater.from(context).inflate(Lifecycle.bt_xftq_aefze_minw, this);
        label = findViewById(PreferenceStyleable.bt_xftq_aefze_minw_njxf);
        setClickable(true);
        setFocusable(true);
        // Used by DateRangeItem.getName to produce the preset labels.
        resolver = com.google.android.play.core.appupdate.d_2.m();
        DateRange[] allRanges = DateRange.values();
        ranges = new ArrayList();
        // One item per enum constant in declaration order; each item fixes its dates at this
        // moment.
        for (DateRange range : allRanges) {
            ranges.add(new DateRangeItem(range));
        }

        // Gives the layout editor preview a sample label.
        if (isInEditMode())
            label.setText(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_qaen_30_ddps);
    }

    public final void refreshLabel() {
        // A preset takes precedence over dates; a start date without an end date shows one date;
        // if all three are null the label keeps its old text.
        if (selectedRange != null) {
            label.setText(selectedRange.getName());
        } else if (startDate != null) {
            if (endDate == null)
                label.setText(dateFormat.format(startDate));
            else
                label.setText(DateUtils.formatDateRange(getContext(), startDate.getTime(), endDate.getTime(), 524292));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (dialog2 != null && dialog2.isShowing()) {
                // Cleared before dismissing so the dialog keeps no reference back to this detached
                // view.
                dialog2.listener = null;
                dialog2.dismiss();
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    @Override
    public final boolean performClick() {
        try {
            int wDay = Calendar.getInstance().getFirstDayOfWeek();
            RangePickerDialog pickerDialog = new RangePickerDialog(getContext());
            RangePickerConfig config = pickerDialog.config;
            config.singleDateMode = false;
            config.startDate = startDate;
            config.endDate = endDate;
            // 2 is Calendar.MONDAY
            config.mondayFirst = (wDay == 2);
            pickerDialog.listener = this;
            config.ranges = ranges;
            config.selectedRange = selectedRange;
            // With a preset selected, its dates replace the custom start and end dates.
            if (selectedRange != null) {
                config.startDate = selectedRange.startDate;
                config.endDate = selectedRange.endDate;
            }
            dialog2 = pickerDialog;
            pickerDialog.show();
        } catch (Exception e) {
            StLog.error(e);
        }

        // Reports the click as handled even when opening the picker threw and the error was only
        // logged.
        return true;
    }

    public void setEndDate(Date date) {
        this.endDate = date;
        refreshLabel();
    }

    public void setSelectedDateRange(DateRange range) {
        DateRangeItem foundRangeItem = null;
        for (Object item : ranges) {
            DateRangeItem rangeItem = (DateRangeItem) item;
            if (rangeItem.range == range) {
                foundRangeItem = rangeItem;
                break;
            }
        }

        // Null when no item matches, for example for a null argument, which clears the selection
        // so the label falls back to the dates.
        this.selectedRange = foundRangeItem;
        refreshLabel();
    }

    public void setStartDate(Date date) {
        this.startDate = date;
        refreshLabel();
    }

    /**
     * Accepted and ignored; the picker is shown as a plain dialog.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
    }

    public void setListener(DateRangeListener listener) {
        // Kept in the field named dialog.
        dialog = listener;
    }

    public interface DateRangeListener {
        void onRangeSelected(Date startDate, Date endDate, DateRange range);
    }

    public final class DateRangeItem implements RangeOption {
        public final DateRange range;
        public final Date startDate;
        public final Date endDate;

        @Override
        public final int hashCode() {
            DateRange dateRange = range;
            return (dateRange != null ? dateRange.hashCode() : 0);
        }

        public DateRangeItem(DateRange range) {
            this.range = range;
            // Dates are computed once, so a relative preset keeps the dates it had when this item
            // was built.
            startDate = range.getStartDate();
            endDate = range.getEndDate();
        }

        @java.lang.Override
        public final Date getEndDate() {
            return this.endDate;
        }

        @java.lang.Override
        public final Date getStartDate() {
            return this.startDate;
        }

        @java.lang.Override
        public final boolean equals(java.lang.Object obj) {
            if (this == obj)
                return true;
            else
                return range == ((DateRangeItem) obj).range;
        }

        @java.lang.Override
        public final java.lang.String getName() {
            // Passes the preset's string resource and the view's context to resolver.g; a constant
            // without a case yields null, which refreshLabel sets as the label text.
            return (switch (range) {
                case LAST_7_DAYS ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_qaen_7_wabj, getContext());
                case LAST_30_DAYS ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_qaen_30_ddps, getContext());
                case THIS_WEEK ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_yhum_awxk, getContext());
                case THIS_MONTH ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_yhum_qggtk, getContext());
                case THIS_YEAR ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_yhum_cwtr, getContext());
                case PREVIOUS_WEEK ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_urqprsml_zvet, getContext());
                case PREVIOUS_MONTH ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_urqprsml_pfnch, getContext());
                case PREVIOUS_YEAR ->
                        resolver.g(Strings.bt_qtrwidxzbswfrh_ycqtql_hsma_iawgx_urqprsml_bvaa, getContext());
                case ALL ->
                        resolver.g(Strings.bt_qtrwidxHbswfrh_ycqtql_hsma_iawgx_flx, getContext());
                default -> null;
            });
        }
    }
}
