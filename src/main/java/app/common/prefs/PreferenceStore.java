/*
 * Reads the last sync time from a private preferences file, returning 0 when none was stored.
 */
package app.common.prefs;

import android.content.Context;

public class PreferenceStore
{
	static final String STORE_DATE_OF_LAST_SYNC_TIME = "abcdef_1";

	public static long loadLastSyncTime(Context context)
	{
		return context.getSharedPreferences("abcd_2", Context.MODE_PRIVATE).getLong(
				STORE_DATE_OF_LAST_SYNC_TIME,
				0);
	}

}
