/*
 * Routes ORMLite log calls to android.util.Log under a tag made from the class name. The
 * constructor sizes a boolean table by the highest Android priority any Level maps to, then fills
 * it through refreshEnabledLevels, which asks isLoggable for each mapped priority. isLevelEnabled
 * reads that table and rebuilds it every 200 checks, so changes to Android's log settings take
 * effect without a new logger. Both log methods map each Level to the matching Android call, and
 * DEBUG messages are dropped.
 */
package com.j256.ormlite.android;

import com.j256.ormlite.logger.Log;
import com.j256.ormlite.logger.LoggerFactory;

/**
 * Implementation of the log interface which can log to the Android Logger.
 * 
 */
public class AndroidLog implements Log {

	public final boolean[] enabledLevels;
	public String tag;
	/**
	 * Counts isLevelEnabled calls since the table was last rebuilt; it is reset to 0 on each
	 * rebuild.
	 */
	public volatile int checksSinceRefresh = 0;
	private static final int REFRESH_INTERVAL = 200;

	public AndroidLog(String className) {
		tag = LoggerFactory.getSimpleClassName(className);
		// The tag must have length less than 24, per Android API
		int length = tag.length();
		// Keeps the tail of the name, so a 30-character name keeps characters 7 through 29 and the
		// most specific part survives.
		if (length > 23) {
			tag = tag.substring(length - 23, length);
		}
		// maxLevel ends as the largest priority any Level maps to, so every mapped priority is a
		// valid index into enabledLevels.
		int maxLevel = 0;
		for (Level level : Level.values()) {
			int androidLevel = toAndroidPriority(level);
			if (androidLevel > maxLevel) {
				maxLevel = androidLevel;
			}
		}
		enabledLevels = new boolean[maxLevel + 1];
		refreshEnabledLevels();
	}

	public final void refreshEnabledLevels() {
		for (Level level : Level.values()) {
			int androidLevel = toAndroidPriority(level);
			if (androidLevel < enabledLevels.length) {
				enabledLevels[androidLevel] = isLoggable(androidLevel);
			}
		}
	}

	@Override
	public boolean isLevelEnabled(Level level) {
		checksSinceRefresh++;
		// On the 200th check the table is rebuilt, so a setting change shows up within at most 200
		// checks.
		if (checksSinceRefresh >= REFRESH_INTERVAL) {
			refreshEnabledLevels();
			checksSinceRefresh = 0;
		}
		int priority = toAndroidPriority(level);
		if (priority < enabledLevels.length) {
			return enabledLevels[priority];
		}
		// A priority outside the table falls back to a live query.
		return isLoggable(priority);
	}

	@Override
	public void log(Level level, String msg) {
		switch (level) {
			case TRACE :
				android.util.Log.v(tag, msg);
				break;
			case DEBUG :
				// debug messages are not written
				break;
			case INFO :
				android.util.Log.i(tag, msg);
				break;
			case WARNING :
				android.util.Log.w(tag, msg);
				break;
			case ERROR :
			case FATAL :
				android.util.Log.e(tag, msg);
				break;
			default :
				android.util.Log.i(tag, msg);
				break;
		}
	}

	public final boolean isLoggable(int priority) {
		// A priority counts as enabled if it is loggable for this class's own tag or for the
		// shared "ORMLite" tag.
		return android.util.Log.isLoggable(tag, priority) || android.util.Log.isLoggable("ORMLite", priority);
	}

	public final int toAndroidPriority(Level level) {
		switch (level) {
			case TRACE :
				return android.util.Log.VERBOSE;
			case DEBUG :
				return android.util.Log.DEBUG;
			case INFO :
				return android.util.Log.INFO;
			case WARNING :
				return android.util.Log.WARN;
			case ERROR :
			// ERROR and FATAL share Android's error priority, and any other level falls back to
			// INFO.
			case FATAL :
				return android.util.Log.ERROR;
			default :
				return android.util.Log.INFO;
		}
	}

	@Override
	public void log(Level level, String msg, Throwable t) {
		switch (level) {
			case TRACE :
				android.util.Log.v(tag, msg, t);
				break;
			case DEBUG :
				// debug messages are not written
				break;
			case INFO :
				android.util.Log.i(tag, msg, t);
				break;
			case WARNING :
				android.util.Log.w(tag, msg, t);
				break;
			case ERROR :
			case FATAL :
				android.util.Log.e(tag, msg, t);
				break;
			default :
				android.util.Log.i(tag, msg, t);
				break;
		}
	}
}
