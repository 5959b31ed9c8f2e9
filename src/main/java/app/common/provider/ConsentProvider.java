package app.common.provider;

import android.content.Context;

import app.common.ValueCallback;

/** Asks for the user's consent to ads and answers through the callback. */
public interface ConsentProvider {
    void checkConsent(Context context, ValueCallback<Boolean> callback);
}
