/*
 * Gives a preference a dialog, built and shown by a DialogBuilder, that opens on click. The result
 * comes back through onDialogResult to the subclass's onDialogClosed. Title, message, custom view
 * or layout, bind listener and cancelability are written into the builder's fields before it
 * shows. Only while the dialog is showing does saving wrap the super state in SavedState, with a
 * showing flag and the Dialog's own state bundle; otherwise the plain super state is returned.
 * Restoring here only unwraps that state. Reopening the dialog is left to subclasses, which read
 * dialogShowing and dialogState and set restoringDialogState before calling show.
 */
package com.drabedex.preference;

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

import app.dialogs.DialogBuilder;
import app.dialogs.DialogCallback;
import app.dialogs.DialogHost;

public abstract class DialogPreference extends Preference implements DialogCallback {
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    public DialogBuilder dialogHelper = new DialogBuilder(getContext());
    /**
     * Set by a subclass just before it reshows the dialog from saved state, and read when the
     * dialog view is bound.
     */
    public boolean restoringDialogState = false;

    public DialogPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The title is copied once at construction; the setTitle overrides keep it in step later.
        dialogHelper.setTitle(getTitle());
        // With this as the callback, the builder's result reaches onDialogResult and then
        // onDialogClosed.
        dialogHelper.dialogCallback = this;
    }

    @Override
    public void onDialogResult(boolean positive) {
        onDialogClosed(positive);
    }

    public void setCancelable(boolean cancelable) {
        dialogHelper.cancelable = cancelable;
    }

    @Override
    public void onClicked() {
        // The guard keeps repeated clicks from stacking dialogs; a null bundle means a fresh
        // dialog with no restored state.
        if (!dialogHelper.isShowing())
            dialogHelper.show((Bundle) null);
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Exact class matching: anything that is not this SavedState goes to the superclass as is.
        if (parcelable == null || !parcelable.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
        } else {
            SavedState savedState = (SavedState) parcelable;
            super.onRestoreInstanceState(savedState.getSuperState());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        DialogBuilder dialogBuilder = this.dialogHelper;
        // When no dialog is showing, no wrapper is created, so restore takes the plain superclass
        // branch.
        if (dialogBuilder == null || !dialogBuilder.isShowing())
            return superState;
        SavedState savedState = new SavedState(superState);
        savedState.dialogShowing = true;
        Dialog dialog = this.dialogHelper.dialog;
        // If the builder reports showing but holds no Dialog, dialogState stays null while
        // dialogShowing is still true.
        if (dialog != null)
            savedState.dialogState = dialog.onSaveInstanceState();
        return savedState;
    }

    public void setAdditionalView(View view) {
        dialogHelper.customView = view;
    }

    public void setDialogLayoutResource(int layoutResId) {
        dialogHelper.customLayoutRes = layoutResId;
    }

    public void setDialogMessage(CharSequence message) {
        dialogHelper.message = message;
    }

    public void setOnBindDialogViewListener(DialogHost dialogHost) {
        this.dialogHelper.onBindDialogViewListener = dialogHost;
    }

    @Override
    public void setTitle(int titleResId) {
        super.setTitle(titleResId);
        // The dialog title is changed only when the resolved title shown in titleView is
        // non-empty; the string is loaded through the builder's context.
        if (!TextUtils.isEmpty(titleView.getText()))
            this.dialogHelper.setTitle(this.dialogHelper.context.getString(titleResId));
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // An empty or null title leaves the dialog title as it was; otherwise the builder's title
        // is set, and its title view is updated too if it has been created.
        if (!TextUtils.isEmpty(title)) {
            DialogBuilder dialogBuilder = this.dialogHelper;
            dialogBuilder.title = title;
            TextView textView = dialogBuilder.titleView;
            if (textView != null) {
                textView.setText(dialogBuilder.title);
            }
        }
    }

    public void setOnDialogClosedListener(DialogCallback dialogCallback) {
    }

    /**
     * Receives true when the dialog closed with a positive result.
     */
    public abstract void onDialogClosed(boolean positive);

    public static final class SavedState extends AbsSavedState {
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                return new SavedState(parcel, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public boolean dialogShowing;
        public Bundle dialogState;

        @TargetApi(24)
        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            // Read order matches writeToParcel: the showing flag as 1 or 0, then the dialog
            // bundle, which may be null.
            this.dialogShowing = parcel.readInt() == 1;
            this.dialogState = parcel.readBundle(SavedState.class.getClassLoader());
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(getSuperState(), flags);
            parcel.writeInt(this.dialogShowing ? 1 : 0);
            parcel.writeBundle(this.dialogState);
        }
    }
}
