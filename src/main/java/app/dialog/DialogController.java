/*
 * Builds and runs a styled alert dialog. Callers set the title, message, button texts, visibility
 * flags and an optional custom view in the public fields. createDialog then inflates the layout,
 * binds those values, places the custom view, and adjusts paddings and button orientation. The
 * button listeners record the pressed button in clickedButton and dismiss; onDismiss then reports
 * once to dismissListener whether the last recorded button was positive.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.common.dialog.ButtonCallback;
import app.dialog.host.DialogHost;
import app.dialog.host.layout.DialogLayout;
import app.strings.AttrRes;
import app.strings.DimenRes;
import app.strings.IdRes;

public class DialogController
        implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    public LayoutInflater inflater;

    public boolean paddingApplied;
    public boolean positiveVisible = true;
    public boolean negativeVisible = true;
    public boolean neutralVisible = false;
    public boolean buttonPanelBackgroundEnabled = false;
    public boolean adjustSoftInput = false;
    public boolean dismissed = false;
    public boolean forceListLayout = false;
    /**
     * Holds the DialogInterface button constant of the last press. onDismiss treats only
     * BUTTON_POSITIVE as a positive result.
     */
    public int clickedButton;

    public ButtonCallback dismissListener;
    public DialogHost viewListener;

    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public Context context;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public ViewGroup customListContainer;
    public ViewGroup messageContainer;
    public ViewGroup titleContainer;
    public ViewGroup additionalMessageContainer;
    public TextView titleView;
    public View customView;
    public int customLayoutRes;
    public int themeResId;
    public int neutralImageRes;
    public View.OnClickListener neutralClickListener;

    public Dialog dialog;
    public DialogLayout dialogLayout;
    public LinearLayout buttonPanelContainer;

    /**
     * Buttons default to the platform OK and Cancel strings. The inflater is cloned into a context
     * themed with themeResId, so custom layouts inflate with the dialog theme.
     */
    public DialogController(Context context, int themeResId) {
        this.context = context;
        positiveText = context.getString(android.R.string.ok);
        negativeText = context.getString(android.R.string.cancel);
        this.themeResId = themeResId;
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, themeResId);
        inflater = LayoutInflater.from(context).cloneInContext(themedContext);
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        // Starting from negative means a dismiss that no button has recorded reports false.
        this.clickedButton = DialogInterface.BUTTON_NEGATIVE;
        Dialog dialog = new Dialog(context, themeResId);
        this.dialog = dialog;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialogLayout = new DialogLayout(dialog);
        View basicLayout = dialogLayout.createView();
        // The content must be set before the findViewById lookups below, which search this layout.
        dialog.setContentView(basicLayout);

        titleView = (TextView) dialog.findViewById(IdRes.drabedexDialog_alertTitle);
        titleView.setText(title);

        titleContainer = (ViewGroup) dialog.findViewById(IdRes.drabedexDialog_layTitleContainer);

        TextView messageView = (TextView) dialog.findViewById(IdRes.drabedexDialog_message);
        messageView.setText(message);

        // A null or empty message hides the text view itself; the message container is handled
        // further down.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        dialogLayout.initViews();

        positiveButton = (Button) dialog.findViewById(IdRes.drabedexDialog_btnPositive);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        positiveButton.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);

        negativeButton = (Button) dialog.findViewById(IdRes.drabedexDialog_btnNegative);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new NegativeClickListener(this));
        negativeButton.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);

        neutralButton = (Button) dialog.findViewById(IdRes.drabedexDialog_btnNeutral);
        neutralButton.setText(neutralText);
        neutralButton.setOnClickListener(new NeutralClickListener(this));
        neutralButton.setVisibility(neutralVisible && !TextUtils.isEmpty(neutralText) ? View.VISIBLE : View.GONE);
        // A caller-supplied neutralClickListener replaces the default one, so that click neither
        // sets clickedButton nor dismisses the dialog.
        if (neutralClickListener != null) {
            neutralButton.setOnClickListener(neutralClickListener);
        }

        // The image variant is looked up only when an image resource is set, and its visibility
        // ignores neutralText.
        if (neutralImageRes != 0) {
            ImageButton neutralImageButton = (ImageButton) dialog.findViewById(IdRes.drabedexDialog_btnNeutralImage);
            neutralImageButton.setImageResource(neutralImageRes);
            neutralImageButton.setOnClickListener(new NeutralImageClickListener(this));
            neutralImageButton.setVisibility(neutralVisible ? View.VISIBLE : View.GONE);
            if (neutralClickListener != null) {
                neutralImageButton.setOnClickListener(neutralClickListener);
            }
        }

        //
        // LAYOUT INIT
        //

        boolean customListViewUsed = false;
        boolean customViewAdded = false;
        View customView = null;

        // An inflated layout resource takes priority over a supplied view. A supplied view is
        // first detached from any old parent, because a view can't be added to two parents.
        if (customLayoutRes != 0) {
            customView = inflater.inflate(customLayoutRes, null);
        } else if (this.customView != null) {
            if (this.customView.getParent() != null) {
                ((ViewGroup) this.customView.getParent()).removeView(this.customView);
            }
            customView = this.customView;
        }

        additionalMessageContainer = (ViewGroup) dialog.findViewById(IdRes.drabedexDialog_additionalMessageViewContainer);
        customListContainer = (ViewGroup) dialog.findViewById(IdRes.drabedexDialog_layCustomListViewContainer);
        messageContainer = (ViewGroup) dialog.findViewById(IdRes.drabedexDialog_layMessageContainer);

        // The list container gets this padding only when the caller has already set
        // paddingApplied; its top is padded and its bottom stays at zero.
        if (paddingApplied) {
            final int paddingSide = (int) context.getResources().getDimension(DimenRes.drabedex_dialogPadding_material);
            paddingApplied = true;
            if (customListContainer != null) {
                customListContainer.setPadding(paddingSide, paddingSide, paddingSide, 0);
            }
        }

        if (customView != null) {
            if (viewListener != null) {
                viewListener.onCustomViewSet(customView);
            }

            // A view containing a ListView at any depth, or any view when forceListLayout is set,
            // goes into the list container and hides the message block. Any other view goes below
            // the message instead.
            if (containsListView(customView) || forceListLayout) {
                customViewAdded = true;
                customListViewUsed = true;

                customListContainer.setVisibility(View.VISIBLE);
                customListContainer.removeAllViews();
                customListContainer.addView(customView);
                messageContainer.setVisibility(View.GONE);
            } else {
                customViewAdded = true;
                customListViewUsed = false;

                additionalMessageContainer.setVisibility(View.VISIBLE);
                additionalMessageContainer.removeAllViews();
                additionalMessageContainer.addView(customView);
                customListContainer.setVisibility(View.GONE);
            }
        } else {
            customListContainer.setVisibility(View.GONE);
            additionalMessageContainer.setVisibility(View.GONE);

            // With neither a custom view nor a message, the whole message block is hidden.
            if (TextUtils.isEmpty(message)) {
                messageContainer.setVisibility(View.GONE);
            }
        }

        // The panel stays visible if either main button is shown; the neutral button alone doesn't
        // keep it visible.
        if (!positiveVisible && !negativeVisible) {
            dialog.findViewById(IdRes.drabedexDialog_buttonPanel).setVisibility(View.GONE);
        }

        buttonPanelContainer = (LinearLayout) dialog.findViewById(IdRes.drabedexDialog_buttonPanelContainer);
        // If any button's label is wider than 100 dp, all buttons stack vertically instead of
        // sitting in a row.
        if (hasLongText(positiveButton) || hasLongText(neutralButton) || hasLongText(negativeButton)) {
            buttonPanelContainer.setOrientation(LinearLayout.VERTICAL);
        }

        if (buttonPanelBackgroundEnabled) {
            // Any failure while reading the themed background is printed, and the panel keeps its
            // layout background.
            try {
                int[] res = {AttrRes.buttonsPanelBackground};
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(res);
                typedArray.getResourceId(0, 0);
                Drawable background = typedArray.getDrawable(0);
                typedArray.recycle();
                dialog.findViewById(IdRes.drabedexDialog_buttonPanel).setBackgroundDrawable(background);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Paddings depend on which of title and message are present. When both are empty, none of
        // these branches changes any padding.
        final int paddingSide = (int) context.getResources().getDimension(DimenRes.drabedex_dialogPadding_material);
        if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
            // Title only: the title gets full padding when it stands alone. With a custom view,
            // its bottom padding moves to the top of whichever container holds the view.
            if (!customViewAdded) {
                titleContainer.setPadding(paddingSide, paddingSide, paddingSide, paddingSide);
            } else if (customViewAdded) {
                final int paddingBetween = (int) context.getResources().getDimension(DimenRes.drabedex_dialogTitleMessagePadding);
                titleContainer.setPadding(paddingSide, paddingSide, paddingSide, 0);
                if (customListViewUsed) {
                    customListContainer.setPadding(paddingSide, paddingBetween, paddingSide, paddingSide);
                } else {
                    messageContainer.setPadding(paddingSide, paddingBetween, paddingSide, paddingSide);
                }
            }
        } else if (!TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
            // Message only: the title block is removed and the message gets full padding.
            titleContainer.setVisibility(View.GONE);
            messageContainer.setPadding(paddingSide, paddingSide, paddingSide, paddingSide);
        } else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
            final int paddingBetween = (int) context.getResources().getDimension(DimenRes.drabedex_dialogTitleMessagePadding);
            titleContainer.setPadding(paddingSide, paddingSide, paddingSide, 0);
            messageContainer.setPadding(paddingSide, paddingBetween, paddingSide, paddingSide);
        }

        //
        // INIT END
        //

        if (savedInstanceState != null) {
            // Restoring after the views are built lets the saved view state apply to them.
            dialog.onRestoreInstanceState(savedInstanceState);
        }

        if (adjustSoftInput) {
            // Keeps the soft keyboard shown and pans the window so the focused field stays in
            // view.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // With the controller registered as dismiss listener, every way of closing the dialog
        // reaches onDismiss.
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Records the button for clicks that arrive through DialogInterface; onDismiss reads it
        // later.
        this.clickedButton = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismissed flag makes the callback fire at most once. The button listeners call
        // onDismiss directly, and the dialog's own dismiss listener may call it again.
        if (!dismissed && (dismissListener != null)) {
            dismissListener.onResult(clickedButton == DialogInterface.BUTTON_POSITIVE);
        }
        dismissed = true;
    }

    public final boolean hasLongText(Button button) {
        if (button.getText() == null || button.getText().length() == 0) {
            return false;
        } else {
            // Converts the measured pixel width to dp by dividing by densityDpi/160. Example: 240
            // px at 480 dpi is 80 dp, which is not long. Null or empty text is never long.
            return ((button.getPaint().measureText(button.getText(), 0, button.getText().length())
                    / (context.getResources().getDisplayMetrics().densityDpi / 160f))) > 100;
        }
    }

    /**
     * A depth-first search through nested ViewGroups that stops at the first ListView found.
     */
    public final boolean containsListView(View view) {
        if (view instanceof ListView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) view;
            for (int i = 0; i < viewParent.getChildCount(); ++i) {
                if (containsListView(viewParent.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
