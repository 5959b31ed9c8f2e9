/*
 * Starts an activity or IntentSender under one request code, passes its result to a listener, and
 * releases that registration.
 */
package app.intent.results;

import android.content.Intent;
import android.content.IntentSender;

public interface IntentRequest
{
    void startActivity(Intent intent);
    void sendIntentSender(IntentSender intentSender) throws IntentSender.SendIntentException;
    void setListener(ActivityResultListener resultListener);
    void release();
}
