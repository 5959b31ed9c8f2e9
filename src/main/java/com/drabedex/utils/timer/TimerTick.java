/*
 * Holds one timer tick: the SystemClock uptime at which it is due, the elapsed value in
 * milliseconds, and an optional countdown length in which -1 means none.
 */
package com.drabedex.utils.timer;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class TimerTick implements Parcelable {
    public long uptime;
    public long value;
    /**
     * -1 marks a plain tick and is what hasCountdown tests for, so a countdown of -1 can't be
     * stored.
     */
    public long countdown = -1;

    public TimerTick() {
    }

    public TimerTick(long uptime, long value) {
        this.uptime = uptime;
        this.value = value;
    }

    public TimerTick(long uptime, long value, long countdown) {
        this.uptime = uptime;
        this.value = value;
        this.countdown = countdown;
    }

    /**
     * Reads the three longs in the order writeToParcel writes them: uptime, value, countdown.
     */
    public TimerTick(Parcel in) {
        uptime = in.readLong();
        value = in.readLong();
        countdown = in.readLong();
    }

    public long getCountdown() {
        return countdown;
    }

    public boolean hasCountdown() {
        return countdown != -1;
    }

    public long getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(uptime);
        parcel.writeLong(value);
        parcel.writeLong(countdown);
    }
}
