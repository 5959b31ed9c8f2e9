/*
 * Pulls altitude and geoid separation out of GGA sentences ($GPGGA or $GNGGA) and keeps the latest
 * values in public fields, which callers read through getAltitude and hasAltitude. parse is the
 * only entry point. It logs each accepted sentence, splits it on commas and picks field positions
 * from the field count. It then records the fix time, so later sentences are skipped until 4000
 * time units have passed. Unknown layouts and parse failures share one flag, so StLog gets at most
 * one error per instance.
 */
package gps.fix.monitor;

import android.text.TextUtils;

import app.tracking.log.LogType;
import app.tracking.log.LogWriter;

import com.drabedex.sportstracker.data.StLog;

public class NmeaParser
{
    /**
     * Time passed to the last parse call that stored a geoid separation. It starts at 0, so the
     * first GGA sentence gets through the throttle once its time is at least 4000.
     */
    public long lastFixTime;
    /**
     * NaN until a valid fix supplies the field. It is never set back to NaN, so losing the fix
     * leaves the last reading in place.
     */
    public float geoidSeparation = Float.NaN;
    public float altitude = Float.NaN;
    /**
     * Set by both the unknown-layout branch and the exception handler, so whichever happens first
     * is the only error this instance ever reports.
     */
    public boolean unknownFormatLogged = false;

    public float getAltitude() {
        return altitude;
    }

    public boolean hasAltitude() {
        return !Float.isNaN(altitude);
    }

    public void parse(long time, String nmeaMessage) {
        try {
            // Throttle example: with lastFixTime at 10000, a sentence at 13999 is ignored and one
            // at 14000 is parsed. Only a stored fix moves lastFixTime, so while there is no fix
            // every GGA sentence is processed. A null message throws here and lands in the catch
            // below.
            if (time - lastFixTime >= 4000L && (nmeaMessage.startsWith("$GPGGA") || nmeaMessage.startsWith("$GNGGA"))) {
                LogWriter.getInstance().log(LogType.nmea, nmeaMessage);
                // Sentences of 45 characters or fewer are logged but never parsed.
                if (nmeaMessage.length() > 45) {
                    // String.split drops trailing empty strings, so the field count depends on
                    // both the receiver's layout and how many trailing fields are blank. The
                    // branches below choose field positions by that count.
                    String[] parts = nmeaMessage.split(",");
                    boolean hasFix = false;
                    if (parts.length == 15) {
                        // fix quality at 6, altitude at 9, geoid separation at 11
                        boolean validFix;
                        // An empty quality field means no fix. A numeric value must be above 0,
                        // and a non-numeric value is accepted as a fix.
                        if (!TextUtils.isEmpty(parts[6])) {
                            try {
                                int value = Integer.parseInt(parts[6]);
                                validFix = value > 0;
                            }
                            catch (NumberFormatException nfe) {
                                validFix = true;
                            }
                        } else
                            validFix = false;
                        // Altitude can be stored even when geoid separation is empty. In that case
                        // hasFix stays false and the throttle window does not restart.
                        if (validFix && !TextUtils.isEmpty(parts[9]))
                            altitude = Float.parseFloat(parts[9]);
                        if (validFix && !TextUtils.isEmpty(parts[11])) {
                            // A malformed number here or in the altitude field throws
                            // NumberFormatException, which the outer catch reports. An altitude
                            // parsed just before stays stored.
                            geoidSeparation = Float.parseFloat(parts[11]);
                            hasFix = true;
                        }
                    }
                    else if (parts.length == 16) {
                        // fix quality at 6, altitude at 9, geoid separation at 11
                        boolean validFix;
                        if (!TextUtils.isEmpty(parts[6])) {
                            try {
                                int value = Integer.parseInt(parts[6]);
                                validFix = value > 0;
                            }
                            catch (NumberFormatException nfe) {
                                validFix = true;
                            }
                        } else
                            validFix = false;
                        if (validFix && !TextUtils.isEmpty(parts[9]))
                            altitude = Float.parseFloat(parts[9]);
                        if (validFix && !TextUtils.isEmpty(parts[11])) {
                            geoidSeparation = Float.parseFloat(parts[11]);
                            hasFix = true;
                        }
                    }
                    else if (parts.length == 17 && "M".equalsIgnoreCase(parts[12])) {
                        // fix quality at 8, altitude at 11, geoid separation at 13
                        boolean validFix;
                        if (!TextUtils.isEmpty(parts[8])) {
                            try {
                                int value = Integer.parseInt(parts[8]);
                                validFix = value > 0;
                            }
                            catch (NumberFormatException nfe) {
                                validFix = true;
                            }
                        } else
                            validFix = false;
                        if (validFix && !TextUtils.isEmpty(parts[11]))
                            altitude = Float.parseFloat(parts[11]);
                        if (validFix && !TextUtils.isEmpty(parts[13])) {
                            geoidSeparation = Float.parseFloat(parts[13]);
                            hasFix = true;
                        }
                    }
                    else if (parts.length == 14 && "M".equalsIgnoreCase(parts[9])) {
                        // fix quality at 6, altitude at 8, geoid separation at 10
                        boolean validFix;
                        if (!TextUtils.isEmpty(parts[6])) {
                            try {
                                int value = Integer.parseInt(parts[6]);
                                validFix = value > 0;
                            }
                            catch (NumberFormatException nfe) {
                                validFix = true;
                            }
                        } else
                            validFix = false;
                        if (validFix && !TextUtils.isEmpty(parts[8]))
                            altitude = Float.parseFloat(parts[8]);
                        if (validFix && !TextUtils.isEmpty(parts[10])) {
                            geoidSeparation = Float.parseFloat(parts[10]);
                            hasFix = true;
                        }
                    }
                    else if (parts.length == 13 && "M".equalsIgnoreCase(parts[10])) {
                        // fix quality at 5, altitude at 7, geoid separation at 9
                        boolean validFix;
                        if (!TextUtils.isEmpty(parts[5])) {
                            try {
                                int value = Integer.parseInt(parts[5]);
                                validFix = value > 0;
                            }
                            catch (NumberFormatException nfe) {
                                validFix = true;
                            }
                        } else
                            validFix = false;
                        if (validFix && !TextUtils.isEmpty(parts[7]))
                            altitude = Float.parseFloat(parts[7]);
                        if (validFix && !TextUtils.isEmpty(parts[9])) {
                            geoidSeparation = Float.parseFloat(parts[9]);
                            hasFix = true;
                        }
                    }
                    else {
                        if (!unknownFormatLogged) {
                            StLog.error(new RuntimeException("Unknown NMEA format: " + nmeaMessage));
                            unknownFormatLogged = true;
                        }
                    }
                    // Only a stored geoid separation counts as a fix and restarts the 4000
                    // throttle window.
                    if (hasFix) {
                        lastFixTime = time;
                    }
                }
            }
        }
        catch (Exception e) {
            if (!unknownFormatLogged) {
                StLog.error(new RuntimeException("Unknown NMEA format :" + nmeaMessage, e));
                unknownFormatLogged = true;
            }
        }
    }
}
