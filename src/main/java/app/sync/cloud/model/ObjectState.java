/*
 * Describes one synced database object: an identity key made of id, creation date and modification
 * date, plus its file name and date, a format version and a status. Instances are stored by key in
 * a table state's map, and each one is written to and read from one JSON object. The key's equals
 * and hashCode decide which entries count as the same object. Constructors called from code set
 * the version to 9, while JSON without a version reads as 2.
 */
package app.sync.cloud.model;

import com.drabedex.database.DatabaseObject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectState
{
	/**
	 * All three fields take part in equality, so the same id with a new modification date is a
	 * different key.
	 */
	public static class Key
	{
		public int  id;
		public long objectDate;
		public long modificationDate;

		public Key()
		{
		}

		public Key(DatabaseObject databaseObject)
		{
			this.id = databaseObject.getId();
			this.objectDate = databaseObject.getCreateDate();
			this.modificationDate = databaseObject.getModificationDate();
		}

		public Key(int id, long objectDate, long modificationDate)
		{
			this.id = id;
			this.objectDate = objectDate;
			this.modificationDate = modificationDate;
		}

		public Key(Key key)
		{
			this.id = key.id;
			this.objectDate = key.objectDate;
			this.modificationDate = key.modificationDate;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
				return true;
			if(o == null || getClass() != o.getClass())
				return false;

			Key key = (Key) o;

			if(id != key.id)
				return false;
			if(objectDate != key.objectDate)
				return false;
			if(modificationDate != key.modificationDate)
				return false;
			return true;
		}

		@Override
		public int hashCode()
		{
			// Multiplies by 31 and folds each long to 32 bits; for id 5 with both dates 0 the
			// result is 31*(31*5) = 4805.
			int result = id;
			result = 31 * result + (int) (objectDate ^ (objectDate >>> 32));
			result = 31 * result + (int) (modificationDate ^ (modificationDate >>> 32));
			return result;
		}

		@Override
		public String toString()
		{
			// Dates are printed as Date objects, so a zero date shows as the epoch.
			return new StringBuilder("Key{id=").append(id).append(", objectDate=").append(new Date(objectDate)).append(", modificationDate=").append(new Date(modificationDate)).append('}').toString();
		}
	}

	public Key                   key;
	public String                fileName;
	public long                  fileDate;
	public Class                 objectClass;
	public int dbVersion;
	/**
	 * Status 1 means ready, as isReady checks; 0 is the default for new states.
	 */
	public int status = 0;

	/**
	 * Copies the key, so later edits to the copy's key leave the source's key unchanged.
	 */
	public ObjectState(ObjectState objectState)
	{
		this.key = new Key(objectState.key);
		this.fileName = objectState.fileName;
		this.fileDate = objectState.fileDate;
		this.status = objectState.status;
		this.dbVersion = objectState.dbVersion;
	}

	public ObjectState(int id, String fileName, long fileDate)
	{
		// Both key dates stay 0, which is the key shape that TableState.putObject looks up.
		this.key = new Key(id, 0, 0);
		this.fileName = fileName;
		this.fileDate = fileDate;
		this.dbVersion = 9;
	}

	public ObjectState(int id, String fileName, long objectDate, long modificationDate, Class<? extends DatabaseObject> objectClass)
	{
		this.key = new Key(id, objectDate, modificationDate);
		this.fileName = fileName;
		this.objectClass = objectClass;
		this.dbVersion = 9;
	}

	/**
	 * The given key is stored as is, not copied, so later changes to it show in this state.
	 */
	public ObjectState(Key key, String fileName, Class<? extends DatabaseObject> objectClass)
	{
		this.key = key;
		this.fileName = fileName;
		this.objectClass = objectClass;
		this.dbVersion = 9;
	}

	public ObjectState(Class objectClass, JSONObject object) throws JSONException
	{
		this.objectClass = objectClass;
		this.key = new Key();
		// fileName, id, objectDate, fileDate and status are required and throw JSONException when
		// missing; dbVersion falls back to 2 and modificationDate to 0.
		this.fileName = object.getString("fileName");
		this.key.id = object.getInt("id");
		this.key.objectDate = object.getLong("objectDate");
		this.fileDate = object.getLong("fileDate");
		this.status = object.getInt("status");
		this.dbVersion = object.optInt("dbVersion", 2);
		this.key.modificationDate = object.optLong("modificationDate", 0);
	}

	public boolean isReady()
	{
		return status == 1;
	}

	public JSONObject toJson() throws JSONException
	{
		JSONObject tableInfo = new JSONObject();
		tableInfo.put("id", key.id);
		tableInfo.put("objectDate", key.objectDate);
		tableInfo.put("fileName", fileName);
		tableInfo.put("fileDate", fileDate);
		tableInfo.put("status", status);
		tableInfo.put("dbVersion", dbVersion);
		tableInfo.put("modificationDate", key.modificationDate);
		return tableInfo;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("ObjectState{");
		sb.append(key);
		sb.append(", fileName='").append(fileName).append('\'');
		sb.append(", fileDate=").append(fileDate);
		sb.append(", objectClass=").append(objectClass);
		sb.append(", dbVersion=").append(dbVersion);
		sb.append(", status=").append(status);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Compares only id and creation date, so unlike key equality an object with a newer
	 * modification date still matches.
	 */
	public boolean matchesObject(DatabaseObject databaseObject)
	{
		if(databaseObject == null)
			return false;

		if(key.objectDate != databaseObject.getCreateDate())
			return false;

		if(key.id != databaseObject.getId())
			return false;

		return true;
	}
}
