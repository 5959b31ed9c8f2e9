package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.database.DatabaseObject;
import com.j256.ormlite.support.ConnectionSource;

import java.util.HashMap;

public abstract class DatabaseUpdate<H extends DatabaseHelper>
{
    public HashMap<Class, ObjectUpdater> updaters;
    public int                           version;
    public H                             helper;

    public DatabaseUpdate(Context context, H helper, int version)
    {
        updaters = new HashMap<Class, ObjectUpdater>();
        this.helper = helper;
        this.version = version;
    }
    /**
     * Update the database to newVersion
     *
     * @param oldVersion       oldVersion current version of database we are upgrading from.
     * @param newVersion       newVersion current version we are upgrading to.
     */
    public abstract void migrateStructure(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
    public abstract void migrateData(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public interface ObjectUpdater<T extends DatabaseObject>
    {
        T update(T obj);
    }
}
