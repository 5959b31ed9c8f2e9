/*
 * Caches one TableState per object class and moves it to and from a pluggable storage, which is
 * the file storage by default. The first getOrLoadTable for a class loads the table, or creates
 * and saves an empty one, and registers the manager as the table's listener. After that,
 * TableState.putObject adds the class to dirtyClasses, and saveDirtyTables writes those tables
 * back under a file name built from the table name.
 */
package app.sync.cloud.model;

import androidx.collection.ArrayMap;

import android.content.Context;
import android.content.SharedPreferences;

import app.database.DatabaseTable2;
import app.db.TrackerDatabase;
import app.sync.drive.SyncServiceContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TableManager implements TableState.TableListener
{
	public interface TableStorage
	{
		TableState reuseTable(DatabaseTable2 table, TableState currentTable, String fileName);
		TableState loadTable(DatabaseTable2 table, String fileName);
		void saveTable(TableState tableState, String fileName);
	}

	public Context                          context;
	public SyncServiceContext               manager;
	public ArrayMap<Class, TableState>      tables = new ArrayMap<>();
	public TableStorage                     storage;
	public HashSet<Class<TableState>>       dirtyClasses = new HashSet<>();

	public TableManager(SyncServiceContext manager)
	{
		this.manager = manager;
		this.context = manager.context;
		this.storage = new FileTableStorage(context);
	}

	public TableManager(SyncServiceContext syncServiceContext, TableStorage storage)
	{
		this.manager = syncServiceContext;
		this.context = manager.context;
		this.storage = storage;
	}

	/**
	 * Later calls go through storage.reuseTable with the cached state; the listener is set only on
	 * the first load.
	 */
	public TableState getOrLoadTable(Class clazz)
	{
		TableState tableState = tables.get(clazz);
		DatabaseTable2 table = getTable2(clazz);
		String fileName = getInfoFileName(clazz);
		if (tableState == null)
		{
			tableState = storage.loadTable(table, fileName);
			if (tableState == null)
			{
				tableState = new TableState(table);
				// Saving at once means the info file exists on the next load.
				storage.saveTable(tableState, fileName);
			}
			tableState.listener = this;
			tables.put(clazz, tableState);
		}
		else
			tableState = storage.reuseTable(table, tableState, fileName);

		return tableState;
	}

	public final String getInfoFileName(Class clazz)
	{
		DatabaseTable2 table = getTable2(clazz);
		return table.tableName + ".info";
	}

	public final DatabaseTable2 getTable2(Class clazz)
	{
		// Preferences have no database table, so each call builds a fresh table object named
		// preferences, which gives the file name preferences.info.
		if (clazz == SharedPreferences.class)
			return new DatabaseTable2<>(SharedPreferences.class, "preferences");
		else
		{
			TrackerDatabase analytics = manager.getAnalytics();
			return analytics.getTable(clazz);
		}
	}

	public void clear()
	{
		// dirtyClasses is left as is, so those classes are skipped by saveDirtyTables until their
		// tables are loaded again.
		tables.clear();
	}

	public void saveDirtyTables()
	{
		// Iterates over a copy because entries are removed inside the loop, which would otherwise
		// throw ConcurrentModificationException; a class whose table isn't cached stays dirty.
		List<Class> dirtyClassesCopy = new ArrayList<>(dirtyClasses);
		for (Class dirtyClass : dirtyClassesCopy)
		{
			TableState table = tables.get(dirtyClass);
			if (table != null)
			{
				storage.saveTable(table, getInfoFileName(dirtyClass));
				dirtyClasses.remove(dirtyClass);
			}
		}
	}
}
