/*
 * Base preference that opens a CustomDialog when clicked and passes the dialog's close result to
 * the subclass through persistDialogResult. The constructor builds the one dialog with OK and
 * Cancel buttons and the preference title, and it registers this preference as the dialog's close
 * listener. The title, message and button setters write into the dialog's fields and also into the
 * matching view when that view already exists. Saved state wraps the parent state in SavedState
 * only while the dialog is showing, and it records that flag and the dialog's own Bundle.
 * Restoring here only unwraps that state; reopening the dialog is left to subclasses such as
 * ListPreference.
 */
package com.drabedex.preference.v3;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.customview.view.AbsSavedState;

import com.drabedex.preference.Preference;

import customdialog.CustomDialog;
import customdialog.DialogBuildListener;
import customdialog.DialogClosedListener;

public abstract class DialogPreference extends Preference implements DialogClosedListener {
    /**
     * Final, so the dialog built in the constructor is the only one; subclasses reach it directly
     * to change buttons and layout.
     */
    public final CustomDialog customDialog;

    public DialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Context context2 = getContext();
        CustomDialog customDialog = new CustomDialog();
        // The builder must exist before any setter runs, because setPositiveButtonText reads its
        // button view.
        customDialog.builder = new CustomDialog.DialogBuilder();
        customDialog.showPositiveButton = true;
        customDialog.showNegativeButton = true;
        customDialog.cancelable = false;
        customDialog.context = context2;
        // Button labels default to the platform's localized OK and Cancel strings.
        customDialog.positiveButtonText = context2.getString(android.R.string.ok);
        customDialog.negativeButtonText = context2.getString(android.R.string.cancel);
        this.customDialog = customDialog;
        String title = getTitle();
        customDialog.title = title;
        // The title view is written only if it already exists; otherwise the title is kept only in
        // the stored field.
        TextView textView = customDialog.dialogTitleView;
        if (textView != null) {
            textView.setText(title);
        }
        // Sends dialog closes to onDialogClosed, which forwards the flag to persistDialogResult.
        this.customDialog.dialogClosedListener = this;
    }

    public CustomDialog getCustomDialog() {
        return this.customDialog;
    }

    /**
     * Receives the flag reported when the dialog closes; implementations decide whether to store
     * anything and what to store.
     */
    public abstract void persistDialogResult(boolean z);

    public void setAdditionalView(View view) {
        this.customDialog.additionalView = view;
    }

    public void setDialogBuildListener(DialogBuildListener dialogBuildListener) {
        this.customDialog.dialogBuildListener = dialogBuildListener;
    }

    public void setDialogLayoutResource(int i) {
        this.customDialog.dialogLayoutResource = i;
    }

    /**
     * updateMessage runs after the field is set, so it works from the new message.
     */
    public void setDialogMessage(CharSequence charSequence) {
        CustomDialog customDialog = this.customDialog;
        customDialog.message = charSequence;
        customDialog.updateMessage();
    }

    /**
     * Does nothing: the dialog keeps the listener that the constructor set.
     */
    public void setOnDialogClosedListener(DialogClosedListener dialogClosedListener) {
    }

    public void setPositiveButtonText(String str) {
        CustomDialog customDialog = this.customDialog;
        customDialog.positiveButtonText = str;
        TextView textView = customDialog.builder.positiveButton;
        if (textView != null) {
            textView.setText(str);
        }
    }

    @Override
    public void setTitle(String str) {
        super.setTitle(str);
        // A null or empty title updates only the preference, and the dialog keeps its previous
        // title.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        CustomDialog customDialog = this.customDialog;
        customDialog.title = str;
        TextView textView = customDialog.dialogTitleView;
        if (textView != null) {
            textView.setText(str);
        }
    }

    @Override
    public void setTitle(int i) {
        super.setTitle(i);
        // super.setTitle has already put the resolved text into titleView. An empty resource
        // therefore leaves the dialog title unchanged; otherwise the string is resolved again
        // through the dialog's context.
        if (TextUtils.isEmpty(this.titleView.getText())) {
            return;
        }
        CustomDialog customDialog = this.customDialog;
        String string = customDialog.context.getString(i);
        customDialog.title = string;
        TextView textView = customDialog.dialogTitleView;
        if (textView != null) {
            textView.setText(string);
        }
    }

    @Override
    public final void onClicked() {
        CustomDialog customDialog = this.customDialog;
        Dialog dialog = customDialog.dialog;
        // Opens only when no dialog exists yet or the dialog is hidden, so repeated clicks do not
        // stack dialogs; null means there is no saved dialog state.
        if (dialog == null || !dialog.isShowing()) {
            customDialog.show(null);
        }
    }

    @Override
    public final void onDialogClosed(boolean z) {
        persistDialogResult(z);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Only this exact class is unwrapped; a subclass's SavedState or any other parcelable goes
        // to the parent unchanged. The showing flag and the dialog Bundle are not used here.
        if (parcelable == null || !parcelable.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        super.onRestoreInstanceState(((SavedState) parcelable).getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // When the dialog is not showing, the parent's state is returned as it is, so restore
        // finds no SavedState and passes the state up.
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        CustomDialog customDialog = this.customDialog;
        if (customDialog != null && customDialog.dialog != null && customDialog.dialog.isShowing()) {
            SavedState savedState = new SavedState(onSaveInstanceState);
            savedState.isDialogShowing = true;
            Dialog dialog = customDialog.dialog;
            if (dialog != null) {
                savedState.dialogState = dialog.onSaveInstanceState();
                return savedState;
            }
            return savedState;
        }
        return onSaveInstanceState;
    }

    public static final class SavedState extends AbsSavedState {
        /**
         * Both creators ignore the class loader passed in and use this class's own loader.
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
        public boolean isDialogShowing;
        public Bundle dialogState;

        @TargetApi(24)
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            // Reads must follow writeToParcel's order: the base constructor reads the super state,
            // then comes the 1/0 showing flag, then the Bundle.
            this.isDialogShowing = parcel.readInt() == 1;
            this.dialogState = parcel.readBundle(SavedState.class.getClassLoader());
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            // This write order is what the parcel constructor reads back.
            parcel.writeParcelable(getSuperState(), flags);
            parcel.writeInt(this.isDialogShowing ? 1 : 0);
            parcel.writeBundle(this.dialogState);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }
}
