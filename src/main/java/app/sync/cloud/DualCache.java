/*
 * Pairs a local TableManager with one whose tables are stored in the cloud through
 * DriveTableListener, and keeps per-object ObjectState entries in both. plan compares the two
 * tables of a class and lists remote entries that are missing or older locally. markSynced and
 * markModified put an entry into both tables and notify each table's listener. entryFor builds the
 * entry for a database object.
 */
package app.sync.cloud;

import app.drive.DriveBackupManager;
import app.sync.cloud.model.ObjectState;
import app.sync.cloud.model.ObjectStateComparator;
import app.sync.cloud.model.TableManager;
import app.sync.cloud.model.TablePair;
import app.sync.cloud.model.TableState;
import app.sync.drive.SyncServiceContext;

import com.drabedex.database.DatabaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DualCache {
    public TableManager localCache;
    public TableManager remoteCache;

    public DualCache(SyncServiceContext syncService, DriveBackupManager cloudStore) {
        this.localCache = new TableManager(syncService);
        this.remoteCache = new TableManager(syncService, new DriveTableListener(cloudStore));
    }

    public ObjectState entryFor(DatabaseObject object) {
        int objectId = object.getId();
        long objectServerId = object.getCreateDate();
        TableState localInfo = localInfo(object.getClass());
        // Example: local table name "workout" and creation date 1700 give "workout-1700.data"; the
        // creation date is also passed as the server id.
        String objectFile = localInfo.tableName + "-" + object.getCreateDate() + ".data";
        return new ObjectState(objectId, objectFile, objectServerId, object.getModificationDate(), object.getClass());
    }

    public TableState remoteInfo(Class tableClass) {
        return remoteCache.getOrLoadTable(tableClass);
    }

    public TablePair plan(Class table) {
        TableState remote = remoteCache.getOrLoadTable(table);
        TableState local = localCache.getOrLoadTable(table);

        List<ObjectState> changes = new ArrayList<>();
        // Entries are compared only when the whole remote table's timestamp is strictly newer;
        // otherwise the change list stays empty even if single entries differ.
        if (remote.timestamp > local.timestamp) {
            List<ObjectState> states = new ArrayList<>(remote.states.values());
            // Ordered by an ObjectStateComparator built from the remote table, so loaders consume
            // changes in that order.
            Collections.sort(states, new ObjectStateComparator(remote));
            for (ObjectState state : states) {
                boolean changed = false;
                if (state != null) {
                    ObjectState localEntry = local.states.get(state.key);
                    // Example: remote fileDate 200 against local 150 is a change; 150 against 150
                    // is not; an entry missing locally always is.
                    if (localEntry == null || state.fileDate > localEntry.fileDate) {
                        changed = true;
                    }
                }
                if (changed) {
                    changes.add(state);
                }
            }
        }
        TablePair comparison = new TablePair(remote, local, changes);
        return comparison;
    }

    public TableState localInfo(Class objectClass) {
        return localCache.getOrLoadTable(objectClass);
    }

    public void markSynced(ObjectState entry, long driveServerId) {
        entry.fileDate = driveServerId;
        TableState table = localInfo(entry.objectClass);
        table.states.put(entry.key, entry);
        table.notifyListener();

        table = remoteInfo(entry.objectClass);
        // The remote table receives a new ObjectState built from entry rather than entry itself.
        ObjectState copy = new ObjectState(entry);
        table.states.put(copy.key, copy);
        table.notifyListener();
    }

    public void markModified(ObjectState entry) {
        // Taking the current time in ms makes this entry newer than earlier records when plan
        // compares fileDate values.
        entry.fileDate = System.currentTimeMillis();
        entry.status = 1;

        TableState table = localInfo(entry.objectClass);
        table.states.put(entry.key, entry);
        table.notifyListener();

        table = remoteInfo(entry.objectClass);
        ObjectState copy = new ObjectState(entry);
        table.states.put(copy.key, copy);
        table.notifyListener();
    }
}
