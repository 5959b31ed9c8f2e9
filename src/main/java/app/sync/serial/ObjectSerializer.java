/*
 * Turns database objects and syncable app settings into JSON for sync, using each table's column
 * config through reflection, and deletes objects together with their child collections. serialize
 * finds the table from the object's runtime class. serializeObject writes plain columns through
 * putValue, writes each foreign reference as the referenced object's index value, and nests child
 * collections as arrays by recursion. Failures are wrapped in SyncException together with the
 * table name or the key.
 */
package app.sync.serial;

import app.database.DatabaseTable2;
import app.db.TrackerDatabase;
import app.sync.drive.SyncServiceContext;
import app.sync.drive.SyncSettingsKeys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drabedex.database.DatabaseObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectSerializer
{
	public Context context;
	public SyncServiceContext owner;

	public ObjectSerializer(SyncServiceContext owner)
	{
		this.owner = owner;
		this.context = owner.context;
	}

	public TrackerDatabase getDatabase()
	{
		return owner.getAnalytics();
	}

	public JSONObject serializeSettings() throws SyncException
	{
		// Only keys accepted by SyncSettingsKeys are written; values of types that putValue
		// doesn't handle, such as string sets, are left out without error.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String,?> keyValues = preferences.getAll();

		JSONObject jsonRoot = new JSONObject();
		for(Map.Entry<String, ?> pair : keyValues.entrySet())
		{
			String key = pair.getKey();
			Object value = pair.getValue();

			if(SyncSettingsKeys.isSyncableSetting(key))
			{
				try
				{
					putValue(jsonRoot, value, key);
				}
				catch(SyncException e)
				{
					throw new SyncException("Can't set preference value=" + value + " for key=" + key, e);
				}
			}
		}

		return jsonRoot;
	}

	public <T extends DatabaseObject> SerializedObject<T> serialize(T object) throws SyncException
	{
		Class<T> clazz = (Class<T>) object.getClass();
		// The table comes from the object's runtime class, so a subclass needs a table of its own.
		DatabaseTable2<T> table = getDatabase().getTable(clazz);

		JSONObject json = serializeObject(table, object);

		return new SerializedObject<>(clazz, object, json, table);
	}

	public final <T> JSONObject serializeObject(DatabaseTable2<T> table, T object) throws SyncException
	{
		try
		{
			JSONObject jsonObject = new JSONObject();

			DatabaseTable2.TableConfig<T> config = table.getTableConfig();
			List<DatabaseTable2.ColumnField> columns = config.columns;

			for(DatabaseTable2.ColumnField column : columns)
			{
				Object value = column.field.get(object);

				// Null fields are left out, and the deserializer skips absent columns, so such
				// fields keep whatever the new instance holds.
				if(value != null)
				{
					String columnName = column.columnName;

					if (!column.foreign)
					{
						putValue(jsonObject, value, columnName);
					}
					else
					{
						// Foreign objects are stored by their index column value.
						DatabaseTable2<Object> table2 = getDatabase().getTable((Class<Object>) value.getClass());
						DatabaseTable2.TableConfig<Object> config1 = table2.getTableConfig();
						DatabaseTable2.ColumnField columnField = config1.indexColumn;

						Object columnValue = columnField.field.get(value);
						// Only Integer and Long index values are written; a referenced object
						// whose index has any other type loses the reference.
						if (columnValue instanceof Integer)
						{
							jsonObject.put(columnName, (int) columnValue);
						}
						else if (columnValue instanceof Long)
						{
							jsonObject.put(columnName, (long) columnValue);
						}
					}
				}
			}

			List<DatabaseTable2.ForeignCollection2> foreignCollections = config.foreignCollections;

			for(DatabaseTable2.ForeignCollection2 foreignCollection : foreignCollections)
			{
				Collection collection = (Collection) foreignCollection.field.get(object);
				DatabaseTable2 foreignTable = foreignCollection.getTable();

				// Null or empty collections write no key at all, so the deserializer leaves the
				// instance's collection as it is.
				if(collection != null && !collection.isEmpty())
				{
					JSONArray jsonArray = new JSONArray();

					for(Object databaseObject : collection)
					{
						// The recursion uses the collection's own table, so grandchildren are
						// nested inside each child's JSON.
						JSONObject json = serializeObject(foreignTable, databaseObject);
						jsonArray.put(json);
					}

					jsonObject.put(foreignCollection.getColumnName(), jsonArray);
				}
			}

			return jsonObject;
		}
		catch(Exception e)
		{
			// A SyncException from putValue is wrapped again here.
			throw new SyncException("Can't serialize object " + table.tableName, e);
		}
	}

	// Zero numbers are left out of the JSON.
	public final void putValue(JSONObject jsonObject, Object value, String name) throws SyncException
	{
		try
		{
			// Strings and booleans are always written and numbers only when non-zero; any type not
			// listed below, such as a Date, is skipped without error.
			if(value instanceof String)
				jsonObject.put(name, value);
			else if(value instanceof Boolean)
				jsonObject.put(name, (boolean) value);
			else if(value instanceof Integer)
			{
				int intVal = (int) value;
				if(intVal != 0)
					jsonObject.put(name, intVal);
			}
			else if(value instanceof Long)
			{
				long longVal = (long) value;
				if(longVal != 0)
					jsonObject.put(name, longVal);
			}
			else if(value instanceof Double)
			{
				double doubleVal = (Double) value;
				// Both 0.0 and -0.0 are skipped; NaN is not zero, so it reaches put, which throws
				// JSONException, and that error is rethrown as SyncException.
				if(doubleVal != 0)
					jsonObject.put(name, doubleVal);
			}
			else if(value instanceof Float)
			{
				float floatVal = (Float) value;
				// The float is widened and stored as a double, so 0.1f is written as
				// 0.10000000149011612.
				if(floatVal != 0)
					jsonObject.put(name, floatVal);
			}
			else if(value instanceof Enum)
			{
				// Enums are written by name, which matches Enum.valueOf in the deserializer.
				String textVal = ((Enum) value).name();
				jsonObject.put(name, textVal);
			}
		}
		catch(JSONException e)
		{
			throw new SyncException("Can't set value=" + value + " for column=" + name, e);
		}
	}

	public boolean isRootTable(Class clazz)
	{
		DatabaseTable2<DatabaseObject> table = getDatabase().getTable(clazz);
		// A table with no parent class counts as a root table.
		return table.parentClass == null;
	}

	public static <C extends DatabaseObject> void deleteObject(C object, DatabaseTable2<C> table) throws IllegalAccessException
	{
		// The row is deleted before its children; the child collections are still read from the
		// in-memory object afterwards.
		table.getDao().deleteById(object.getId());

		Object[] logArgs = {"Google drive - sync - DELETE | class ", table.clazz.getSimpleName(), " id = ", object.getId()};

		DatabaseTable2.TableConfig<C> config = table.getTableConfig();
		for (DatabaseTable2.ForeignCollection2 foreignCollection : config.foreignCollections)
		{
			Collection collection = (Collection) foreignCollection.field.get(object);

			if (collection != null && !collection.isEmpty())
			{
				DatabaseTable2 foreignTable = foreignCollection.getTable();

				// Each child is deleted recursively with its own table, so nested collections at
				// any depth are removed too.
				for (Object obj : collection)
					deleteObject((DatabaseObject) obj, foreignTable);
			}
		}
	}
}
