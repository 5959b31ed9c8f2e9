/*
 * Stores a table's object-state list as JSON text in the app's private storage under a given file
 * name, and is the default storage for the table manager. Saving writes to the files directory.
 * Loading checks the files directory first and then the cache directory. The reuse path hands back
 * the table already held in memory.
 */
package app.sync.cloud.model;

import app.util.AppUtils;

import app.database.DatabaseTable2;

import android.content.Context;

import java.io.File;

import org.json.JSONException;

public class FileTableStorage implements TableManager.TableStorage
{
	public Context context;

	public FileTableStorage(Context context)
	{
		this.context = context;
	}

	@Override
	public void saveTable(TableState tableState, String fileName)
	{
		try
		{
			File currentFile = new File(context.getFilesDir(), fileName);
			// If serializing fails, the catch below prints the error and no file is written, so
			// the caller can't tell a failed save from a good one.
			String s = tableState.toJson();
			AppUtils.writeText(s, currentFile);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public TableState reuseTable(DatabaseTable2 table, TableState currentTable, String fileName)
	{
		return currentTable;
	}

	@Override
	public TableState loadTable(DatabaseTable2 table, String fileName)
	{
		File currentFile = new File(context.getFilesDir(), fileName);
		// Fall back to the cache directory when the files directory has no copy.
		if (!currentFile.exists())
			currentFile = new File(context.getCacheDir(), fileName);

		// Returns null when neither directory has the file, when the text can't be read or when
		// the JSON is malformed; the table manager then creates an empty table.
		if (currentFile.exists())
		{
			try
			{
				String currentJson = AppUtils.readText(currentFile);
				if (currentJson != null)
				{
					TableState tableState = new TableState(table);
					tableState.fromJson(currentJson);
					Object[] logArgs = {"Google drive - load current table info = ", fileName};
					return tableState;
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}
