/*
 * AppContext for the sync service. It wraps the hosting Service as its context and keeps the
 * looper of the handler it is built with; SyncManager builds its own Handler on that looper.
 * Almost every getter delegates to the app-wide AppContextImpl instance, looked up from the
 * context on each call. It also carries the notifier that SyncManager hands to DriveBackupManager,
 * and a State holding a thread-safe flag.
 */
package app.sync.drive;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.analytics.AnalyticsLogger;
import app.db.TrackerDatabase;
import app.dialog.ModelHolder;
import app.intent.results.IntentResultManager;
import app.locale.LanguageUpdater;
import app.report.format.UnitConverter;
import app.report.format.UnitFormatter;
import app.settings.SettingsManager;
import app.tracker.control.AppContext;
import app.tracker.control.AppContextImpl;
import app.core.common.resources.text.holder.StringResolver;

public class SyncServiceContext implements AppContext {
    /**
     * Final and created with the object, so every reader of this context gets the same notifier.
     */
    public final IntentResultManager notifier = new IntentResultManager();
    public Context context;

    /**
     * Taken from the handler passed to the constructor, so SyncManager's messages run on that
     * handler's thread; a null handler fails at construction.
     */
    public final Looper          looper;

    @Override public SettingsManager getSettings()          { return getSyncHost().getSettings();        }
    @Override public Class           getMainClass()         { return getSyncHost().getMainClass();       }
    @Override public UnitFormatter     getWorkoutRepo()       { return getSyncHost().getWorkoutRepo();     }
    @Override public LanguageUpdater              getLocationRepo()       { return getSyncHost().getLocationRepo();     }
    @Override public ModelHolder      getPresenter()        { return getSyncHost().getPresenter();       }
    @Override public AnalyticsLogger getAdsHelper()         { return getSyncHost().getAdsHelper();       }
    @Override public StringResolver  getStringResolver()    { return getSyncHost().getStringResolver();  }
    @Override public Context         getContext()           { return context;                            }
    @Override public String          getString(int res)     { return getSyncHost().getString(res);       }
    @Override public UnitConverter          getLegacyStore()       { return getSyncHost().getLegacyStore();     }
    /**
     * Both the host instance and the context must exist; the other host getters have no such
     * guard.
     */
    @Override public boolean         isAttached()           { return getSyncHost() != null && context != null; }
    @Override public void setMainClass(Class mainClass) {
        getSyncHost().setMainClass(mainClass);
    }

    // ---------------------------------------------
    // [Construct]
    // ---------------------------------------------

    public SyncServiceContext(Service host, Handler syncHandler) {
        this.context = host;
        this.looper  = syncHandler.getLooper();
    }

    @Override
    public Context getAppContext() {
        // Needs context to be non-null, or a NullPointerException is thrown.
        return context.getApplicationContext();
    }

    public void onCleanup() {
    }

    /**
     * Service state flags: workoutRunning is set once a restored session runs again.
     */
    public static class State {
        /**
         * Atomic, so threads can read and set it without a lock; it starts false.
         */
        public final java.util.concurrent.atomic.AtomicBoolean workoutRunning = new java.util.concurrent.atomic.AtomicBoolean();
    }

    public final State state = new State();

    public State getState() {
        return state;
    }

    public TrackerDatabase getAnalytics() {
        return TrackerDatabase.getInstance();
    }

    public AppContext getSyncHost() {
        // Looked up again on every call instead of being cached, so each delegating getter follows
        // whatever getInstance returns for this context.
        return AppContextImpl.getInstance(context);
    }
}
