/*
 * Service locator for app-wide objects: a main class, formatters, the locale updater, presenter,
 * analytics logger, context and settings. getString, getStringResolver and getAppContext are
 * overridden in AppContextImpl, so they come from the ContextHolder side.
 */
package app.tracker.control;

import android.content.Context;

import app.core.common.resources.text.holder.ContextHolder;
import app.dialog.ModelHolder;
import app.analytics.AnalyticsLogger;
import app.locale.LanguageUpdater;
import app.report.format.UnitConverter;
import app.report.format.UnitFormatter;
import app.settings.SettingsManager;

public interface AppContext extends ContextHolder {
    void setMainClass(Class<?> clazz);

    Class<?> getMainClass();

    UnitFormatter getWorkoutRepo();

    LanguageUpdater getLocationRepo();

    ModelHolder getPresenter();

    AnalyticsLogger getAdsHelper();

    Context getContext();

    @Deprecated
    UnitConverter getLegacyStore();

    boolean isAttached();

    SettingsManager getSettings();
}
