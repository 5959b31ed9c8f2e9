package app.core.common.resources.text.holder;

import android.content.Context;

import app.crypto.AesCipher;

/**
 * Reads string resources for a context. Strings that the app keeps hidden are returned as they
 * are stored.
 */
public class StringResolver {
    public final AesCipher cipher;

    public StringResolver(AesCipher cipher) {
        this.cipher = cipher;
    }

    public String resolve(int resId, Context context) {
        return context.getString(resId);
    }

    public String getString(int resId, Context context) {
        return context.getString(resId);
    }

    public String[] getStringArray(int resId, Context context) {
        return context.getResources().getStringArray(resId);
    }

    public String getQuantityString(int resId, int quantity, Context context) {
        return context.getResources().getQuantityString(resId, quantity);
    }
}
