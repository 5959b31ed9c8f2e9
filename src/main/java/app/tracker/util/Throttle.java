/*
 * Rate-limits by uptime. For example, with millis 500 and lastTickMillis 1000, a call at 1400
 * returns false and a call at 1500 returns true and stores 1500.
 */
package app.tracker.util;

import android.os.SystemClock;

public class Throttle {

  public long lastTickMillis;

  public boolean isIntervalElapsed(long millis) {
    long currentTimeMillis = SystemClock.uptimeMillis();
    boolean elapsed = Math.abs(currentTimeMillis - lastTickMillis) >= millis;
    if (elapsed) {
      lastTickMillis = currentTimeMillis;
      return true;
    }
    return false;
  }
}
