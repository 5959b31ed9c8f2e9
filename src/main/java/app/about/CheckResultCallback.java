/*
 * Decides, once the app translations have loaded, whether startup shows the help-translate screen
 * or moves on. It looks up the translation for the task's locale in the task's own translation
 * set, and control always goes back to the owning flow.
 */
package app.about;

import app.translations.AppTranslations;
import app.translations.Translation;
import app.translations.TranslationSet;

import com.drabedex.android.app.BaseFragmentChanger;

public class CheckResultCallback implements AppTranslations.OnLoadListener {
    public final StartupFlow.ConsentCallback owner;
    public final AppTranslations task;

    public CheckResultCallback(StartupFlow.ConsentCallback owner, AppTranslations task) {
        this.owner = owner;
        this.task = task;
    }

    public void onLoaded(TranslationSet translationSet) {
        AppTranslations translations = task;
        TranslationSet loadedSet = translations.translationSet;
        Translation translation;
        if (loadedSet != null) {
            translation = loadedSet.findTranslation(translations.locale);
        } else {
            translation = null;
        }
        // A missing set or locale skips the screen. For example, a progress of 75.0 shows it,
        // while 90.0 or more calls proceedAfterCheck.
        if (translation != null && translation.getProgress() < 90.0) {
            owner.getFlow().activity.createComponent().setFlag(true);
            owner.getFlow().activity.createComponent().setBusy(true);

            ((BaseFragmentChanger.ShowRequest) owner.getFlow().rateProvider).options.setAnimated(false);
            ((BaseFragmentChanger.ShowRequest) owner.getFlow().rateProvider).show(null);
        }
        else {
            owner.getFlow().proceedAfterCheck();
        }
    }
}
