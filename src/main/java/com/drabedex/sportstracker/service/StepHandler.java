/*
 * Counts workout steps from the hardware step counter, which reports a running total. The first
 * event after each registration becomes the baseline, and savedSteps carries the count across
 * pauses. onSessionStateChanged registers the listener while the timer runs and unregisters it
 * otherwise; unregistering copies steps into savedSteps. steps is -1 when the device lacks the
 * sensor.
 */
package com.drabedex.sportstracker.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import timer.state.TimerState;

@SuppressLint("ParcelCreator")
public class StepHandler implements Parcelable
{
	public Context context;
	public boolean enabled;
	public int steps = 0;
	public int initialSteps = 0;
	public int savedSteps = 0;
	public boolean registered = false;
	public final boolean stepSensorSupported;

	public Handler sensorHandler;

	public interface StepListener
	{
	}

	public StepHandler(Context context, StepListener handlerListener, Handler handler)
	{
		enabled = false;
		this.context = context;
		stepSensorSupported = isStepSensorAvailable(context);
		this.sensorHandler = handler;
		if (!stepSensorSupported)
		{
			steps = -1;
		}
	}

	public int getSteps()
	{
		return steps;
	}

	//==============================================================================================
	// SENSOR
	//==============================================================================================

	public void setEnabled(boolean enabled)
	{
		// Only gates the next onSessionStateChanged; it neither registers nor unregisters the
		// sensor by itself.
		this.enabled = enabled;
	}

	public final SensorEventListener sensorListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER)
			{
				// A baseline below 1 counts as unset, so the first event sets it. For example,
				// baseline 5000, reading 5120 and savedSteps 80 give 200 steps.
				if (initialSteps < 1)
				{
					initialSteps = (int) event.values[0];
				}
				steps = (int) event.values[0] - initialSteps;
				steps += savedSteps;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i)
		{
		}
	};

	public static boolean isStepSensorAvailable(Context context)
	{
		// Because of the && order, hasSystemFeature only decides the result on API 19 or later.
		boolean availableSinceKitKat = Build.VERSION.SDK_INT >= 19;
		PackageManager pm = context.getPackageManager();
		return availableSinceKitKat && pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
	}

	public void onSessionStateChanged(TimerState timerState)
	{
		if (enabled && stepSensorSupported)
		{
			if (timerState.isRunning())
			{
				if (!registered)
				{
					// Resetting the baseline makes the next event start a fresh segment that adds
					// onto savedSteps.
					initialSteps = 0;
					SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
					if (stepSensorSupported)
					{
						Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
						if (stepSensor != null)
						{
							// Events are delivered on sensorHandler's thread, so steps is written
							// there.
							sensorManager.registerListener(sensorListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL, sensorHandler);

							registered = true;
						}
					}
				}
			}
			else
			{
				unregisterSensor();
			}
		}
	}

	public void stop()
	{
		// Unregisters whatever enabled says, saving the running total first.
		unregisterSensor();
	}

	public final void unregisterSensor()
	{
		if (registered)
		{
			registered = false;
			// Saving steps before unregistering lets the next registration continue from this
			// total. For example, with 120 saved, the next first reading becomes the baseline and
			// steps reads 120 again.
			savedSteps = steps;
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(sensorListener);
		}
	}

	//==============================================================================================
	// PARCELABLE
	//==============================================================================================

	public StepHandler(Context context, Parcel in, StepListener handlerListener, Handler handler)
	{
		// registered stays false, so after a restore the next running state registers afresh.
		this.context = context;
		sensorHandler = handler;
		stepSensorSupported = isStepSensorAvailable(context);
		steps = in.readInt();
		initialSteps = in.readInt();
		savedSteps = in.readInt();
		enabled = in.readInt() == 1;
		// The next registration takes a fresh baseline, so it continues from the parcelled total.
		savedSteps = steps;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Written in the order the parcel constructor reads them.
		dest.writeInt(steps);
		dest.writeInt(initialSteps);
		dest.writeInt(savedSteps);
		dest.writeInt(enabled ? 1 : 0);
	}
}
