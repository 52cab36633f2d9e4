/*
 * Receives accelerometer events for a SensorShakeDetector. It writes the acceleration magnitude
 * into the detector's fields and forwards strong readings to the detector's callback, with a rate
 * limit.
 */
package com.valvalio.nemopuzzle;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeSensorListener implements SensorEventListener {
    final SensorShakeDetector shakeDetector;

	ShakeSensorListener(SensorShakeDetector shakeDetector_) {
		shakeDetector = shakeDetector_;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		Logger.verbose(SensorShakeDetector.logTag, "Accuracy changed " + accuracy);
	}

	@Override
	public final void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		shakeDetector.previousAcceleration = shakeDetector.rawAcceleration;
		// Takes the vector length of the three axes in m/s². A device lying still reads about 9.8,
		// and the same value is copied into gForce.
		shakeDetector.rawAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
		shakeDetector.gForce = shakeDetector.rawAcceleration;

		// With no callback, readings are still stored but the notify baseline is never set.
		if (shakeDetector.callback != null) {
			long notifyTimeNow = System.currentTimeMillis();
			// The first event only records the time. For example, a baseline at t means a 13.0
			// reading at t+1000 ms is ignored, while one at t+1600 ms is reported.
			if (shakeDetector.lastNotifyTime == 0L) {
				shakeDetector.lastNotifyTime = notifyTimeNow;
			} else {
			}

			// notify above about 1.3G, at most once every 1.5 sec
			if (shakeDetector.gForce > 12.7f && (notifyTimeNow - shakeDetector.lastNotifyTime) > 1500L) {
				Logger.verbose(SensorShakeDetector.logTag, "Sensor value notify! " + shakeDetector.gForce);

				// The baseline moves to this notification, so the next report needs another gap of
				// more than 1500 ms.
				shakeDetector.lastNotifyTime = notifyTimeNow;

				shakeDetector.callback.onSensorValueChanged(shakeDetector.gForce);
				return;
			} else {
			} // proceed
		} else {
		} // proceed
	}

}
