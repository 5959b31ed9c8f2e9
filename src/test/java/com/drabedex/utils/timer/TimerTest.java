/*
 * Runs a Timer on the main looper under Robolectric, advancing virtual time with idleFor and
 * recording each state change and tick through a TimerListener. The tests cover a countdown that
 * hands over to the running clock, time added during the countdown, pause and auto-pause with
 * resume, and stop. They also restore a paused timer from a Parcel. Tick values report elapsed
 * running time, which does not grow while the timer is paused or stopped.
 */
package com.drabedex.utils.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import timer.state.CoarseTimerState;
import timer.state.TimerListener;
import timer.state.TimerState;

/** The workout clock: countdown, running time, pause and resume, and its saved state. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private final List<TimerState> states = new ArrayList<>();
    private final List<TimerTick> ticks = new ArrayList<>();

    /**
     * Appends every state change and every tick, in order, to the lists the assertions read.
     */
    private final TimerListener listener = new TimerListener() {
        @Override
        public void onStateChanged(TimerState state) {
            states.add(state);
        }

        @Override
        public void onTick(TimerTick tick) {
            ticks.add(tick);
        }
    };

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Elapsed value of the newest tick; it throws an index error if no tick has arrived yet.
     */
    private long lastValue() {
        return ticks.get(ticks.size() - 1).getValue();
    }

    @Test
    public void countdownHandsOverToTheClockWhichStopsCountingWhilePaused() {
        Timer timer = new Timer(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), listener);
        // For a 3000 ms countdown, only COUNTDOWN_STARTED has been sent after 2000 ms; at 3000 ms
        // STARTED follows, with a first tick of 0.
        timer.startCountdown(3000);
        assertEquals(CoarseTimerState.COUNTDOWN, timer.getMode());
        advance(2000);
        assertEquals(List.of(TimerState.COUNTDOWN_STARTED), states);
        advance(1000);
        assertEquals(List.of(TimerState.COUNTDOWN_STARTED, TimerState.STARTED), states);
        assertEquals(0, lastValue());

        advance(5000);
        assertEquals(5000, lastValue());
        // While paused, 10000 ms pass with no change to the tick value or to getElapsedTime, so
        // both stay at 5000.
        timer.pause();
        advance(10000);
        assertEquals(5000, lastValue());
        assertEquals(5000, timer.getElapsedTime());

        // Resuming counts on from 5000, so 2000 ms more gives 7000.
        timer.resume();
        assertEquals(TimerState.RESUMED, timer.getEvent());
        advance(2000);
        assertEquals(7000, lastValue());

        timer.stop();
        advance(3000);
        assertEquals(7000, lastValue());
        assertTrue(timer.getMode().isStopped());
    }

    @Test
    public void extraCountdownTimeDelaysTheStart() {
        Timer timer = new Timer(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), listener);
        timer.startCountdown(2000);
        advance(1000);
        // getCountdown then reports the total of 2000 + 15000 = 17000, and the clock starts once
        // that much time has passed, which the 18000 ms elapsed at the last check covers.
        timer.addTime(15000);
        advance(3000);
        assertEquals(CoarseTimerState.COUNTDOWN, timer.getMode());
        assertEquals(17000, ticks.get(ticks.size() - 1).getCountdown());
        advance(14000);
        assertEquals(TimerState.STARTED, timer.getEvent());
    }

    @Test
    public void autoPauseResumesWithAutoResumed() {
        Timer timer = new Timer(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), listener);
        timer.start();
        advance(2000);
        // A resume after autoPause gives AUTO_RESUMED, not RESUMED, so the resume event follows
        // the kind of pause.
        timer.autoPause();
        assertEquals(TimerState.AUTO_PAUSED, timer.getEvent());
        timer.resume();
        assertEquals(TimerState.AUTO_RESUMED, timer.getEvent());
    }

    @Test
    public void savedClockGoesOnFromItsElapsedTime() {
        Timer timer = new Timer(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), listener);
        timer.start();
        advance(4000);
        timer.pause();
        Parcel parcel = Parcel.obtain();
        // The parcel is written before stop, so it holds the PAUSED mode and the 4000 ms elapsed.
        timer.writeToParcel(parcel, 0);
        timer.stop();
        // Rewinds the read position so the restoring constructor reads from the start of the
        // parcel.
        parcel.setDataPosition(0);

        ticks.clear();
        Timer restored = new Timer(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), listener, parcel);
        parcel.recycle();
        assertEquals(CoarseTimerState.PAUSED, restored.getMode());
        assertEquals(4000, restored.getElapsedTime());
        // restore counts on from 4000; ticks were cleared beforehand, so the 7000 after 3000 ms
        // comes from the restored timer.
        restored.restore();
        assertEquals(TimerState.RESTORE, restored.getEvent());
        advance(3000);
        assertEquals(7000, lastValue());
    }
}
