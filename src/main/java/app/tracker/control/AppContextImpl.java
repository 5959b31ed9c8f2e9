/*
 * Holds the app-wide services behind AppContext and keeps the latest instance in a static field.
 * Each construction builds a string resolver, then settings, the locale updater, the analytics
 * logger and the unit helpers, and finally publishes itself as instance. create sets the static
 * locale, wraps the context with the locale stored in general settings and registers the result as
 * AppSettings.instance. getInstance instead builds lazily from the raw context, without that
 * wrapping or registration.
 */
package app.tracker.control;

import app.util.AppUtils;

import android.content.Context;

import app.core.common.resources.text.holder.AppSettings;
import app.core.common.resources.text.holder.StringResolver;
import app.crypto.AesCipher;
import app.dialog.ModelHolder;
import app.analytics.AnalyticsLogger;
import app.locale.LanguageUpdater;
import app.locale.LocaleContextWrapper;
import app.report.format.AppServices;
import app.report.format.UnitConverter;
import app.report.format.UnitFormatter;
import app.settings.GeneralSettings;
import app.settings.SettingsManager;

import java.util.Locale;

public class AppContextImpl implements AppContext {
    public static AppContextImpl instance;

    /**
     * Set by create; getLocale falls back to Locale.getDefault while it is null.
     */
    public static Locale locale;

    public Class<?> mainClass;
    public UnitFormatter dbHelper;
    public LanguageUpdater locationRepo;
    public ModelHolder presenter;
    public AnalyticsLogger adsHelper;
    public Context context;
    public final StringResolver stringResolver;
    public UnitConverter legacyStore;
    public SettingsManager settings;

    public AppContextImpl(Context context) {
        this.context = context;
        // The cipher in AppUtils.cipher is created once and shared by every later instance's StringResolver.
        if (AppUtils.cipher == null)
            AppUtils.cipher = new AesCipher("YOUR_CIPHER_KEY_");

        stringResolver = new StringResolver(AppUtils.cipher);
        new AppServices(context);
        // Settings are built before legacyStore, which reads settings.generalSettings a few steps
        // later.
        settings = new SettingsManager(this);
        locationRepo = new LanguageUpdater(this);
        adsHelper = new AnalyticsLogger(this);
        dbHelper = new UnitFormatter(this);
        legacyStore = new UnitConverter(context, settings.generalSettings);
        // Assigned last, so every new object replaces the shared instance, including objects made
        // directly rather than through create.
        instance = this;
    }

    /**
     * The locale parameter is only stored in the static field. The context itself is wrapped with
     * the locale loaded from settings, so the two can differ.
     */
    public static AppContextImpl create(Context context, Locale locale) {
        AppContextImpl.locale = locale;

        Locale appLocale = GeneralSettings.loadLocale(context);
        context = LocaleContextWrapper.wrapContext(context, appLocale);
        AppContextImpl appContext = new AppContextImpl(context);
        AppSettings.instance = appContext;
        return appContext;
    }

    public static Locale getLocale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * Returns the existing instance if there is one and ignores the given context; otherwise it
     * builds one from that context.
     */
    public static AppContext getInstance(Context context) {
        if (instance == null)
            instance = new AppContextImpl(context);


        return instance;
    }


    @Override
    public void setMainClass(Class<?> clazz) {
        this.mainClass = clazz;
    }

    @Override
    public Class<?> getMainClass() {
        return mainClass;
    }

    @Override
    public UnitFormatter getWorkoutRepo() {
        return dbHelper;
    }

    @Override
    public LanguageUpdater getLocationRepo() {
        return locationRepo;
    }

    @Override
    public ModelHolder getPresenter() {
        return presenter;
    }

    /**
     * The constructor never sets presenter, so getPresenter returns null until this is called.
     */
    public void setPresenter(ModelHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public AnalyticsLogger getAdsHelper() {
        return adsHelper;
    }

    @Override
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    @Override
    public StringResolver getStringResolver() {
        return stringResolver;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getString(int stringId) {
        return stringResolver.resolve(stringId, context);
    }

    @Override
    public UnitConverter getLegacyStore() {
        return legacyStore;
    }

    @Override
    public boolean isAttached() {
        return context != null;
    }

    @Override
    public SettingsManager getSettings() {
        return settings;
    }
}
