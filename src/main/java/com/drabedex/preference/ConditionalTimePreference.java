/*
 * Pairs a time preference with a checkbox whose checked state turns the inner time layout on or
 * off, through onClick for user taps and setTimeChecked for code. The checkbox field is read by
 * onClick, setEnabled, setTimeChecked and both state callbacks. On save, the nested SavedState
 * records the checkbox, the committed hour and minute, and, if a picker is open, the hours and
 * minutes it currently shows. The open picker is then dismissed. On restore, those values are
 * reapplied and the picker is reopened at its in-progress time.
 */
package com.drabedex.preference;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;

import androidx.customview.view.AbsSavedState;

import app.prefs.core.RAttr;
import ui.util.ThemeAttrs;
import app.timepicker.ui.time.TimePickerDialog;

public class ConditionalTimePreference extends TimePreferenceV2 implements View.OnClickListener {
    public CheckBox checkBox;

    protected ConditionalTimePreference() {
        super(null, null);
    }

    @Override
    public void initLayout() {
        // The theme attribute is resolved to a resource id with 0 as the fallback, so the
        // background is only changed when the attribute actually resolves; it is set before
        // super.initLayout() runs.
        int resId = ThemeAttrs.getResourceId(getContext(), RAttr.selectableItemBackground, 0);
        if (resId != 0) {
            setExternalBackgroundResId(resId);
        }
        super.initLayout();
    }

    @Override
    public void onClick(View view) {
        // The inner layout follows whatever checked state the checkbox has after the click.
        setEnabledToInnerLayout(checkBox.isChecked());
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // An exact class match, not instanceof, is used, so any other state object, including a
        // subclass's, goes to the superclass untouched.
        if (parcelable != null && parcelable.getClass().equals(SavedState.class)) {
            SavedState savedState = (SavedState) parcelable;
            super.onRestoreInstanceState(savedState.getSuperState());
            checkBox.setChecked(savedState.checked);
            hour = savedState.hour;
            minute = savedState.minute;
            // refreshTime runs only after hour and minute are reassigned, so the shown time is the
            // restored one.
            refreshTime();
            if (savedState.showsDialog) {
                // The picker reopens at the values it showed when state was saved, which can
                // differ from the committed hour and minute.
                showTimePicker(savedState.dialogHour, savedState.dialogMinute);
            }
        } else {
            super.onRestoreInstanceState(parcelable);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.checked = checkBox.isChecked();
        savedState.hour = hour;
        savedState.minute = minute;
        // The picker's values are captured before it is dismissed, and the field is cleared, so
        // after restore the only picker showing is the one opened by showTimePicker.
        TimePickerDialog dialog = timePickerDialog;
        if (dialog != null) {
            savedState.dialogHour = dialog.timePicker.getHours();
            savedState.dialogMinute = timePickerDialog.timePicker.getMinutes();
            savedState.showsDialog = timePickerDialog.getShowsDialog();
            timePickerDialog.dismissAllowingStateLoss();
            timePickerDialog = null;
        }
        return savedState;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The checkbox is enabled and disabled together with the preference itself.
        checkBox.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * A programmatic setChecked does not fire the click listener, so the inner layout is updated
     * here directly.
     */
    public void setTimeChecked(boolean checked) {
        checkBox.setChecked(checked);
        setEnabledToInnerLayout(checked);
    }

    public void setOnConditionChangedListener(OnConditionChangedListener listener) {
    }

    public interface OnConditionChangedListener {
    }

    /**
     * Holds the checkbox, committed time and open-picker values across recreation, on top of the
     * superclass state.
     */
    public static class SavedState extends AbsSavedState {
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                // Both creator methods ignore any supplied loader and use this class's own.
                return new SavedState(parcel, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                return new SavedState(parcel, SavedState.class.getClassLoader());
            }
        };
        public boolean checked;
        public boolean showsDialog;
        public int dialogHour;
        public int dialogMinute;
        public int hour;
        public int minute;

        @TargetApi(24)
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            // Fields are read in the same order writeToParcel writes them: checked, showsDialog,
            // hour, minute, dialogHour, dialogMinute; booleans travel as 1 or 0.
            super(parcel, classLoader);
            this.checked = parcel.readInt() == 1;
            this.showsDialog = parcel.readInt() == 1;
            this.hour = parcel.readInt();
            this.minute = parcel.readInt();
            this.dialogHour = parcel.readInt();
            this.dialogMinute = parcel.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The super state goes first as a parcelable, which is what the AbsSavedState parcel
            // constructor reads back before these fields.
            parcel.writeParcelable(getSuperState(), flags);
            parcel.writeInt(this.checked ? 1 : 0);
            parcel.writeInt(this.showsDialog ? 1 : 0);
            parcel.writeInt(this.hour);
            parcel.writeInt(this.minute);
            parcel.writeInt(this.dialogHour);
            parcel.writeInt(this.dialogMinute);
        }
    }
}
