/*
 * Edits a string preference in a dialog built from an EditText layout. The field text holds the
 * committed value; pendingText holds what the EditText should show the next time the dialog view
 * is bound. A positive close commits the EditText content through setText and notifies the change
 * listener. Saving wraps the superclass state, which is DialogPreference's SavedState only while
 * the dialog is showing, with the committed text and any in-progress edit. Restoring reapplies the
 * text, and if the inner state says the dialog was showing, sets restoringDialogState and reshows
 * it with its saved bundle so binding fills in the edit.
 */
package com.drabedex.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.customview.view.AbsSavedState;

import app.dialogs.DialogHost;

public class EditTextPreference extends DialogPreference implements DialogHost {
    public EditText editText;
    public String text;
    /**
     * Set to text by setText and replaced by a saved in-progress edit during restore.
     */
    public String pendingText;

    public EditTextPreference(Context context) {
        this(context, (AttributeSet) null);
    }

    public EditTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setDialogLayoutResource(PreferenceLayouts.preference_dialog_edittext);
        // With this as the bind listener, the builder calls onBindDialogView with the dialog's
        // view.
        setOnBindDialogViewListener(this);
    }

    @Override
    public void onBindDialogView(View view) {
        this.editText = (EditText) view.findViewById(PreferenceIds.prfEditText_txt);
        // While restoring, the EditText shows the unsaved edit; otherwise it shows the committed
        // text and the dialog is made cancelable.
        if (restoringDialogState)
            editText.setText(pendingText);
        else {
            editText.setText(text);
            setCancelable(true);
        }
        editText.requestFocus();
        // The flag is cleared once used, so the next normal open shows the committed text.
        restoringDialogState = false;
    }

    @Override
    public void onDialogClosed(boolean positive) {
        if (positive) {
            // The committed value comes from the EditText, so it must have been bound by then.
            setText(this.editText.getText().toString());
            SharedPreferences.OnSharedPreferenceChangeListener listener = this.changeListener;
            if (listener != null)
                listener.onSharedPreferenceChanged(sharedPreferences, this.key);
        }
    }

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * The summary is always the committed text.
     */
    @Override
    public String getSummary() {
        return this.text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable == null || !parcelable.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.pendingText = this.text = savedState.text;
        // setText also resets pendingText to the committed text, which is why the saved edit is
        // applied only afterwards.
        setText(this.text);
        if (savedState.editedText != null)
            this.pendingText = savedState.editedText;
        // The inner state is a DialogPreference.SavedState only if the dialog was showing at save
        // time; otherwise there is nothing to reshow.
        if (savedState.getSuperState() == null || !savedState.getSuperState().getClass().equals(DialogPreference.SavedState.class))
            return;
        DialogPreference.SavedState dialogState = (DialogPreference.SavedState) savedState.getSuperState();
        if (dialogState == null || !dialogState.dialogShowing)
            return;
        // The flag must be set before show, so binding during show uses pendingText.
        restoringDialogState = true;
        dialogHelper.show(dialogState.dialogState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.text = this.text;
        // An in-progress edit is kept only while the dialog is showing.
        if (dialogHelper.isShowing() && editText.getText() != null)
            savedState.editedText = editText.getText().toString();
        return savedState;
    }

    public void setInputType(int inputType) {
        // editText is assigned only in onBindDialogView, so calling this before the dialog has
        // been bound throws NullPointerException.
        this.editText.setInputType(inputType);
        if (!TextUtils.isEmpty(this.editText.getText())) {
            EditText editText = this.editText;
            // The cursor moves to the end of the text, e.g. after "abc" the selection is 3.
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * pendingText follows each committed change. The text is written with apply() and set as the
     * summary only when shouldPersist() is true.
     */
    public void setText(String text) {
        this.text = text;
        pendingText = text;
        EditText editText = this.editText;
        if (editText != null)
            editText.setText(this.text);
        if (shouldPersist()) {
            sharedPreferences.edit().putString(this.key, this.text).apply();
            setSummary(this.text);
        }
    }

    public static class SavedState extends AbsSavedState {
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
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
        public String text;
        public String editedText;

        @TargetApi(24)
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            // Read order matches writeToParcel: committed text, then the edit; either may be null.
            this.text = parcel.readString();
            this.editedText = parcel.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(getSuperState(), flags);
            parcel.writeString(this.text);
            parcel.writeString(this.editedText);
        }
    }
}
