/*
 * Concrete load task that binds the inner LoadTask to its owning AppTranslations through the
 * qualified super call, and carries the listener that run reads when it finishes.
 */
package app.translations;

import android.content.Context;

public class LoadTaskImpl extends AppTranslations.LoadTask {
    public final AppTranslations translations;
    public final AppTranslations.OnLoadListener listener;

    public LoadTaskImpl(AppTranslations translations, Context context, AppTranslations.OnLoadListener listener) {
        translations.super(context);
        this.translations = translations;
        this.listener = listener;
    }
}
