/*
 * Sets up process-wide services once when the application starts, in a fixed order: the Firebase
 * context, the live-data bridge, the database helper bound to TrackerDatabase, the Facebook SDK,
 * then the AppContextImpl core with its presenter and main activity class, and last the
 * translations, which are read through that core. Other components reach the core through getCore,
 * and locale holds the device default taken at creation.
 */
package com.drabedex.sportstracker;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.multidex.MultiDexApplication;

import app.modules.android.base.livedata.LiveDataBridge;
import app.database.DatabaseHelper;
import app.dialog.ModelHolder;
import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.db.TrackerDatabase;
import app.strings.StringIds;
import app.translations.AppTranslations;

import com.facebook.FacebookSdk;
import com.firebase.client.Firebase;

import java.util.Locale;

public class SportsTrackerApp extends MultiDexApplication {
    public static long launchTime;
    static {
        // Runs once when the class loads, before onCreate, so AppCompat can inflate vector
        // drawables from resources on every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Locale locale;
    public AppContextImpl core;

    public AppContext getCore() {
        return core;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        String message = "Application.onTrimMemory level = " + level;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Firebase.setAndroidContext(this);

        LiveDataBridge.init(this);
        locale = Locale.getDefault();

        DatabaseHelper.init(TrackerDatabase.class);

        FacebookSdk.sdkInitialize(this);

        // The core must exist before the AppTranslations call below, which reads its string
        // through core.
        core = AppContextImpl.create(getApplicationContext(), locale);
        core.setPresenter(new ModelHolder(core));
        // The notification, stop and import intents open this class, even before any activity ran.
        core.setMainClass(com.drabedex.sportstracker.free.FreeMainActivity.class);

        AppTranslations.init(core.getString(StringIds.jpi_yrmhbpsmire_dre),
                AppContextImpl.getLocale(),
                true);
    }

}
