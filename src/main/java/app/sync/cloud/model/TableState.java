/*
 * Holds the sync state of one database table: a map from object key to ObjectState in insertion
 * order, plus the table name, the object class and a timestamp. Changes made through putObject
 * notify the listener, which the table manager uses to mark the class dirty. toJson and fromJson
 * turn the map into a JSON array of per-object records and back, and toJson sorts the records by
 * id.
 */
package app.sync.cloud.model;

import android.text.TextUtils;

import app.database.DatabaseTable2;

import com.drabedex.database.DatabaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableState
{
	public interface TableListener
	{
	}

	public LinkedHashMap<ObjectState.Key, ObjectState> states = new LinkedHashMap<>();
	public TableListener listener;
	public long timestamp;
	public final String tableName;
	public Class objectClass;

	// Marks this table's class as dirty in the owning manager.
	public final void notifyListener()
	{
		if (listener != null)
		{
			// The listener is cast to TableManager, so a listener of any other type would throw
			// ClassCastException here.
			TableManager manager = (TableManager) listener;
			manager.dirtyClasses.add(this.getObjectClass());
		}
	}

	public Class getObjectClass()
	{
		return objectClass;
	}

	public void putObject(int objectId, String fileName, long objectDate)
	{
		// The lookup key has both dates set to 0, so it only finds states whose key dates are 0,
		// such as ones put here earlier; any other state with the same id gets a second entry.
		ObjectState.Key key = new ObjectState.Key(objectId, 0, 0);
		ObjectState objectState = states.get(key);
		if(objectState == null)
		{
			objectState = new ObjectState(objectId, fileName, objectDate);
			states.put(objectState.key, objectState);
		}
		else
		{
			objectState.key.id = objectId;
			objectState.fileName = fileName;
			// The objectDate argument is stored as the file date; the key dates stay unchanged.
			objectState.fileDate = objectDate;
		}
		notifyListener();
	}

	public TableState(DatabaseTable2 table2)
	{
		objectClass = table2.clazz;
		tableName = table2.tableName;
	}

	public void fromJson(String tableJson) throws JSONException
	{
		// Null or empty text leaves the current states untouched. Otherwise the map is replaced,
		// and for duplicate keys the later record wins but keeps the position of the first.
		if(!TextUtils.isEmpty(tableJson))
		{
			states = new LinkedHashMap<>();
			JSONArray array = new JSONArray(tableJson);
			for(int i = 0, l = array.length(); i < l; i++)
			{
				JSONObject tableInfo = array.getJSONObject(i);
				ObjectState objectState = new ObjectState(objectClass, tableInfo);
				states.put(objectState.key, objectState);
			}
		}
	}

	public String toJson() throws JSONException
	{
		JSONArray array = new JSONArray();
		ArrayList<ObjectState> objectStates = new ArrayList<>(states.values());
		// Sorting by id makes the output independent of insertion order; entries with equal ids
		// keep their map order because Collections.sort is stable.
		Collections.sort(objectStates, new Comparator<ObjectState>()
		{
			@Override
			public int compare(ObjectState o1, ObjectState o2)
			{
				int id1 = o1.key.id;
				int id2 = o2.key.id;
				return (id1 < id2) ? -1 : ((id1 == id2) ? 0 : 1);
			}
		});
		for(ObjectState state : objectStates)
			array.put(state.toJson());
		return array.toString();
	}

	public boolean containsObject(DatabaseObject databaseObject)
	{
		// Builds a full key, so the object's id, creation date and modification date must all
		// match a stored key.
		ObjectState.Key key = new ObjectState.Key(databaseObject);
		return states.containsKey(key);
	}
}
