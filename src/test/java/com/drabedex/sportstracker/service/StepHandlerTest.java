/*
 * Robolectric tests of StepHandler against a shadow step-counter sensor. sensors() switches on the
 * step-counter feature, adds one sensor to the shadow SensorManager and returns that shadow.
 * count() sends a cumulative reading to whatever listeners are registered at that moment. The
 * tests drive the handler through setEnabled and onSessionStateChanged, use sensorListener to
 * check whether it is registered, and round-trip it through a Parcel to check that its count
 * survives.
 */
package com.drabedex.sportstracker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import timer.state.TimerState;

/** Steps of a workout from the step counter, counted only while the clock runs. */
@RunWith(RobolectricTestRunner.class)
public class StepHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One sensor instance is shared by sensors() and count(), so every event is built for the same
     * sensor that was added.
     */
    private final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    /**
     * Until this runs, the application has neither the feature nor the sensor; the second test
     * relies on that for its unsupported case.
     */
    private ShadowSensorManager sensors() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        ShadowSensorManager shadow = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        shadow.addSensor(counter);
        return shadow;
    }

    /**
     * A step counter reports a running total since boot, not a delta, so total is the absolute
     * reading.
     */
    private void count(ShadowSensorManager shadow, float total) {
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {total}).build());
    }

    @Test
    public void stepsCountFromTheFirstReadingAndCarryOverAPause() {
        ShadowSensorManager shadow = sensors();
        StepHandler handler = new StepHandler(app, null, new Handler(Looper.getMainLooper()));
        handler.setEnabled(true);
        handler.onSessionStateChanged(TimerState.STARTED);
        // 5000 is the first reading and becomes the baseline; 5030 then makes 30 steps.
        count(shadow, 5000);
        count(shadow, 5030);
        assertEquals(30, handler.getSteps());

        // While the workout is paused, no listener is registered, so the jump from 5030 to 5100 is
        // never seen.
        handler.onSessionStateChanged(TimerState.PAUSED);
        assertFalse(shadow.hasListener(handler.sensorListener));
        handler.onSessionStateChanged(TimerState.RESUMED);
        // After resume, 5100 is a fresh baseline and 5112 adds 12, so 30 + 12 = 42.
        count(shadow, 5100);
        count(shadow, 5112);
        assertEquals(42, handler.getSteps());

        Parcel parcel = Parcel.obtain();
        handler.writeToParcel(parcel, 0);
        // Rewinds to the start so that the restoring constructor reads what writeToParcel wrote.
        parcel.setDataPosition(0);
        StepHandler restored = new StepHandler(app, parcel, null, new Handler(Looper.getMainLooper()));
        parcel.recycle();
        assertEquals(42, restored.getSteps());
        // The restored handler keeps its 42 but does not measure against 5112: 6000 starts anew
        // and 6010 adds 10, giving 52.
        restored.onSessionStateChanged(TimerState.RESUMED);
        count(shadow, 6000);
        count(shadow, 6010);
        assertEquals(52, restored.getSteps());
    }

    @Test
    public void disabledOrUnsupportedCounterRegistersNothing() {
        StepHandler unsupported = new StepHandler(app, null, new Handler(Looper.getMainLooper()));
        // sensors() has not run yet, so there is no step counter and getSteps reports -1.
        assertEquals(-1, unsupported.getSteps());

        ShadowSensorManager shadow = sensors();
        StepHandler disabled = new StepHandler(app, null, new Handler(Looper.getMainLooper()));
        // A new handler starts disabled, so STARTED alone registers nothing until setEnabled(true)
        // is called.
        disabled.onSessionStateChanged(TimerState.STARTED);
        assertFalse(shadow.hasListener(disabled.sensorListener));
        disabled.setEnabled(true);
        disabled.onSessionStateChanged(TimerState.STARTED);
        assertTrue(shadow.hasListener(disabled.sensorListener));
    }
}
