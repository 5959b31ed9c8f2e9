/*
 * Owns the SyncManager and its SyncServiceContext, both created in onCreate and released in
 * onDestroy. Sync requests from scheduleSync, queueUpload, queueDelete and preference changes are
 * debounced: each removes its message code from syncManager.handler and sends it again with a
 * delay, but only while Drive is ready. Sync callbacks go to the bound provider when there is one.
 * Date errors wait in pendingErrors until SyncListenerDelegate.onAttach replays them, and onAttach
 * also turns on auto sync. Under memory pressure cleanupTask drops caches, and copyImagesTask
 * copies workout photos into the photos folder and then schedules a sync.
 */
package com.drabedex.sportstracker.core.synchronize;

import app.util.AppUtils;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import app.task.service.TaskService;
import app.sync.drive.DriveSyncError;
import app.sync.drive.SyncManager;
import app.sync.drive.SyncRunnable;
import app.sync.drive.SyncServiceContext;
import app.sync.drive.SyncServiceListener;
import app.sync.drive.SyncSettingsKeys;
import app.sync.cloud.DualCache;
import app.settings.SettingsManager;
import app.db.TrackerDatabase;
import app.common.PhotoExporter;

import com.drabedex.database.DatabaseObject;
import com.drabedex.sportstracker.data.StLog;
import com.drabedex.sportstracker.data.workout.WorkoutPhotoDb;
import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class SyncService extends TaskService<SyncServiceListener> implements GoogleDriveSyncListener, DataErrorListener {

    public long               startTime;
    public SyncManager        syncManager;
    public SyncServiceContext storage;

    public SyncManager getSyncManager() {
        return syncManager;
    }

    public SyncServiceContext getStorage() {
        return storage;
    }

    @Override
    public void onCreate() {
        // Taken before super.onCreate, so the creation timing and the one-minute check in
        // onTrimMemory both count from here.
        startTime = System.currentTimeMillis();
        super.onCreate();
        StLog.production("DataService - create");

        // Must come first, because the preference registration and the SyncManager below both read
        // it.
        storage = new SyncServiceContext(this, getHandler());

        SettingsManager preferences = storage.getSettings();
        // Registered here and removed in onDestroy.
        preferences.prefs.addListener(preferenceListener);

        syncManager = new SyncManager(this, storage, asHost());

        Object[] logArgs = {"Create SyncService time = ", System.currentTimeMillis() - startTime};
    }

    /**
     * Keeps arrival order and drops equal duplicates; the errors are held until a listener
     * attaches.
     */
    public final LinkedHashSet<DriveSyncError> pendingErrors = new LinkedHashSet<>();

    @Override
    public void onDateError(DriveSyncError error) {
        try {
            if (hasProvider())
                getProvider().onDateError(error);
            else
                pendingErrors.add(error);
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Each call within 5 s pushes message 8 back. Calls at 0 s and 3 s give a single message at 8
     * s. When Drive is not ready, the request is dropped rather than queued.
     */
    public void scheduleSync() {
        SyncManager syncManager = this.syncManager;
        if (syncManager.googleDrive.isDriveReady()) {
            // Debounced request handled by the sync manager's handler
            syncManager.handler.removeMessages(8);
            syncManager.handler.sendEmptyMessageDelayed(8, 5000L);
        }
    }

    @Override
    public void onSyncConnect(boolean connectedFirstTime) {
        if (hasProvider())
            getProvider().onSyncConnect(connectedFirstTime);
    }

    @Override
    public void onError(Exception e) {
        StLog.error(e);
    }

    @Override
    public void onSyncError(Exception e, ConnectionResult connectionResult) {
        if (hasProvider())
            getProvider().onSyncError(e, connectionResult);
    }

    @Override
    public void onSyncStarted() {
        if (hasProvider())
            getProvider().onSyncStarted();
    }

    @Override
    public void onSyncSuccess() {
        if (hasProvider())
            getProvider().onSyncSuccess();
    }

    @Override
    public SyncListenerDelegate createBinder() {
        return new SyncListenerDelegate(this);
    }

    /**
     * The teardown order matters: the pending cleanup and the handler messages go first, so
     * neither runs against a nulled syncManager. storage is still read to unregister the
     * preference listener, so it is cleaned up and nulled last.
     */
    @Override
    public void onDestroy() {
        StLog.production("DataService - destroy");

        removeRunnable(cleanupTask);

        final SyncManager helper = syncManager;
        helper.cancelPendingMessages();
        if (helper.googleDrive != null) {
            helper.googleDrive.resultHandler.release();
        }

        syncManager = null;
        super.onDestroy();

        pendingErrors.clear();

        SettingsManager preferences = storage.getSettings();
        preferences.prefs.removeListener(preferenceListener);
        preferenceListener = null;

        this.storage.onCleanup();
        this.storage = null;
    }

    /**
     * Refuses to stop while debounced messages are still queued on the handler, so those requests
     * are not lost.
     */
    @Override
    public synchronized boolean canStop() {
        if (syncManager.hasPendingMessages()) { return false; }
        return super.canStop();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        StLog.production("DataService.onTrimMemory level = " + level);
        // Levels up to TRIM_MEMORY_RUNNING_CRITICAL are the three RUNNING_* levels, reported while
        // the process is still running; the higher background levels skip this cleanup.
        if (level <= TRIM_MEMORY_RUNNING_CRITICAL) {
            long timeRunning = System.currentTimeMillis() - startTime;
            // Only after more than 60000 ms of running: a trim 45 s after onCreate does nothing.
            if (timeRunning > 1000 * 60)
                postRunnable(cleanupTask, true);
        }
    }



    /**
     * Binder for a client listener. Attaching binds the notifier, replays buffered date errors
     * and, if the GOOGLE_DRIVE setting is on, enables auto sync. Detaching unbinds the notifier.
     */
    public static class SyncListenerDelegate extends TaskServiceBinder<SyncServiceListener> {
        public SyncService service2;

        public SyncListenerDelegate(SyncService service) {
            super(service);
            service2 = service;
        }

        @Override
        public void onDetach(SyncServiceListener internalListener) {
            super.onDetach(internalListener);
            // Undoes the bind made in onAttach, for the same notifier.
            internalListener.intentManager.unbind(service2.storage.notifier);
        }

        @Override
        public void onAttach(SyncServiceListener listener) {
            super.onAttach(listener);
            listener.intentManager.bind(service2.storage.notifier);

            final LinkedHashSet<DriveSyncError> errors = service2.pendingErrors;
            if (!errors.isEmpty()) {
                for (DriveSyncError error : errors) {
                    listener.onDateError(error);
                }
                // Cleared after the replay, so each buffered error reaches only the first listener
                // that attaches.
                errors.clear();
            }

            // The setting defaults to false, so auto sync stays off until it is saved as true.
            boolean googleDrive = service2.storage.getSettings().generalSettings.prefs.prefs
                    .getBoolean("GOOGLE_DRIVE", false);
            if (googleDrive) {
                service2.syncManager.googleDrive.setAutoSync(true);
                SyncManager syncManager = service2.syncManager;
                if (!syncManager.googleDrive.isDriveReady()) {
                    // If Drive is not ready yet, a SyncRunnable is posted to run after 3 s.
                    syncManager.handler.postDelayed(new SyncRunnable(syncManager), 3000L);
                }
            }
        }

        @Override
        public void detach() {
            super.detach();
            // Drops the service reference once the binder is detached.
            service2 = null;
        }
    }

    /**
     * Clears the database cache and both the local and remote sync caches. The null checks let it
     * run when no sync executor exists yet.
     */
    public Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            TrackerDatabase.getInstance().clearCache();

            SyncManager syncManager = SyncService.this.syncManager;
            if (syncManager != null) {
                app.sync.cloud.SyncManager drive = syncManager.syncExecutor;
                if (drive != null) {
                    DualCache caches = drive.caches;
                    caches.localCache.clear();
                    caches.remoteCache.clear();
                }
            }
        }
    };

    /**
     * Only keys that SyncSettingsKeys marks as syncable count. Each change resets a 5 s delay on
     * message 0, so several quick edits produce one message.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            if (SyncSettingsKeys.isSyncableSetting(key)) {
                SyncManager syncManager = SyncService.this.syncManager;
                if (syncManager.googleDrive.isDriveReady()) {
                    syncManager.handler.removeMessages(0);
                    syncManager.handler.sendEmptyMessageDelayed(0, 5000L);
                }
            }
        }
    };

    /**
     * Marks the given tables as changed through the manager, with no Drive readiness check.
     */
    public void forceSyncClasses(Class<?>... classes) {
        syncManager.notifyTableChange(classes);
    }

    /**
     * Runs a full sync once the manager is initialized; unlike syncClasses, it does not check that
     * Drive is ready.
     */
    public void triggerSync() {
        try {
            SyncManager syncManager = this.syncManager;
            if (syncManager.isInitialized()) {
                syncManager.syncExecutor.syncAll();
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * Posts the copy to the running TaskService instance, or leaves it in pendingRunnables when
     * none is running.
     */
    public static void queueImageCopy() {
        Runnable task = copyImagesTask;
        TaskService service = TaskService.instance;
        if (service != null) {
            service.postRunnable(task, false);
        } else {
            // No running service yet; the task runs once one starts
            TaskService.pendingRunnables.add(task);
        }
    }

    public void syncClasses(Class<?>... classes) {
        try {
            SyncManager syncManager = this.syncManager;
            if (syncManager.googleDrive.isDriveReady() && syncManager.isInitialized()) {
                // The raw List cast lets the class array be passed to syncTables.
                syncManager.syncExecutor.syncTables((List) Arrays.asList(classes));
            }
        } catch (Exception e) {
            StLog.error(e);
        }
    }

    /**
     * The object always joins dirtyObjects, even when no message is sent. Message 4 goes out 5 s
     * after the last call, and only while Drive is ready.
     */
    public void queueUpload(final DatabaseObject object) {
        SyncManager syncManager = this.syncManager;
        syncManager.dirtyObjects.add(object);
        if (syncManager.googleDrive.isDriveReady()) {
            syncManager.handler.removeMessages(4);
            syncManager.handler.sendEmptyMessageDelayed(4, 5000L);
        }
    }

    /**
     * Same pattern as queueUpload, using pendingObjects, message 5 and an 8 s delay.
     */
    public void queueDelete(DatabaseObject object) {
        SyncManager syncManager = this.syncManager;
        syncManager.pendingObjects.add(object);
        if (syncManager.googleDrive.isDriveReady()) {
            syncManager.handler.removeMessages(5);
            syncManager.handler.sendEmptyMessageDelayed(5, 8000L);
        }
    }

    /**
     * Runs only with both storage permissions. It clears the object cache so the query reads fresh
     * rows, then compresses each photo whose external source still exists into the photos folder,
     * writing it only when the target is missing or empty. Example: with three photos, one without
     * a file name is skipped, one with a non-empty target is skipped and one is copied, so counter
     * is 1 and a sync is scheduled.
     */
    public static Runnable copyImagesTask = new Runnable() {
        @Override
        public void run() {
            // The static instance field is cast to SyncService here.
            SyncService service = (SyncService) instance;
            if (service != null) {
                if (AppUtils.hasPermission(service, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && AppUtils.hasPermission(service, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    TrackerDatabase storage = service.getStorage().getAnalytics();
                    storage.clearObjectCache();

                    File pictureFolder = AppUtils.getPhotosDir(service);
                    List<WorkoutPhotoDb> photos = storage.getWorkoutPhotoDao().queryForAll();
                    long t = SystemClock.uptimeMillis();
                    int counter = 0;
                    for (WorkoutPhotoDb photo : photos) {
                        if (TextUtils.isEmpty(photo.getFileName()))
                            continue;
                        File targetFile = new File(pictureFolder, photo.getFileName());
                        try {

                            String sourcePath = photo.getPhotoExternalPath();

                            if (!TextUtils.isEmpty(photo.getFileName()) && !TextUtils.isEmpty(sourcePath)) {
                                final File sourceFile = new File(sourcePath);
                                if (!sourceFile.exists())
                                    continue;

                                // A zero-length target counts as missing, so an empty file left
                                // earlier is written again.
                                if (!targetFile.exists() || targetFile.length() == 0) {
                                    PhotoExporter.compressImage(sourceFile, targetFile);

                                    counter++;
                                }
                            }
                        } catch (Exception e) {
                            StLog.error(e);
                            try {
                                // Deletes the partial target; a non-empty leftover would otherwise
                                // pass the length check and never be copied again.
                                if (targetFile.exists()) {
                                    targetFile.delete();
                                }
                            } catch (Exception e2) {
                                StLog.error(e2);
                            }
                        }

                    }

                    // counter counts only copies that did not throw, so a run where every copy
                    // failed schedules no sync.
                    if (counter > 0)
                        service.scheduleSync();

                    Object[] logArgs = {"Copy images time = " + (SystemClock.uptimeMillis() - t), " ms"};

                }
            }
        }
    };
}
