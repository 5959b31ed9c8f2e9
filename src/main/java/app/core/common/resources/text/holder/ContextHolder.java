package app.core.common.resources.text.holder;

import android.content.Context;

/**
 * Holds the app's context and the strings read through it.
 */
public interface ContextHolder {
    Context getAppContext();

    Context getContext();

    StringResolver getStringResolver();

    String getString(int stringId);
}
