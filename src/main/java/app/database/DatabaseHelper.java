/*
 * Base for an ORMLite SQLite helper that keeps a registry of tables, per-class DAOs and versioned
 * migrations. A subclass registers tables through addTable inside initTables, which the
 * constructor runs before publishing the helper as the static default instance. getDefault reopens
 * the helper through OpenHelperManager using the class stored by init(Class). onCreate creates
 * every registered table, while onUpgrade, updateData and updateObject walk the registered
 * DatabaseUpdate objects one version at a time, from the old version plus one up to the target.
 * DAOs are built lazily per class and cached, and they are shared with the DatabaseTable2 entries,
 * which clearCache resets together with the cache.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import app.core.common.resources.text.holder.AppSettings;

import com.drabedex.database.DatabaseObject;
import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    public static    boolean                         DEBUG;
    public static final String                       TAG                   = "DataBaseHelper";
    /**
     * Set by each constructor, so the last helper built becomes the default; getDefault replaces
     * it when it is null or closed.
     */
    public static DatabaseHelper                     instance              = null;
    public static Class<? extends DatabaseHelper>    dataBaseHelperClass   = null;
    public         SparseArray<DatabaseUpdate>      dataBaseUpdates       = new SparseArray<DatabaseUpdate>();
    public         int                               databaseVersion;
    public         HashMap<Class, DatabaseTable2> tablesByClass         = new HashMap<Class, DatabaseTable2>();
    public         HashMap<String, DatabaseTable2>   tablesByName         = new HashMap<String, DatabaseTable2>();
    public         ArrayList<DatabaseTable2>      tables                = new ArrayList<DatabaseTable2>();
    public List<Class>                               rootClasses           = new ArrayList<Class>();
    public HashMap<Class, SyncDao>                   daoCache              = new HashMap<Class, SyncDao>();
    
    public void onError(Exception ex)
    {
    }
    /**
     * Returns null instead of throwing when no default helper can be obtained.
     */
    public static <T, ID> SyncDao<T, ID> getClassDao(Class<T> clazz)
    {
        DatabaseHelper helper = getDefault();
        if (helper != null)
        {
            return helper.getTableDao(clazz);

        }
        return null;
    }

    public static DatabaseHelper getDefault()
    {
        if (instance == null || !instance.isOpen())
        {
            // Takes the context from AppSettings and the helper class from dataBaseHelperClass, so
            // init(Class) must run before the first call.
            instance = getDefault(AppSettings.getInstance().getContext());
        }
        return instance;
    }
    public static DatabaseHelper getDefault(Context context)
    {
        return (DatabaseHelper) OpenHelperManager.getHelper(context, dataBaseHelperClass);
    }

    public static void init(Class<? extends DatabaseHelper> dataBaseHelper)
    {
        dataBaseHelperClass = dataBaseHelper;
    }

    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFileId)
    {
        super(context, databaseName, factory, databaseVersion, configFileId);
        init(databaseVersion);
    }
    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion)
    {
        super(context, databaseName, factory, databaseVersion);
        init(databaseVersion);
    }
    /**
     * initTables runs inside the base constructor, before the subclass's own field initialisers,
     * so it can rely only on state already set. instance is assigned after it, so the registry is
     * already filled when the helper becomes the default.
     */
    private void init(int databaseVersion)
    {
        this.databaseVersion = databaseVersion;
        initTables();
        instance = this;
    }
    public abstract void initTables();

    /**
     * Registering the same class or name again replaces the map entry but adds a second list
     * entry, and onCreate and the cache methods then visit both.
     */
    public <T> void addTable(Class<T> cls, String tableName, Class<? extends DatabaseObject> parentClass)
    {
        DatabaseTable2 table = new DatabaseTable2<T>(this, cls, tableName, parentClass);
        tablesByClass.put(cls, table);
        tablesByName.put(tableName, table);
        tables.add(table);

        if (parentClass == null)
            rootClasses.add(cls);
    }
    /**
     * Returns DatabaseTable object containing all data about table in which entities of this class are saved.
     */
    public <T> DatabaseTable2<T> getTable(Class<T> cls)
    {
        return tablesByClass.get(cls);
    }
    public DatabaseTable2 getTable(String tableName)
    {
        return tablesByName.get(tableName);
    }
    public void addDataBaseUpdate(DatabaseUpdate update)
    {
        // Updates are keyed by the version they migrate to; a second update for the same version
        // replaces the first.
        dataBaseUpdates.put(update.version, update);
    }
    public void clearObjectCache()
    {
        for (DatabaseTable2 table : tables)
        {
            table.getDao().clearObjectCache();
        }
    }
    /**
     * Goes through getDao, which creates a DAO for any table that has none yet before its creation
     * dates are cleared.
     */
    public void clearSyncCache()
    {
        for (DatabaseTable2 table : tables)
        {
            table.getDao().creationDates = null;
        }
    }
    public void clearCache()
    {
        for (DatabaseTable2 table : tables)
        {
            // Dropping the table's DAO reference together with the daoCache entry makes the next
            // getDao or getTableDao build a fresh DAO.
            if (table.dao != null)
            {
                table.dao.clearObjectCache();
                table.dao.creationDates = null;
                table.dao = null;
            }
        }
        daoCache.clear();

        // also clear ORMLite's own DAO cache
        DaoManager.clearCache();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            for (DatabaseTable2 table : tables)
            {
                // Uses the helper's own connectionSource field rather than the parameter. Tables
                // are created in registration order, and existing tables are left alone.
                TableUtils.createTableIfNotExists(this.connectionSource, table.clazz);
            }
        } catch (SQLException e)
        {
            onError(e);
            e.printStackTrace();
            try
            {
                Crashlytics.logException(e);
            }
            catch(Exception ignored){}
            // After reporting through onError, the stack trace and Crashlytics, the failure is
            // rethrown unchecked so opening the database fails.
            throw new RuntimeException(e);
        }
    }
    /**
     * Method does database structure migration. For each database version it launches structure updates
     * in order of database version.
     *
     * Structure updates are called before data updates.
     * @param database
     * @param connectionSource
     * @param oldVersion       oldVersion
     * @param newVersion       newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            long start = System.currentTimeMillis();

            // All structure migrations run before any data migration. For oldVersion 3 and
            // newVersion 5 the order is structure 4, structure 5, data 4, data 5, and versions
            // with no registered update are skipped.
            for (int from = oldVersion + 1; from <= newVersion; from++)
            {
                DatabaseUpdate update = dataBaseUpdates.get(from);
                if (update != null)
                {
                    Object[] logArgs = {"Upgrade database structure to version = ", from};
                    update.migrateStructure(database, connectionSource, from - 1, from);
                } else
                {
                    Object[] logArgs = {"No update for database version = ", from};
                }
            }

            for (int from = oldVersion + 1; from <= newVersion; from++)
            {
                DatabaseUpdate update = dataBaseUpdates.get(from);
                if (update != null)
                {
                    Object[] logArgs = {"Upgrade database data to version = ", from};

                    // Cleared before each data step so that objects cached under the previous
                    // schema are not handed to the migration.
                    clearObjectCache();
                    update.migrateData(database, connectionSource, from - 1, from);

                } else
                {
                    Object[] logArgs = {"No update for database version = ", from};
                }
            }

            Object[] logArgs = {"Database update time = ", System.currentTimeMillis() - start, " ms"};

        } catch (Exception e)
        {
            onError(e);
            // Any failure in either pass is reported, then rethrown with the version range, which
            // aborts the upgrade.
            throw new RuntimeException("Error database update from: " + oldVersion + " to: " + newVersion, e);
        }

    }

    public int getDatabaseVersion()
    {
        return databaseVersion;
    }
    /**
     * Method does migrateData migration
     * it can be launched in different places than onUpgrade
     *
     * @param oldVersion oldVersion
     */

    public boolean updateData(int oldVersion)
    {
        // The target is the helper's configured version, so an oldVersion equal to it does nothing
        // and returns true. Failures go to onError and come back as false instead of an exception.
        int dbVersion = getDatabaseVersion();
        try
        {
            long start = System.currentTimeMillis();
            for (int from = oldVersion + 1; from <= dbVersion; from++)
            {
                DatabaseUpdate update = dataBaseUpdates.get(from);
                if (update != null)
                {
                    Object[] logArgs = {"Upgrade database data to version = ", from};
                    // Unlike onUpgrade, no structure step runs here and the object cache is not
                    // cleared; the data updates receive the readable database.
                    update.migrateData(getReadableDatabase(), connectionSource, from - 1, from);
                } else
                {
                    Object[] logArgs = {"No update for database version = ", from};
                }
            }
            Object[] logArgs = {"Database update time = ", System.currentTimeMillis() - start, " ms"};

            return true;
        } catch (Exception e)
        {
            onError(new RuntimeException("Error database update from: " + oldVersion + " to: " + dbVersion, e));
            return false;
        }

    }
    /**
     * Tries to upgrade object of one type to it's latest version.
     * @param <T>     object type is used to select conversion that should be applied to object.
     * @param object  object to be converted
     * @param oldVersion  object's database version
     * @return object converted to  database latest version.
     */
    public <T extends DatabaseObject> T updateObject(T object, int oldVersion)
    {
        // Applies, in version order, the updater each later version registered for the object's
        // exact runtime class; superclasses are not looked up. With oldVersion 2 and
        // databaseVersion 4, the updaters of versions 3 and then 4 apply, each receiving the
        // previous result. An oldVersion above databaseVersion returns the object unchanged.
        int dbVersion = databaseVersion;

        if (dbVersion == oldVersion)
            return object;

        for (int from = oldVersion + 1; from <= dbVersion; from++)
        {
            DatabaseUpdate update = dataBaseUpdates.get(from);
            if (update != null)
            {
                Class                cls     = object.getClass();
                DatabaseUpdate.ObjectUpdater<T> updater = (DatabaseUpdate.ObjectUpdater<T>) update.updaters.get(cls);

                if (updater != null)
                    object = updater.update(object);
            }
        }

        return object;
    }
    /**
     * Wraps ORMLite's DAO with the table registered for the class and caches it with the object
     * cache switched on. A cache hit empties that DAO's object cache on every call, so objects
     * cached before the call are dropped.
     */
    public <T, ID> SyncDao<T, ID> getTableDao(Class<T> pojoClass)
    {
        SyncDao dao = daoCache.get(pojoClass);

        if (dao == null)
        {
            try
            {
                DatabaseTable2 table = getTable(pojoClass);
                dao = new SyncDao<T, ID>(table, getDao(pojoClass));
                dao.setObjectCache(true);
                daoCache.put(pojoClass, dao);
            } catch (SQLException e)
            {
                throw new RuntimeException("Could not create TableDao for class " + pojoClass, e);
            }
        } else
        {
            dao.clearObjectCache();
        }

        return dao;
    }

    public ArrayList<DatabaseTable2> getTables()
    {
        return tables;
    }

    public List<Class> getRootClasses()
    {
        return rootClasses;
    }
}
