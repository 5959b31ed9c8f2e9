/*
 * Holds the timestamp and database version read from a sync info file.
 */
package app.sync.serial;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo
{
	public long timestamp;
	public int dbVersion;

	public FileInfo(File file, long timestamp, int dbVersion)
	{
		this.timestamp = timestamp;
		this.dbVersion = dbVersion;
	}

	public Date getDate()
	{
		return new Date(timestamp);
	}

	public int getDbVersion()
	{
		return dbVersion;
	}

	public void readJson(JSONObject info) throws JSONException
	{
		this.timestamp = info.getLong("date");
		// The date field is required and throws JSONException when missing; a missing dbVersion
		// reads as -1.
		this.dbVersion = info.optInt("dbVersion", -1);
	}

	public FileInfo(File file)
	{
	}
}
