/*
 * Syncs incoming objects into a table so that each row ends up matched by id and creation date.
 * updateObjectBatch first clears the object cache and gets a prepared object from
 * appDatabase.updateObject. It then runs a SyncTask inside the table DAO's callBatchTasks. The
 * task calls removeDuplicates and then syncObject, and both walk the foreign collections
 * recursively. They share the lazily loaded id-to-creationDate map: createAndCache adds to it and
 * deleteWithChildren removes from it, so lookups during one batch see earlier writes of that
 * batch.
 */
package app.database;

import app.text.TextBuilder;

import com.drabedex.database.DatabaseObject;
import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class SyncDao<T, ID> extends RuntimeExceptionDao<T, ID> {

    /**
     * Table metadata for this DAO; its helper becomes appDatabase, and the static methods reach it
     * through getTableConfig.
     */
    public DatabaseTable2<T> tableConfig;
    /**
     * Null until getCreationDates first succeeds; it stays null if that query throws, so a later
     * call runs the query again.
     */
    public HashMap<Integer, Long>                                                creationDates;
    public final DatabaseHelper  appDatabase;

    /**
     * Wraps the given ORMLite DAO so its SQLExceptions surface as runtime exceptions.
     */
    public SyncDao(DatabaseTable2<T> tableConfig, Dao<T, ID> dao) {
        super(dao);
        this.tableConfig = tableConfig;
        this.appDatabase = tableConfig.helper;
    }

    /**
     * Unit of work passed to callBatchTasks; pairs one object with the DAO whose table config
     * drives the sync.
     */
    public static class SyncTask implements Callable {
        public final DatabaseObject object;
        public       SyncDao        dao;

        public SyncTask(SyncDao dao, DatabaseObject object) {
            this.dao = dao;
            this.object = object;
        }

        /**
         * Throws on failure, so the batch call does not keep partial changes. The error is printed
         * and sent to Crashlytics first.
         */
        @Override public Object call() {
            try {
                // Duplicates go first: deleteWithChildren also drops their ids from creationDates,
                // so syncObject's lookup no longer sees them.
                removeDuplicates(object, dao);
                syncObject(object, getTableConfig(dao));
                // This value is what callBatchTasks hands back to updateObjectBatch.
                return true;
            } catch (Exception e) {
                TextBuilder.create("Can't sync object ").append(getTableConfig(dao).clazz.getName()).toString();
                e.printStackTrace();
                try {
                    // Has its own catch so that a failure while reporting cannot replace the
                    // original exception.
                    Crashlytics.logException(e);
                } catch (Exception ignored) {}
                // call() declares no checked exceptions, so IllegalAccessException and the rest
                // must be wrapped to leave the batch.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Static accessor used by SyncTask, which holds a raw SyncDao.
     */
    public static DatabaseTable2 getTableConfig(SyncDao dao) {return dao.tableConfig;}

    /**
     * Returns false for a null object or when any step throws, including the cast to
     * DatabaseObject; level is passed through to updateObject.
     */
    public boolean updateObjectBatch(T object, int level) {
        if (object == null)
            return false;
        try {
            appDatabase.clearObjectCache();
            // The object returned here, not the argument, is what gets synced.
            DatabaseObject                taggedObject = appDatabase.updateObject((DatabaseObject) object, level);
            final Callable<Boolean> task         = new SyncTask(this, taggedObject);
            RuntimeExceptionDao<T, ?> dao = tableConfig.getDao();
            // Returns the task's true on success; an exception from the task lands in the catch
            // below.
            return dao.callBatchTasks(task);
        } catch (Exception e) {
            // The batch was rolled back, so the creation dates cached during it are stale.
            appDatabase.clearSyncCache();
            TextBuilder.create("Can't update object ").append(tableConfig.clazz.getName()).toString();
            e.printStackTrace();
            try {
                Crashlytics.logException(e);
            } catch (Exception ignored) {}
            return false;
        }
    }

    /** Lazily loads the creation date of every row in the table, keyed by id. */
    public final HashMap<Integer, Long> getCreationDates() {
        // Built with one raw query; a row ("7", "1500") becomes 7 -> 1500L. The map is only
        // assigned after getResults returns, so a failed query leaves the field null.
        if (creationDates == null) {
            try {
                GenericRawResults<String[]> rawResults = tableConfig.getDao().queryRaw("SELECT id, creationDate FROM " + tableConfig.tableName);
                List<String[]> results = rawResults.getResults();
                creationDates = new HashMap<>();
                for (String[] strings : results) {
                    creationDates.put(Integer.valueOf(strings[0]), Long.valueOf(strings[1]));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return creationDates;
    }

    /**
     * create runs before the put so an id generated on insert is already in object.id when it is
     * cached.
     */
    public final void createAndCache(DatabaseObject object) {
        create((T) object);
        getCreationDates().put(object.id, object.creationDate);
    }

    /**
     * Updates the row with the same id and creation date, otherwise creates the object;
     * a different row occupying the id is first moved to a new id. Foreign collections are synced recursively.
     */
    public static void syncObject(DatabaseObject object, DatabaseTable2<DatabaseObject> tableConfig) throws IllegalAccessException {
        // Three cases, e.g. with map {5 -> 100}: id 5 with date 100 updates row 5; id 5 with date
        // 200 moves row 5 to a new id (say 9) and creates the incoming object at 5, giving {5 ->
        // 200, 9 -> 100}; id 6 is simply created.
        SyncDao<DatabaseObject, Integer> dao          = tableConfig.getDao();
        Long                             creationDate = dao.getCreationDates().get(object.id);
        if (creationDate != null) {
            if (creationDate.equals(object.creationDate)) {
                dao.update(object);
                if (DatabaseHelper.DEBUG) {
                    Object[] logArgs = {"sync - UPDATE | class ", object.getClass().getSimpleName(), " id = ",
                            object.getId()};
                }
            } else {
                // Reloads the current occupant of the id, so that it can be reinserted under a new
                // id.
                DatabaseObject oldObject = (DatabaseObject) dao.queryForId(object.getId());
                if (oldObject != null) {
                    int                              oldId     = oldObject.getId();
                    SyncDao<DatabaseObject, Integer> deleteDao = tableConfig.getDao();
                    // The occupant is deleted first so its id is free for the incoming object at
                    // the end of this branch.
                    deleteDao.deleteById(oldId);
                    DatabaseTable2.TableConfig<DatabaseObject> tableHelper    = tableConfig.getTableConfig();
                    // reset the id so the old object is stored under a newly generated one
                    tableHelper.indexColumn.field.set(oldObject, 0);
                    // Caches the new id; the stale entry under the old id is overwritten when the
                    // incoming object is cached below.
                    deleteDao.createAndCache(oldObject);
                    if (DatabaseHelper.DEBUG) {
                        Object[] logArgs = {"move object class ", oldObject.getClass().getSimpleName(), " id = ", oldId,
                                " > ", oldObject.getId()};
                    }

                    // Writes each loaded child of the moved row back with update after the parent
                    // has received its new id.
                    for (DatabaseTable2.ForeignCollection2 col : tableHelper.foreignCollections) {
                        Collection oldForeignCollection = (Collection) col.field.get(oldObject);
                        if (oldForeignCollection != null && !oldForeignCollection.isEmpty()) {
                            RuntimeExceptionDao foreignDao = col.getTable().getDao();
                            for (Object foreignObject : oldForeignCollection) {
                                foreignDao.update(foreignObject);
                            }
                        }
                    }
                }
                // Runs whether or not an occupant was found, placing the incoming object at its
                // own id.
                dao.createAndCache(object);
                if (DatabaseHelper.DEBUG) {
                    Object[] logArgs = {"sync - CREATE after move old | class ", object.getClass().getSimpleName(),
                            " id = ", object.getId()};
                }
            }
        } else {
            if (DatabaseHelper.DEBUG) {
                Object[] logArgs = {"sync - CREATE | class ", object.getClass().getSimpleName(), " id = ",
                        object.getId()};
            }
            dao.createAndCache(object);
        }

        // Children are synced only after the parent row is written, each against its own table by
        // the same rules, recursing as deep as the collections nest.
        for (DatabaseTable2.ForeignCollection2 col : tableConfig.getTableConfig().foreignCollections) {
            Collection foreignCollection = (Collection) col.field.get(object);
            if (foreignCollection != null && !foreignCollection.isEmpty()) {
                DatabaseTable2 foreignTable = col.getTable();
                for (Object foreignObject : foreignCollection) {
                    syncObject((DatabaseObject) foreignObject, foreignTable);
                }
            }
        }
    }

    /** Deletes rows with the same creation date and content but another id. */
    public static void removeDuplicates(DatabaseObject object, SyncDao dao) throws IllegalAccessException {
        // containsValue scans the cached dates as a quick check before the column query below.
        if (dao.getCreationDates().containsValue(object.getCreateDate())) {
            List oldObjects = dao.queryForEq("creationDate", object.getCreateDate());
            if (oldObjects != null && !oldObjects.isEmpty()) {
                for (Object oldObject : oldObjects) {
                    boolean sameContent = object.equalsContent((DatabaseObject) oldObject);
                    // For example, if the object has id 5 and date 100, and rows 3 and 5 both have
                    // date 100 with equal content, row 3 and its children are deleted and row 5 is
                    // kept.
                    boolean sameId = object.getId() == ((DatabaseObject) oldObject).getId();
                    if (sameContent && !sameId) {
                        deleteWithChildren((DatabaseObject) oldObject, dao.tableConfig);
                    }
                }
            }
        }
    }

    /**
     * Deletes the row, then recursively deletes the objects in its foreign collections as loaded
     * in memory. The deleted id is also removed from the creationDates map if it is loaded.
     */
    public static void deleteWithChildren(DatabaseObject object, DatabaseTable2<DatabaseObject> tableConfig) throws IllegalAccessException {
        SyncDao<DatabaseObject, Integer> dao = tableConfig.getDao();
        // Deletes the parent before walking its children; the child rows are deleted through their
        // own tables' DAOs.
        dao.deleteById(object.getId());
        // An unloaded map needs no removal, because its first load reads the table after this
        // delete.
        if (dao.creationDates != null) {
            dao.creationDates.remove(object.getId());
        }
        if (DatabaseHelper.DEBUG) {
            Object[] logArgs = {"remove duplicate object  = ", object.toString()};
        }

        for (DatabaseTable2.ForeignCollection2 foreignCollection2 : tableConfig.getTableConfig().foreignCollections) {
            Collection oldForeignCollection = (Collection) foreignCollection2.field.get(object);
            if (oldForeignCollection != null && !oldForeignCollection.isEmpty()) {
                DatabaseTable2 foreignTable = foreignCollection2.getTable();
                for (Object foreignObject : oldForeignCollection) {
                    deleteWithChildren((DatabaseObject) foreignObject, foreignTable);
                }
            }
        }
    }

}
