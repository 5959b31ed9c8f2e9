/*
 * Queues Drive sync work as message codes on a Handler bound to the service context's looper, so
 * the steps run one at a time on that thread. messageHandler drops every message while the service
 * storage is not attached; otherwise, when canSync() passes, it forwards the message to the cloud
 * SyncManager executor. Changed tables and objects collect in insertion-ordered sets and are
 * flushed by MSG_PUSH_TABLES and MSG_PUSH_OBJECTS. MSG_SILENT_SYNC and MSG_FULL_SYNC keep a
 * periodic full sync going, spaced by getSyncInterval(), and the last full-sync time is persisted
 * in default SharedPreferences under KEY_LAST_FULL_SYNC. Caught b_2 errors whose entries say
 * storageQuotaExceeded reach the service once, through onDateError.
 */
package app.sync.drive;

import app.util.AppUtils;

import app.drive.DriveBackupManager;
import app.common.network.ConnectionType;
import app.database.TaskHost;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.core.synchronize.SyncService;
import com.drabedex.sportstracker.data.StLog;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SyncManager implements DriveBackupManager.Listener {
    public SyncService     syncService;
    public DriveBackupManager              googleDrive;
    public app.sync.cloud.SyncManager syncExecutor;

    /**
     * Insertion order is kept and duplicates collapse, so a table changed many times is synced
     * once. notifyTableChange fills this set, syncPendingChanges drains it, and reset clears it.
     */
    public LinkedHashSet<Class>          pendingTableChanges = new LinkedHashSet<Class>();
    public LinkedHashSet<DatabaseObject> dirtyObjects        = new LinkedHashSet<DatabaseObject>();
    /**
     * flushPendingObjects pushes a copy of this set, then empties it; reset also clears it.
     */
    public LinkedHashSet<DatabaseObject> pendingObjects      = new LinkedHashSet<DatabaseObject>();
    public final SharedPreferences preferences;
    /**
     * Epoch milliseconds of the last full sync, or 0 when there is none. With 0, the silent sync
     * sees the whole epoch as elapsed and always runs.
     */
    public long    lastFullSyncTime          = 0;
    /**
     * Read only in the constructor, where it is copied into googleDrive.syncEnabled; changing it
     * later does not reach googleDrive.
     */
    public boolean autoSyncEnabled           = true;
    public Handler handler;

    // ---------------------------------------------
    // [Messages]
    // ---------------------------------------------

    static final int MSG_CLEAR_CACHES        = 9;
    static final int MSG_PUSH_PREFERENCES    = 0;
    static final int MSG_PUSH_TABLES         = 1;
    static final int MSG_FULL_SYNC           = 2;
    static final int MSG_START_BACKGROUND    = 3;
    static final int MSG_PULL_OBJECTS        = 4;
    static final int MSG_PUSH_OBJECTS        = 5;
    static final int MSG_SILENT_SYNC         = 6;
    static final int MSG_NOISY_SYNC          = 7;
    static final int MSG_DOWNLOAD_PHOTOS     = 8;

    // ---------------------------------------------
    // [Construct]
    // ---------------------------------------------

    public SyncManager(SyncService syncService, SyncServiceContext context, TaskHost host) {
        this.syncService  = syncService;
        // Built on the context's looper, so handleMessage and every delayed or removed message
        // refer to that one thread's queue.
        this.handler      = new Handler(context.looper, messageHandler);
        this.googleDrive  = new DriveBackupManager(syncService, context.notifier, this);
        this.googleDrive.syncEnabled = autoSyncEnabled;
        // arguments of a removed log call
        Object[] logArgs = {autoSyncEnabled};
        // The executor gets the same DriveBackupManager and this manager, so both share one Drive
        // connection.
        this.syncExecutor = new app.sync.cloud.SyncManager(context, googleDrive, host, this);

        preferences = PreferenceManager.getDefaultSharedPreferences(syncService);
        // A fresh install reads 0, so the first silent sync counts as overdue.
        lastFullSyncTime = preferences.getLong("KEY_LAST_FULL_SYNC", 0);
    }

    // ---------------------------------------------
    // [Tools]
    // ---------------------------------------------

    public static boolean isServiceReady(SyncManager syncManager) {
        SyncService syncService = syncManager.syncService;
        return syncService != null
            && syncService.getStorage() != null
            && syncManager.syncService.getStorage().isAttached();
    }

    public static void flushPendingObjects(SyncManager syncManager) {
        // A copy is pushed, so clearing the set afterwards cannot change the list handed to the
        // executor. If pushObjects throws, the clear is skipped and the objects wait for the next
        // flush.
        syncManager.syncExecutor.pushObjects(new ArrayList<DatabaseObject>(syncManager.pendingObjects));
        syncManager.pendingObjects.clear();
    }

    public static void scheduleFullSync (SyncManager syncManager) {
        // Removing first keeps at most one periodic full sync queued. The delay is, for example, 3
        // 600 000 ms on a fast connection.
        syncManager.handler.removeMessages(MSG_FULL_SYNC);
        syncManager.handler.sendEmptyMessageDelayed(MSG_FULL_SYNC, syncManager.getSyncInterval());
    }

    // ---------------------------------------------
    // [Events]
    // ---------------------------------------------

    public Handler.Callback messageHandler = new Handler.Callback() {
        // Each error kind is reported at most once for the life of this handler; nothing here
        // removes entries, reset included.
        public Set<DriveSyncError> reportedErrors = new HashSet<DriveSyncError>();

        @Override
        public boolean handleMessage(Message msg) {

            if (!isServiceReady(SyncManager.this)) {
                // The message is consumed, not retried. A MSG_FULL_SYNC dropped here is not
                // rescheduled by this branch.
                return true;
            }

            try {
                if (msg.what == MSG_PUSH_PREFERENCES) {
                    // Duplicates are removed before the canSync() check, so queued copies are
                    // discarded even when offline.
                    handler.removeMessages(MSG_PUSH_PREFERENCES);
                    if (canSync()) {
                        syncExecutor.pushPreferences();
                    }
                    return true;
                } else if (msg.what == MSG_PUSH_TABLES) {
                    if (canSync()) {
                        // Removal and the push happen only when canSync() passes; offline, the
                        // tables stay in pendingTableChanges for a later push.
                        handler.removeMessages(MSG_PUSH_TABLES);
                        syncPendingChanges();
                    }
                    return true;
                } else if (msg.what == MSG_FULL_SYNC) {
                    // This clears the whole handler queue, queued pushes included, while their
                    // sets keep their contents; the finally block then re-arms the periodic sync.
                    cancelPendingMessages();
                    try {
                        if (canSync()) {
                            syncExecutor.syncAll();
                            syncExecutor.pullPreferences();
                        }
                    } finally {
                        // Rescheduled even when canSync() fails or a step throws, so the periodic
                        // loop keeps going.
                        scheduleFullSync(SyncManager.this);
                    }
                    return true;
                } else if (msg.what == MSG_START_BACKGROUND) {
                    handler.removeMessages(MSG_START_BACKGROUND);
                    if (canSync()) {
                        syncExecutor.syncAllInBackground();
                    }
                    return true;
                } else if (msg.what == MSG_PULL_OBJECTS) {
                    handler.removeMessages(MSG_PULL_OBJECTS);
                    if (canSync()) {
                        syncExecutor.pullObjects();
                        syncExecutor.pullPhotos();
                    }
                    return true;
                } else if (msg.what == MSG_SILENT_SYNC) {
                    try {
                        // Runs a full sync only when more than one interval has passed. On a fast
                        // connection the interval is 3 600 000 ms: a sync 7 200 000 ms ago leads
                        // to a preference pull plus a queued MSG_NOISY_SYNC, while one 1 800 000
                        // ms ago just reports success. Math.abs keeps a lastFullSyncTime in the
                        // future, after a clock change, from giving a negative gap.
                        cancelPendingMessages();
                        syncService.onSyncStarted();
                        long syncIntervals      = getSyncInterval();
                        long timeSinceLastSync  = Math.abs(System.currentTimeMillis() - lastFullSyncTime);
                        boolean isEnoughTime    = timeSinceLastSync > syncIntervals;
                        if (isEnoughTime) {
                            if (canSync()) {
                                syncExecutor.pullPreferences();
                                handler.removeMessages(MSG_NOISY_SYNC);
                                handler.sendEmptyMessage(MSG_NOISY_SYNC);
                                syncService.onSyncSuccess();
                            } else {
                                syncService.onSyncError(null, new ConnectionResult(ConnectionResult.NETWORK_ERROR));
                            }

                            // This is stored even when canSync() failed, so a failed attempt still
                            // waits a full interval before the next silent full sync.
                            lastFullSyncTime = System.currentTimeMillis();
                            preferences
                                .edit()
                                .putLong("KEY_LAST_FULL_SYNC", lastFullSyncTime)
                                .apply();
                        } else {
                            syncService.onSyncSuccess();
                        }
                        // Same effect as scheduleFullSync: one periodic full sync, queued after
                        // the current interval.
                        handler.removeMessages(MSG_FULL_SYNC);
                        handler.sendEmptyMessageDelayed(MSG_FULL_SYNC, getSyncInterval());
                    } catch (Exception e) {
                        // On any failure the error is logged, the service is told, and the
                        // periodic sync is re-armed, so the loop continues.
                        StLog.error("Google drive - init sync ERROR ", e);
                        syncService.onSyncError(e, null);
                        StLog.error(e);
                        scheduleFullSync(SyncManager.this);
                    }
                    return true;
                } else if (msg.what == MSG_PUSH_OBJECTS) {
                    handler.removeMessages(MSG_PUSH_OBJECTS);
                    if (canSync()) {
                        flushPendingObjects(SyncManager.this);
                    }
                    return true;
                } else if (msg.what == MSG_NOISY_SYNC) {
                    handler.removeMessages(MSG_NOISY_SYNC);
                    if (canSync()) {
                        // Zeroed and saved before syncing, so if a step throws, the stored time
                        // stays 0 and the next silent sync runs a full sync again.
                        lastFullSyncTime = 0;
                        preferences
                            .edit()
                            .putLong("KEY_LAST_FULL_SYNC", lastFullSyncTime)
                            .apply();

                        try {
                            // isSyncing is static, so it is shared by every instance; the finally
                            // block resets it even when a step throws. The exception then reaches
                            // the outer catch, which skips the timestamp update below.
                            isSyncing = true;
                            syncExecutor.syncAll();
                            syncExecutor.uploadPhotos();
                            syncExecutor.pullObjects();
                            syncExecutor.pullPhotos();
                        } finally {
                            isSyncing = false;
                        }

                        // The real time is stored only after all four steps succeed.
                        lastFullSyncTime = System.currentTimeMillis();
                        preferences
                            .edit()
                            .putLong("KEY_LAST_FULL_SYNC", lastFullSyncTime)
                            .apply();
                    }
                    return true;
                } else if (msg.what == MSG_DOWNLOAD_PHOTOS) {
                    handler.removeMessages(MSG_DOWNLOAD_PHOTOS);
                    if (canSync()) {
                        syncExecutor.pullPhotos();
                    }
                    return true;
                } else if (msg.what == MSG_CLEAR_CACHES) {
                    handler.removeMessages(MSG_CLEAR_CACHES);
                    // When canSync() fails, control falls through to the final return true, which
                    // has the same effect.
                    if (canSync()) {
                        syncExecutor.clearCaches();
                        return true;
                    }
                }
            } catch (b.f.c.a.a.d.b_2 err) {
                StLog.error(err);
                handleDriveError(err);
            } catch (Exception e) {
                StLog.error(e);
            } catch (OutOfMemoryError e) {
                StLog.error(e);
                Runtime.getRuntime().gc();
            }
            return true;
        }

        public final void handleDriveError(b.f.c.a.a.d.b_2 err) {

            // Entries of err.b_4.c() are checked one by one, and only a d() equal to
            // storageQuotaExceeded, ignoring case, triggers a report. A second such entry, or a
            // later error, finds the kind already in reportedErrors and is skipped.
            for (b.f.c.a.a.d.a_2.a_3 e : err.b_4.c()) {
                // arguments of a removed log call
                Object[] logArgs = {"Google drive - error = ", e.c()};
                if ("storageQuotaExceeded".equalsIgnoreCase(e.d())) {
                    if (!reportedErrors.contains(DriveSyncError.GOOGLE_DRIVE_NOT_ENOUGH_SPACE)) {
                        reportedErrors.add(DriveSyncError.GOOGLE_DRIVE_NOT_ENOUGH_SPACE);
                        syncService.onDateError(DriveSyncError.GOOGLE_DRIVE_NOT_ENOUGH_SPACE);
                    }
                }
            }
        }
    };

    public boolean hasPendingMessages() {
        // MSG_FULL_SYNC and MSG_DOWNLOAD_PHOTOS are not checked, so an armed periodic sync or a
        // queued photo download alone gives false.
        if (handler.hasMessages(MSG_CLEAR_CACHES))        { return true; }
        if (handler.hasMessages(MSG_PUSH_PREFERENCES))    { return true; }
        if (handler.hasMessages(MSG_PUSH_TABLES))         { return true; }
        if (handler.hasMessages(MSG_START_BACKGROUND))    { return true; }
        if (handler.hasMessages(MSG_PULL_OBJECTS))        { return true; }
        if (handler.hasMessages(MSG_PUSH_OBJECTS))        { return true; }
        if (handler.hasMessages(MSG_SILENT_SYNC))         { return true; }
        if (handler.hasMessages(MSG_NOISY_SYNC))          { return true; }
        return false;
    }

    // ---------------------------------------------
    // [Sync]
    // ---------------------------------------------

    public final boolean canSync() {
        // Drive readiness and the network check on the service must both pass. Every message branch
        // checks this before doing any work.
        if (!googleDrive.isDriveReady()) return false;
        if (!AppUtils.isNetworkConnected(syncService)) {
            return false;
        }
        return true;
    }

    /**
     * The closing removeCallbacksAndMessages(null) empties the whole queue, MSG_DOWNLOAD_PHOTOS,
     * MSG_CLEAR_CACHES and posted runnables included. A caller that wants the periodic sync must
     * schedule it again.
     */
    public final void cancelPendingMessages() {
        handler.removeMessages(MSG_PUSH_PREFERENCES);
        handler.removeMessages(MSG_PUSH_TABLES);
        handler.removeMessages(MSG_FULL_SYNC);
        handler.removeMessages(MSG_START_BACKGROUND);
        handler.removeMessages(MSG_PULL_OBJECTS);
        handler.removeMessages(MSG_PUSH_OBJECTS);
        handler.removeMessages(MSG_SILENT_SYNC);
        handler.removeMessages(MSG_NOISY_SYNC);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forgets the Drive connection and what is held queued for it, every queued sync step and the
     * periodic full sync included, so nothing syncs until the next sign-in. The last full sync is
     * forgotten too, so that sign-in syncs in full as a first one does.
     */
    public final void reset() {
        cancelPendingMessages();
        googleDrive.driveService = null;
        googleDrive.signInClient = null;
        pendingTableChanges.clear();
        dirtyObjects.clear();
        pendingObjects.clear();
        lastFullSyncTime = 0;
        // Persisted, so a manager built later also loads 0.
        preferences.edit().putLong("KEY_LAST_FULL_SYNC", lastFullSyncTime).apply();
    }

    public final void syncPendingChanges() {
        try {
            // A copy is passed, and the set is cleared only after syncTables returns, so on an
            // exception the tables stay queued. The exception is logged and swallowed, so the
            // caller never sees it.
            syncExecutor.syncTables(new ArrayList<Class>(pendingTableChanges));
            pendingTableChanges.clear();
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Runs on the caller's thread, not through the handler, and neither updates lastFullSyncTime
     * nor re-arms the periodic sync. It returns false when canSync() fails or any step throws.
     */
    public boolean runFullSync() {
        try {
            if (canSync()) {
                syncExecutor.syncAll();
                syncExecutor.pullPreferences();
                syncExecutor.pullObjects();
                syncExecutor.pullPhotos();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            StLog.error(e);
            return false;
        }
    }

    public final long getSyncInterval() {
        // The int products widen to long: 3 600 000, 21 600 000 or 43 200 000 ms. Any type that is
        // neither fast nor medium gets the longest interval.
        ConnectionType connectionType = AppUtils.getConnectionType(syncService);
        if (connectionType.isFast()) {
            return 1 * 3600 * 1000; // один час
        }
        if (connectionType == ConnectionType.MEDIUM_CONNECTION) {
            return 6 * 3600 * 1000; // 6 часов
        }
        return 12 * 3600 * 1000;    // 12 часов
    }

    // ---------------------------------------------
    // [Bridge]
    // ---------------------------------------------

    public void notifyTableChange (Class... tables) {
        // The tables are recorded even when Drive is not ready; they then go out with a later
        // push.
        for (Class table : tables) {
            pendingTableChanges.add(table);
            // arguments of a removed log call
            Object[] logArgs = {"Google drive - notifyTableChange = ", table.getName()};
        }
        if (googleDrive.isDriveReady()) {
            // Each call restarts the 5000 ms delay, so a burst of changes ends in one push 5 s
            // after the last change.
            handler.removeMessages(MSG_PUSH_TABLES);
            handler.sendEmptyMessageDelayed(MSG_PUSH_TABLES, 5000);
        }
    }

    /**
     * True once the executor exists and the service's storage is attached.
     */
    public boolean isInitialized() {
        return syncExecutor != null && isServiceReady(this);
    }

    public void reportConnectionError (ConnectionResult result) {
        // The null exception tells listeners that only the ConnectionResult describes the failure.
        syncService.onSyncError(null, result);
    }

    // ---------------------------------------------
    // [Stuff]
    // ---------------------------------------------

    public static boolean isSyncing;
}
