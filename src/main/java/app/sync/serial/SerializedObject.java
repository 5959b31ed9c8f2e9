/*
 * Pairs a database object with its serialized JSON; toJsonString gives the compact JSON text.
 */
package app.sync.serial;

import app.database.DatabaseTable2;

import com.drabedex.database.DatabaseObject;

import org.json.JSONObject;

public class SerializedObject<T extends DatabaseObject>
{
	public T object;
	public JSONObject json;

	public SerializedObject(Class clazz, T object, JSONObject json, DatabaseTable2 table)
	{
		this.object = object;
		this.json = json;
	}

	public String toJsonString()
	{
		return json.toString();
	}
}
