/*
 * Full-screen watch dialog that shows one message with an OK button and an optional cancel button,
 * and vibrates once when it opens. Callers build the intent with createIntent and start it for a
 * result. OK sets RESULT_OK; cancel, or leaving any other way, finishes without setting a result,
 * so the caller sees the default cancelled result. In ambient mode the button circles are hidden
 * and text antialiasing is turned off, and both are restored on exit.
 */
package com.drabedex.sportstracker.wear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.CircledImageView;
import android.view.View;
import android.widget.TextView;

import com.drabedex.sportstracker.R;

public class MessageActivity extends WearableActivity {
    private MessageViews views;

    public static Intent createIntent(Context context, String message) {
        return createIntent(context, message, true);
    }

    /**
     * The OK button is always shown by these factories; only the cancel button is optional.
     */
    public static Intent createIntent(Context context, String message, boolean showCancelButton) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("show_cancel_button", showCancelButton);
        intent.putExtra("show_ok_button", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_aw_message_activity);

        views = new MessageViews(this);
        String message = getIntent().getStringExtra("message");
        // Both default to true when the extras are missing, for example when the activity is
        // started without createIntent.
        boolean showCancelButton = getIntent().getBooleanExtra("show_cancel_button", true);
        boolean showOkButton = getIntent().getBooleanExtra("show_ok_button", true);

        views.messageText.setText(message);

        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        views.cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);

        views.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        views.okButton.setVisibility(showOkButton ? View.VISIBLE : View.GONE);

        ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 0, 200 } , -1);
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Guards against an ambient call arriving before onCreate has built the view holder.
        if (views != null) {
            views.cancelButton.setCircleHidden(true);
            views.okButton.setCircleHidden(true);
            // Antialiasing is switched off for ambient display. invalidate redraws the text with
            // the changed paint.
            views.messageText.getPaint().setAntiAlias(false);
            views.messageText.invalidate();
        }
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        if (views != null) {
            views.cancelButton.setCircleHidden(false);
            views.okButton.setCircleHidden(false);
            views.messageText.getPaint().setAntiAlias(true);
            views.messageText.invalidate();
        }
    }

    /**
     * Holds the three views, looked up once. It must be built after setContentView, or the lookups
     * return null.
     */
    private final class MessageViews {
        TextView messageText;
        CircledImageView cancelButton;
        CircledImageView okButton;

        private MessageViews(Activity activity) {
            messageText = (TextView) activity.findViewById(R.id.description);
            cancelButton = (CircledImageView) activity.findViewById(R.id.cancel_btn);
            okButton = (CircledImageView) activity.findViewById(R.id.ok_btn);
        }
    }
}
