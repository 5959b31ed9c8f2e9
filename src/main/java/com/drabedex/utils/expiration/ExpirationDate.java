package com.drabedex.utils.expiration;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The date this build expires on, and how many days before it the expiry warning starts.
 */
public class ExpirationDate {
    public static final int YEAR = 2027;
    public static final int MONTH = Calendar.JUNE;
    public static final int DAY = 16;
    public static final int WARNING_DAYS = 14;

    public long time;
    public int warningDays;

    public ExpirationDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(YEAR, MONTH, DAY);
        this.time = calendar.getTimeInMillis();
        this.warningDays = WARNING_DAYS;
    }
}
