/*
 * Preference that lets the user pick one option from a list and stores the matching entryValues
 * string in SharedPreferences under the preference key. entries and entryValues are parallel by
 * index: the index of a value picks the label shown as the summary, which can be followed by a
 * long entry or an additional summary. The dialog has no buttons. bindDialogView wires a
 * RecyclerView to an adapter, and populateDialog fills in the labels and marks the current choice.
 * A tapped option records valueIndex and dismisses the dialog as positive, and persistDialogResult
 * then stores entryValues[valueIndex] when the close flag is true. Saved state carries the value
 * and all three arrays next to the parent dialog state, and restore reopens the dialog if it was
 * showing.
 */
package com.drabedex.preference.v3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabedex.preference.PreferenceIds;
import com.drabedex.preference.PreferenceLayouts;
import com.drabedex.preference.PreferenceStyleable;

import java.util.Arrays;
import java.util.List;

import customdialog.CustomDialog;
import customdialog.DialogBuildListener;

import listadapters.OptionAdapter;
import listadapters.SingleChoiceAdapter;

public class ListPreference extends DialogPreference implements DialogBuildListener, OptionAdapter.SelectionListener {
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public OptionAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * True when a caller supplied the adapter; bindDialogView then keeps it, and populateDialog
     * does not fill its items.
     */
    public boolean hasAdapter;
    /**
     * True until the first populateDialog, which scrolls the list to the current value once.
     */
    public boolean scrollPending = true;
    public int textMaxLines = 1;
    public String value;
    /**
     * Index picked in the dialog and read by persistDialogResult. It is reset from value each time
     * the dialog is populated and is -1 when value matches no entry.
     */
    public int valueIndex;
    /**
     * Optional text for each index, appended below the entry in the summary.
     */
    public CharSequence[] longEntries;
    /**
     * When it is not empty, it replaces the long entry as the second paragraph of the summary.
     */
    public String additionalSummary;

    public ListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PreferenceStyleable.ListPreference, 0, 0);
        this.entries = obtainStyledAttributes.getTextArray(PreferenceStyleable.ListPreference_entries);
        CharSequence[] textArray = this.entries;
        if (textArray == null || textArray.length == 0) {
            this.entries = obtainStyledAttributes.getTextArray(PreferenceStyleable.ListPreference_entries);
        }
        this.entryValues = obtainStyledAttributes.getTextArray(PreferenceStyleable.ListPreference_entryValues);
        CharSequence[] textArray2 = this.entryValues;
        if (textArray2 == null || textArray2.length == 0) {
            this.entryValues = obtainStyledAttributes.getTextArray(PreferenceStyleable.ListPreference_entryValues);
        }
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, PreferenceStyleable.Preference, 0, 0);
        // The summary attribute comes from the generic Preference styleable, not the list
        // styleable.
        this.summary = obtainStyledAttributes2.getString(PreferenceStyleable.Preference_cxPreferenceSummary);
        obtainStyledAttributes2.recycle();
        setDialogLayoutResource(PreferenceLayouts.preference_dialog_recycler);
        setDialogBuildListener(this);
        // Both buttons are hidden (8 is View.GONE), so a choice is confirmed by picking an option.
        CustomDialog customDialog = this.customDialog;
        customDialog.showPositiveButton = false;
        View view = customDialog.builder.positiveButton;
        if (view != null) {
            view.setVisibility(8);
        }
        CustomDialog customDialog2 = this.customDialog;
        customDialog2.showNegativeButton = false;
        View view2 = customDialog2.builder.negativeButton;
        if (view2 != null) {
            view2.setVisibility(8);
        }
    }

    /**
     * Scans from the end, so with duplicate values the last match wins: for entryValues {a, b, a}
     * and the value a it returns 2. Returns -1 for a null value, null entryValues or no match.
     */
    public final int findValueIndex(String str) {
        int i;
        if (str != null && this.entryValues != null) {
            for (int length = this.entryValues.length - 1; length >= 0; length--) {
                if (this.entryValues[length].equals(str)) {
                    i = length;
                    return i;
                }
            }
        }
        i = -1;
        return i;
    }

    public final void setValue(String str) {
        // When persistence is off nothing changes, not even the in-memory value.
        if (!shouldPersist()) {
            return;
        }
        int findValueIndex = findValueIndex(str);
        // A value missing from entryValues is ignored, and the value, the stored preference and
        // the summary all stay as they were.
        if (findValueIndex != -1) {
            this.value = str;
            // apply updates the in-memory SharedPreferences at once and writes to disk
            // asynchronously.
            this.sharedPreferences.edit().putString(this.key, this.value).apply();
            this.summary = (String) ((findValueIndex < 0 || this.entries == null) ? null : this.entries[findValueIndex]);
            // additionalSummary takes precedence over longEntries: the entry Dark with the
            // additional summary Needs restart gives Dark, a blank line, then Needs restart.
            if (!TextUtils.isEmpty(this.additionalSummary)) {
                setSummary(((String) this.summary) + "\n\n" + this.additionalSummary);
                return;
            }
            if (this.longEntries != null) {
                CharSequence[] textArr = this.longEntries;
                // The long entry is appended only when the index falls inside longEntries; if the
                // array is shorter, the entry is shown alone.
                if (textArr.length <= 0 || findValueIndex < 0 || findValueIndex >= textArr.length) {
                    setSummary((String) this.summary);
                } else {
                    setSummary(((String) this.summary) + "\n\n" + ((Object) this.longEntries[findValueIndex]));
                }
            } else {
                setSummary((String) this.summary);
            }
        }
    }

    @Override
    public void bindDialogView(View view) {
        // Both arrays are required before the dialog view can be bound.
        if (this.entries == null || this.entryValues == null) {
            StringBuilder sb = new StringBuilder("ListPreference '");
            sb.append(getTitle());
            sb.append("' with key: '");
            sb.append(getKey());
            sb.append("' requires an entries array and an entryValues array.");
            throw new IllegalStateException(sb.toString());
        }
        // A new default SingleChoiceAdapter is created on each bind unless a caller supplied an
        // adapter.
        if (!this.hasAdapter) {
            this.adapter = new SingleChoiceAdapter(getContext());
        }
        this.recyclerView = (RecyclerView) view.findViewById(PreferenceIds.cxPref_lstRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // The listener is set here so that a freshly created default adapter also reports taps to
        // onOptionSelected.
        this.adapter.selectionListener = this;
    }

    public CharSequence getEntry() {
        int findValueIndex = findValueIndex(this.value);
        return (findValueIndex < 0 || this.entries == null) ? null : this.entries[findValueIndex];
    }

    public CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    public void setAdapter(OptionAdapter optionAdapter) {
        // Passing null clears hasAdapter, so the next bind creates the default adapter again; a
        // list that is already bound switches adapters immediately.
        this.hasAdapter = optionAdapter != null;
        this.adapter = optionAdapter;
        if (optionAdapter != null) {
            optionAdapter.selectionListener = this;
        }
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(optionAdapter);
        }
    }

    public void setAdditionalSummary(String str) {
        this.additionalSummary = str;
    }

    public void setEntries(CharSequence[] charSequenceArr) {
        this.entries = charSequenceArr;
    }

    public void setEntryValues(CharSequence[] charSequenceArr) {
        this.entryValues = charSequenceArr;
    }

    public void setLongEntries(CharSequence[] charSequenceArr) {
        this.longEntries = charSequenceArr;
    }

    public void setSummary(CharSequence charSequence) {
        // null clears the summary; non-null text is stored only when it differs from the current
        // summary.
        if (charSequence == null && this.summary != null) {
            this.summary = null;
        } else if (charSequence != null && !charSequence.equals(this.summary)) {
            this.summary = charSequence.toString();
        }
        setSummary((String) this.summary);
    }

    /**
     * The value is kept for populateDialog and also pushed into a live adapter, which must then be
     * a SingleChoiceAdapter for the cast to succeed.
     */
    public void setTextMaxLines(int i) {
        this.textMaxLines = i;
        if (this.adapter != null) {
            OptionAdapter optionAdapter = this.adapter;
            ((SingleChoiceAdapter) optionAdapter).maxLines = i;
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * i must be a valid index into entryValues; the value it picks then goes through the checks in
     * setValue.
     */
    public void setValueIndex(int i) {
        if (this.entryValues != null) {
            setValue(this.entryValues[i].toString());
        }
    }

    /**
     * Each non-null call adds another ImageView to the widget frame, and nothing is removed first.
     */
    public void setWidgetButtonDrawable(Drawable drawable) {
        if (drawable != null) {
            ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.widget_frame);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(drawable);
            viewGroup.addView(imageView);
        }
    }

    public void setEntries(List<String> list) {
        // The list is copied into a new array, so later changes to the list are not seen here.
        this.entries = new CharSequence[list.size()];
        list.toArray(this.entries);
    }

    public void setEntryValues(List<String> list) {
        this.entryValues = new CharSequence[list.size()];
        list.toArray(this.entryValues);
    }

    public void setLongEntries(int i) {
        setLongEntries(getContext().getResources().getTextArray(i));
    }

    @Override
    public void setKey(String str) {
        super.setKey(str);
        if (this.sharedPreferences.contains(this.key) && !TextUtils.isEmpty(this.sharedPreferences.getString(this.key, ""))) {
            setValue(this.sharedPreferences.getString(this.key, ""));
        } else if (this.entryValues != null && this.entryValues.length > 0) {
            setValue(this.entryValues[0].toString());
        }
    }

    public void setEntries(int i) {
        setEntries(getContext().getResources().getTextArray(i));
    }

    public void setEntryValues(int i) {
        setEntryValues(getContext().getResources().getTextArray(i));
    }

    public CharSequence[] getEntries() {
        return this.entries;
    }

    @Override
    public String getSummary() {
        return (String) this.summary;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns -1 when the current value matches no entry.
     */
    public int getValueIndex() {
        return findValueIndex(this.value);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // setValue runs before the saved arrays are put back, so the saved value is looked up in
        // the arrays held at that moment. The parent state is a DialogPreference.SavedState only
        // if the dialog was showing when the state was saved, and in that case the dialog is
        // reopened with its saved Bundle.
        if (parcelable != null && parcelable.getClass().equals(SavedState.class)) {
            SavedState listState = (SavedState) parcelable;
            Parcelable parentState = listState.getSuperState();
            super.onRestoreInstanceState(parentState);
            setValue(listState.value);
            this.entries = listState.entries;
            this.longEntries = listState.longEntries;
            this.entryValues = listState.entryValues;
            if (parentState != null && parentState.getClass().equals(DialogPreference.SavedState.class)) {
                DialogPreference.SavedState dialogPreferenceState = (DialogPreference.SavedState) parentState;
                CustomDialog customDialog = this.customDialog;
                Bundle dialogState = dialogPreferenceState.dialogState;
                if (!dialogPreferenceState.isDialogShowing) {
                    return;
                }
                customDialog.show(dialogState);
                return;
            }
            return;
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Wraps the parent state on every save, whether or not the dialog was showing.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.value = getValue();
        savedState.entries = this.entries;
        savedState.longEntries = this.longEntries;
        savedState.entryValues = this.entryValues;
        return savedState;
    }

    @Override
    public final void persistDialogResult(boolean z) {
        // A negative close or a valueIndex of -1 changes nothing; otherwise the change listener is
        // notified after setValue runs.
        if (z) {
            int i = this.valueIndex;
            if (i >= 0 && this.entryValues != null) {
                setValue(this.entryValues[i].toString());
                if (this.changeListener != null) {
                    this.changeListener.onSharedPreferenceChanged(this.sharedPreferences, this.key);
                }
            }
        }
    }

    @Override
    public void populateDialog(View view) {
        // valueIndex is reset each time the dialog is populated, so an earlier index that was
        // never confirmed does not carry over.
        this.valueIndex = findValueIndex(this.value);
        if (!this.hasAdapter) {
            // For the default adapter only, the labels are copied as Strings, so every entry must
            // be a String.
            String[] strArr = new String[this.entries.length];
            for (int i = 0; i < this.entries.length; i++) {
                strArr[i] = (String) this.entries[i];
            }
            this.adapter.items = Arrays.asList(strArr);
            this.adapter.notifyDataSetChanged();
            ((SingleChoiceAdapter) this.adapter).maxLines = this.textMaxLines;
        }
        int findValueIndex = findValueIndex(this.value);
        // Only the first population scrolls to the selection.
        if (this.scrollPending) {
            this.recyclerView.scrollToPosition(findValueIndex);
        }
        // selectedPosition is -1 when the value matches no entry.
        this.adapter.selectedPosition = findValueIndex;
        this.adapter.notifyDataSetChanged();
        this.scrollPending = false;
    }

    /**
     * A tapped option is the dialog's answer: it closes the dialog as its positive button would.
     */
    @Override
    public void onOptionSelected(int position) {
        // Set before dismissing, because persistDialogResult reads it when the close is reported.
        this.valueIndex = position;
        this.customDialog.dismissPositive();
    }

    /**
     * Parcel form of the list state: the super state, then the value, then entries, longEntries
     * and entryValues.
     */
    public static class SavedState extends AbsSavedState {
        /**
         * Both creators use this class's own loader and ignore the one passed in.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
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
        public String value;
        public CharSequence[] entries;
        public CharSequence[] longEntries;
        public CharSequence[] entryValues;

        @TargetApi(24)
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            // Reads follow writeToParcel's order exactly; the base constructor has already read
            // the super state.
            this.value = parcel.readString();
            // Each array is stored as its length followed by the string array itself
            int entriesLength = parcel.readInt();
            String[] entriesStrings = new String[entriesLength];
            parcel.readStringArray(entriesStrings);
            CharSequence[] entriesSequences;
            // A saved length of zero gives an empty array rather than null, so arrays that were
            // null at save time are restored as empty, and bindDialogView accepts them.
            if (entriesLength == 0) {
                entriesSequences = new CharSequence[0];
            } else {
                entriesSequences = new CharSequence[entriesLength];
                System.arraycopy(entriesStrings, 0, entriesSequences, 0, entriesLength);
            }
            this.entries = entriesSequences;
            int longEntriesLength = parcel.readInt();
            String[] longEntriesStrings = new String[longEntriesLength];
            parcel.readStringArray(longEntriesStrings);
            CharSequence[] longEntriesSequences;
            if (longEntriesLength == 0) {
                longEntriesSequences = new CharSequence[0];
            } else {
                longEntriesSequences = new CharSequence[longEntriesLength];
                System.arraycopy(longEntriesStrings, 0, longEntriesSequences, 0, longEntriesLength);
            }
            this.longEntries = longEntriesSequences;
            int entryValuesLength = parcel.readInt();
            String[] entryValuesStrings = new String[entryValuesLength];
            parcel.readStringArray(entryValuesStrings);
            CharSequence[] entryValuesSequences;
            if (entryValuesLength == 0) {
                entryValuesSequences = new CharSequence[0];
            } else {
                entryValuesSequences = new CharSequence[entryValuesLength];
                System.arraycopy(entryValuesStrings, 0, entryValuesSequences, 0, entryValuesLength);
            }
            this.entryValues = entryValuesSequences;
        }

        /**
         * Null or empty input gives an empty array; otherwise each item's toString is used, which
         * drops any text styling.
         */
        public static String[] toStringArray(CharSequence[] sequences) {
            int i = 0;
            if (sequences != null && sequences.length != 0) {
                int length = sequences.length;
                String[] strings = new String[length];
                for (; i < length; i++) {
                    strings[i] = sequences[i].toString();
                }
                return strings;
            }
            return new String[0];
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(getSuperState(), flags);
            parcel.writeString(this.value);
            CharSequence[] entries = this.entries;
            // A null array is written as length 0, which matches the empty array written next.
            parcel.writeInt(entries != null && entries.length != 0 ? entries.length : 0);
            parcel.writeStringArray(toStringArray(this.entries));
            CharSequence[] longEntries = this.longEntries;
            parcel.writeInt(longEntries != null && longEntries.length != 0 ? longEntries.length : 0);
            parcel.writeStringArray(toStringArray(this.longEntries));
            CharSequence[] entryValues = this.entryValues;
            parcel.writeInt(entryValues != null && entryValues.length != 0 ? entryValues.length : 0);
            parcel.writeStringArray(toStringArray(this.entryValues));
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
