/*
 * Rebuilds database objects from the JSON that ObjectSerializer produces, using each table's
 * column config through reflection. Each object gets its index column first and is then registered
 * in a shared ObjectIndex. Foreign columns read later by the same deserializer can then be
 * resolved by class and id to objects already built. Nested foreign collections are rebuilt
 * recursively with the same index.
 */
package app.sync.serial;

import app.database.DatabaseTable2;
import app.db.TrackerDatabase;

import com.drabedex.database.DatabaseObject;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectDeserializer<T extends DatabaseObject>
{
	public DatabaseTable2<T> table;
	public ObjectIndex index = new ObjectIndex();
	public String json;
	public T lastObject;

	public ObjectDeserializer(TrackerDatabase analytics, DatabaseTable2 table, String json, int dbVersion)
	{
		this.table = table;
		this.json = json;
	}

	public final T deserializeObject(DatabaseTable2<T> table, JSONObject jsonObject) throws SyncException
	{
		try
		{
			// Needs an accessible no-argument constructor on the table's class.
			T object = table.clazz.newInstance();

			DatabaseTable2.TableConfig<T> config = table.getTableConfig();

			DatabaseTable2.ColumnField indexColumn = config.indexColumn;
			// If the JSON lacks the index column, the object keeps the id its new instance holds
			// and is registered under that id.
			if (jsonObject.has(indexColumn.columnName))
			{
				Object value = jsonObject.get(indexColumn.columnName);
				indexColumn.field.set(object, value);
			}
			// Register the object so foreign columns read later can resolve it by id.
			this.index.addObject(object);

			List<DatabaseTable2.ColumnField> columns = config.columns;
			for (DatabaseTable2.ColumnField column : columns)
			{
				String columnName = column.columnName;
				if(!jsonObject.has(columnName))
					continue;
				Class columnType = column.field.getType();

				Object value = jsonObject.get(columnName);
				if (value != null)
				{
					try
					{
						if (column.foreign)
						{
							// Returns null if no object with that class and id has been registered
							// yet, so a referenced object must come earlier in the JSON tree.
							Object foreignObj = index.findObject(columnType, value);
							column.field.set(object, foreignObj);
						}
						else if (columnType.isEnum())
						{
							// Enums are stored by name; an unknown name throws, and the error is
							// wrapped below.
							Enum enumValue = Enum.valueOf(columnType, value.toString());
							column.field.set(object, enumValue);
						}
						else if (columnType == float.class)
						{
							// JSON numbers with decimals arrive as Double, which reflection won't
							// narrow to float, so they are converted here; other numbers rely on
							// reflection's widening, for example an Integer into a long field.
							column.field.set(object, ((Number) value).floatValue());
						}
						else
						{
							column.field.set(object, value);
						}
					}
					catch (Exception e)
					{
						throw new SyncException("Can't set value=" + value + " for column=" + columnName, e);
					}
				}
			}

			List<DatabaseTable2.ForeignCollection2> foreignCollections = config.foreignCollections;
			for (DatabaseTable2.ForeignCollection2 foreignCollection : foreignCollections)
			{
				String columnName = foreignCollection.getColumnName();
				if (jsonObject.has(columnName))
				{
					DatabaseTable2<T> foreignTable = foreignCollection.getTable();
					JSONArray jsonArray = jsonObject.getJSONArray(columnName);
					int l = jsonArray.length();
					// The collection field must already hold a collection on the new instance;
					// children are added to it in array order.
					Collection collection = (Collection) foreignCollection.field.get(object);
					for (int i = 0; i < l; i++)
					{
						JSONObject jsonForeignObj = jsonArray.getJSONObject(i);
						T obj = deserializeObject(foreignTable, jsonForeignObj);
						collection.add(obj);
					}
				}
			}

			return object;
		}
		catch (Exception e)
		{
			// Errors are wrapped again with the table name, so a column failure surfaces as a
			// nested SyncException.
			throw new SyncException("Can't deserialize object " + table.tableName, e);
		}
	}
}
