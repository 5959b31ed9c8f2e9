/*
 * Runs a one-second stopwatch, with an optional countdown in front of it, by posting timed
 * messages to itself on the given Looper. start, startCountdown, restore and the resume methods
 * post the first tick, then handleMessage delivers each tick to the listener and posts the next;
 * every tick carries its own due time and elapsed value. mode and event are set together, by
 * setEvent everywhere except reset and the Parcel constructor, and pause, resume and stop check
 * mode before acting. elapsed and currentTick together give the running total: the last tick's
 * value plus the time since its uptime.
 */
package com.drabedex.utils.timer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import timer.state.CoarseTimerState;
import timer.state.TimerListener;
import timer.state.TimerState;

import com.drabedex.sportstracker.data.StLog;

@SuppressLint("ParcelCreator")
public class Timer extends Handler implements Parcelable {
    /**
     * Receives ticks and state changes; when it is null, notifications are dropped.
     */
    public TimerListener listener;
    private static final int MESSAGE_EVENT_TICK = 0;
    private static final int MESSAGE_COUNTDOWN_TICK = 1;

    /**
     * Countdown length in milliseconds, replaced by startCountdown and grown by addTime; countdown
     * ticks read it on every tick, so a change takes effect while the countdown runs.
     */
    public long duration = 15000;
    public TimerTick currentTick = new TimerTick();
    /**
     * Elapsed milliseconds as of currentTick: set from each tick's value, and advanced by the time
     * since currentTick.uptime when pausing.
     */
    public long elapsed;

    public CoarseTimerState mode = CoarseTimerState.NONE;
    public TimerState event = TimerState.NONE;

    public TimerTick getCurrentTick() {
        return currentTick;
    }

    public CoarseTimerState getMode() {
        return mode;
    }

    /**
     * Rebuilds a timer from a Parcel written by writeToParcel, reading fields in the same order;
     * mode and event are stored as ordinals, so reordering either enum misreads parcels already
     * written. No tick is scheduled here; restore rebuilds currentTick from elapsed and schedules
     * one.
     */
    public Timer(Context context, Looper mainLooper, TimerListener timerListener, Parcel in) {
        super(mainLooper);
        this.listener = timerListener;

        currentTick = new TimerTick(in);
        mode = CoarseTimerState.values()[in.readInt()];
        event = TimerState.values()[in.readInt()];
        elapsed = in.readLong();
    }

    public Timer(Context context, Looper mainLooper, TimerListener timerListener) {
        super(mainLooper);
        this.listener = timerListener;
    }

    /**
     * Posts the tick to be handled when SystemClock.uptimeMillis reaches tick.uptime, which is why
     * every tick time here is built from uptimeMillis.
     */
    public final void scheduleTick(TimerTick tick) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        final Message message = Message.obtain(this, MESSAGE_EVENT_TICK, tick);
        sendMessageAtTime(message, tick.uptime);
    }

    public synchronized void start() {
        // Drops a pending countdown tick so starting during a countdown doesn't leave both message
        // kinds running.
        if (mode.isCountdown()) {
            removeMessages(MESSAGE_COUNTDOWN_TICK);
        }
        elapsed = 0;
        setEvent(TimerState.STARTED);

        // The listener gets a zero tick at once; the first posted tick is due one second later
        // with value 1000.
        long now = SystemClock.uptimeMillis();
        TimerTick tick = new TimerTick(now, elapsed);
        notifyTick(tick);
        currentTick = tick;
        scheduleTick(new TimerTick(now + 1000, 1000));
    }

    /**
     * Counts from 0 up to countdown milliseconds, notifying at once with value 0 and then every
     * second; countdown ticks carry the duration, so hasCountdown is true for them.
     */
    public synchronized void startCountdown(long countdown) {
        elapsed = 0;
        duration = countdown;
        currentTick = new TimerTick();
        setEvent(TimerState.COUNTDOWN_STARTED);
        long now = SystemClock.uptimeMillis();
        notifyTick(new TimerTick(now, 0, countdown));

        TimerTick tickToSend = new TimerTick(now + 1000, 1000, duration);
        sendMessageAtTime(Message.obtain(this, MESSAGE_COUNTDOWN_TICK,
            tickToSend), tickToSend.uptime);
    }

    /**
     * currentTick starts now at elapsed, and the next tick is due one second later at elapsed +
     * 1000, without the whole-second alignment that resume applies.
     */
    public void restore() {
        currentTick = new TimerTick(SystemClock.uptimeMillis(), elapsed);
        setEvent(TimerState.RESTORE);
        scheduleTick(new TimerTick(SystemClock.uptimeMillis() + 1000,
            currentTick.value + 1000));
    }

    /**
     * Any Throwable from handling a message is logged and swallowed so it does not reach the
     * Looper; a garbage collection is then requested.
     */
    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            StLog.error(e);
            Runtime.getRuntime().gc();
        }
    }

    @Override
    public synchronized void handleMessage(Message msg) {
        if (msg.what == MESSAGE_EVENT_TICK) {
            // Ticks handled after stop are dropped along with any others still queued.
            if (mode == CoarseTimerState.STOPPED) {
                removeMessages(MESSAGE_EVENT_TICK);
                return;
            }
            @SuppressWarnings("UnnecessaryLocalVariable")
            TimerTick tick = (TimerTick) msg.obj;
            // Both elapsed and currentTick come from this tick; pause and getElapsedTime measure
            // from it.
            elapsed = tick.value;
            notifyTick(tick);

            long now = SystemClock.uptimeMillis();
            long uptime = tick.uptime + 1000;
            long value = tick.value + 1000;
            // Skip one tick when the next one is already late
            if (uptime < now) {
                // E.g. a tick due at 5000 handled at 6200: the next would be due at 6000, already
                // past, so it is posted for 7000 with its value raised by 2000; only one tick is
                // skipped, however late.
                uptime += 1000;
                value += 1000;
            }
            scheduleTick(new TimerTick(uptime, value));
            currentTick = tick;
        } else if (msg.what == MESSAGE_COUNTDOWN_TICK) {
            @SuppressWarnings("UnnecessaryLocalVariable") TimerTick timerTick = (TimerTick) msg.obj;
            // Stamped with the current duration so an addTime during the countdown shows up on the
            // next tick.
            timerTick.countdown = duration;
            notifyTick(timerTick);
            long now = timerTick.uptime + 1000;
            long value = timerTick.value + 1000;
            TimerTick tick = new TimerTick(now, value, duration);
            // With duration 3000, ticks with values 1000, 2000 and 3000 are delivered; the next
            // would be 4000, so start() begins the normal count from zero instead.
            if (tick.getValue() > duration) {
                start();
            } else {
                @SuppressWarnings("UnnecessaryLocalVariable")
                final Message message = Message.obtain(this, MESSAGE_COUNTDOWN_TICK, tick);
                sendMessageAtTime(message, tick.uptime);
                currentTick = timerTick;
            }
        }
    }

    /**
     * Only acts when not already stopped; clears both message kinds and currentTick.
     */
    public synchronized void stop() {
        if (!mode.isStopped()) {
            removeMessages(MESSAGE_EVENT_TICK);
            removeMessages(MESSAGE_COUNTDOWN_TICK);
            setEvent(TimerState.STOPPED);
            currentTick = null;
        }
    }

    /**
     * Adds the time since the last tick to elapsed: last tick value 5000 at uptime 10000, paused
     * at 10400, gives elapsed 5400. Only MESSAGE_EVENT_TICK messages are removed.
     */
    public synchronized void pause() {
        if (mode.isRunning()) {
            if (mode.isRunning()) {
                if (currentTick != null) {
                    elapsed += SystemClock.uptimeMillis() - currentTick.uptime;
                }
            }
            removeMessages(MESSAGE_EVENT_TICK);
            setEvent(TimerState.PAUSED);
        }
    }

    /**
     * Computes the total without changing state: while running, adds the time since
     * currentTick.uptime to elapsed.
     */
    public long getElapsedTime() {
        long elapsed = this.elapsed;
        if (mode.isRunning()) {
            elapsed += (SystemClock.uptimeMillis() - currentTick.uptime);
        }
        return elapsed;
    }

    /**
     * Only extends the countdown length; the elapsed count is untouched.
     */
    public void addTime(long time) {
        duration += time;
    }

    public TimerState getEvent() {
        return event;
    }

    /**
     * Same as pause but records AUTO_PAUSED, which resume uses to route to autoResume.
     */
    public synchronized void autoPause() {
        if (mode.isRunning()) {
            if (mode.isRunning()) {
                if (currentTick != null) {
                    elapsed += SystemClock.uptimeMillis() - currentTick.uptime;
                }
            }
            removeMessages(MESSAGE_EVENT_TICK);
            setEvent(TimerState.AUTO_PAUSED);
        }
    }

    public synchronized void autoResume() {
        if (mode.isPaused()) {
            long now = SystemClock.uptimeMillis();
            currentTick = new TimerTick(now, elapsed);
            // Aligns the next tick to a whole second: elapsed 2300 leaves remainder 300, so the
            // tick is due in 700 ms with value 3000; with elapsed 0 or a multiple of 1000 the full
            // second is used.
            long toAdd = 1000;
            if (elapsed > 0) {
                long remainder = elapsed % 1000;
                toAdd -= remainder;
            }
            setEvent(TimerState.AUTO_RESUMED);
            now = SystemClock.uptimeMillis() + toAdd;
            scheduleTick(new TimerTick(now, currentTick.value + toAdd));
        }
    }

    public synchronized void resume() {
        if (mode.isPaused()) {
            // mode says paused of either kind; event tells a manual pause from an auto pause,
            // which resumes through autoResume and reports AUTO_RESUMED.
            if (event.isPaused()) {
                long now = SystemClock.uptimeMillis();
                currentTick = new TimerTick(now, elapsed);
                long toAdd = 1000;
                if (elapsed > 0) {
                    long remainder = elapsed % 1000;
                    toAdd -= remainder;
                }
                setEvent(TimerState.RESUMED);
                now = SystemClock.uptimeMillis() + toAdd;
                scheduleTick(new TimerTick(now, currentTick.value + toAdd));
            } else if (event.isAutoPaused()) {
                autoResume();
            }
        }
    }

    /**
     * Unlike setEvent, this sets mode and event directly, so the listener is not told of the
     * change.
     */
    public void reset() {
        removeMessages(MESSAGE_EVENT_TICK);
        removeMessages(MESSAGE_COUNTDOWN_TICK);
        event = TimerState.NONE;
        mode = event.coarseState;
        currentTick = null;
    }

    /**
     * Updates both mode and event and notifies the listener; mode is always the coarse state
     * carried by the event.
     */
    public final void setEvent(TimerState timerState) {
        this.mode = timerState.coarseState;
        this.event = timerState;
        notifyEvent(timerState);
    }

    public void notifyTick(TimerTick tick) {
        if (listener != null) {
            listener.onTick(tick);
        }
    }

    public void notifyEvent(TimerState timerState) {
        if (listener != null) {
            listener.onStateChanged(timerState);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        currentTick.writeToParcel(parcel, i);
        parcel.writeInt(mode.ordinal());
        parcel.writeInt(event.ordinal());
        parcel.writeLong(elapsed);
    }
}
