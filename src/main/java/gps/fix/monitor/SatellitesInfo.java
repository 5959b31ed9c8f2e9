/*
 * Holds a snapshot of satellite signal data: a time stamp, a total count, an SNR sum and seven
 * SnrTracker instances. Each tracker follows one value against a threshold of 3. toString prints
 * the latest value of four trackers, plus snrSum divided by the 15db tracker's last value whenever
 * that value is positive.
 */
package gps.fix.monitor;

public class SatellitesInfo {

    /**
     * Non-static inner class, so getDuration reads the enclosing SatellitesInfo.time as the
     * current time.
     */
    public class SnrTracker {
        public int lastSnr = -1;

        public long startTime;
        public long endTime;

        public long lastLowTime = 0;
        public long lastHighTime;

        /**
         * A value above 3 that follows one at or below 3 sets endTime. The first value at or below
         * 3, or one that follows a value above 3, sets startTime. Example: update(0,100) then
         * update(5,300) gives start 100, end 300 and duration 200.
         */
        public void update(int snrDb, long time) {
            if (snrDb > 3) {
                lastHighTime = time;
                if (lastSnr <= 3) {
                    endTime = time;
                }
            }
            else {
                lastLowTime = time;
                if (lastSnr > 3 || startTime == 0) {
                    startTime = time;
                }
            }
            lastSnr = snrDb;
        }

        public long getDuration() {
            if (startTime == 0)
                return 0;
            if (endTime > startTime) {
                return endTime - startTime;
            }
            else {
                // After a later low value, say update(0,400), endTime 300 is older than startTime
                // 400, so the span runs on to the outer time field.
                return time - startTime;
            }
        }
    }

    public long time;
    public int totalSatellites = -1;

    public float snrSum;

    public final SnrTracker usedSatellites = new SnrTracker();
    public final SnrTracker lowSnrSatellites = new SnrTracker();
    public final SnrTracker midSnrSatellites = new SnrTracker();
    public final SnrTracker snr15Db = new SnrTracker();
    public final SnrTracker highSnrSatellites = new SnrTracker();
    public final SnrTracker snr21Db = new SnrTracker();
    public final SnrTracker snr26Db = new SnrTracker();

    @Override
    public String toString() {
        return "SatellitesInfo{" +
                "time=" + time +
                ", total=" + totalSatellites +
                ", used=" + usedSatellites.lastSnr +
                ", 15db=" + snr15Db.lastSnr +
                ", 21db=" + snr21Db.lastSnr +
                ", 26db=" + snr26Db.lastSnr +
                ", averageSnrDb=" + (snr15Db.lastSnr > 0 ? (snrSum / snr15Db.lastSnr) : 0.0F) +
                '}';
    }
}
