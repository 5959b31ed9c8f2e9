/*
 * Reads the zlib-compressed info.json file of a sync directory and turns it into a FileInfo.
 * readInfo uses readInflatedText for the decompression and then fills the FileInfo from the parsed
 * JSON.
 */
package app.sync.serial;

import app.util.AppUtils;

import app.sync.base.TableHelper;
import app.db.TrackerDatabase;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFileReader extends TableHelper
{
	public InfoFileReader(Context context, TrackerDatabase owner)
	{
		super(context, owner);
	}

	public FileInfo readInfo(File file) throws JSONException
	{
		// The given file is treated as a directory that holds info.json.
		File fileInfo = new File(file, "info.json");

		// Returns null when the info file is missing or can't be read; malformed JSON or a missing
		// date throws JSONException to the caller.
		if(fileInfo.exists())
		{
			String infoString = readInflatedText(fileInfo);

			if(infoString != null)
			{
				JSONObject info = new JSONObject(infoString);
				FileInfo infoObj = new FileInfo(file);
				infoObj.readJson(info);
				return infoObj;
			}
		}

		return null;
	}

	// Reads a zlib-compressed text file; line breaks are not kept.
	public final String readInflatedText(File file)
	{
		BufferedReader bufferedReader = null;
		try
		{
			StringBuilder content = new StringBuilder();
			InputStream fileStream = new FileInputStream(file);
			InflaterInputStream decompressedStream = new InflaterInputStream(fileStream);
			// Decodes the text with the platform default charset.
			bufferedReader = new BufferedReader(new InputStreamReader(decompressedStream));
			String dataLine;

			while((dataLine = bufferedReader.readLine()) != null)
				content.append(dataLine);

			return content.toString();
		}
		catch(IOException e)
		{
			// Read errors are printed and give a null result; the finally block closes the reader
			// in either case.
			e.printStackTrace();
		}
		finally
		{
			AppUtils.closeQuietly(bufferedReader);
		}

		return null;
	}
}
