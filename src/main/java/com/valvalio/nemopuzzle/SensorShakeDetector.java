/*
 * Detects device shakes from the accelerometer and reports them, along with enable, disable and
 * failure events, to a SensorStateListener. A detector must be built with one of the two puzzle
 * activities, then initSensor is run, then enable registers ShakeSensorListener, which writes the
 * acceleration fields and notifies the callback. disable unregisters it, and release tears
 * everything down. The static sensorReady flag is shared by all detectors, and the state-changing
 * methods synchronize on the instance.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

class SensorShakeDetector {

    static final String logTag = SensorShakeDetector.class.getName();
    /**
     * Static, so one detector's successful initSensor sets it for all of them, and any detector's
     * release clears it for all of them.
     */
    protected static boolean sensorReady = false;
    /**
     * About 1.3 times standard gravity. release restores threshold to this value, and initSensor
     * logs it.
     */
    private final float defaultThreshold = 12.7f;// 1.3G
    private final SensorEventListener sensorListener = new ShakeSensorListener(this);
    private final long notifyIntervalMillis = 1500L; // 1.5 sec
    private Context context = null;
    SensorStateListener callback = null;
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;
    /**
     * Zero means no baseline yet. The first sensor event with a callback set records its time, and
     * disable and release reset it.
     */
    long lastNotifyTime = 0L;
    /**
     * Written by ShakeSensorListener on each event. enable resets them to rest values before
     * listening starts.
     */
    float gForce = 0;
    float rawAcceleration = 0;
    float previousAcceleration = 0;
    private float threshold = defaultThreshold;
    private boolean listening = false;

    /**
     * Always throws PuzzleException, because a null context is rejected.
     */
    protected SensorShakeDetector() throws PuzzleException {
        this(null);
    }

    /**
     * Only the two puzzle activities are accepted. A null or any other context throws, so a
     * constructed detector always has a non-null context until release.
     */
    protected SensorShakeDetector(Context context_) throws PuzzleException {
        if (context_ != null && ((context_ instanceof NemoPuzzleActivity) || (context_ instanceof NemoPuzzlePreferenceActivity))) {
            context = context_;
        } else {
            throw new PuzzleException("Illegal argument " + context_);
        }
    }

    /**
     * Returns true straight away while sensorReady is set. Otherwise it builds a throwaway
     * detector and runs initSensor on it. That probe's release in the finally block clears
     * sensorReady again, so a later call repeats the probe unless another detector has initialized
     * since.
     */
    protected static boolean isSensorSupported(Context context) {
        // check if sensor is support
        if (context == null) {
            Logger.warn(logTag, "Check sensor supported failed. Illegal argument " + context);
            return false;
        } else if (sensorReady) {
            // cached result
            return true;
        } else {
            boolean existed = false;
            // first check
            Logger.debug(logTag, "Sensor supported not lazy check");
            SensorShakeDetector sensorInit = null;
            try {
                // Throws PuzzleException unless the context is one of the two puzzle activities.
                // In that case the catch logs it and the result stays false.
                sensorInit = new SensorShakeDetector(context);
                existed = sensorInit.initSensor();
            } catch (PuzzleException e) {
                // only log
                e.printStackTrace();
            } finally {
                if (sensorInit != null) {
                    sensorInit.release();
                }
            }
            Logger.debug(logTag, "Sensor supported " + existed);
            return existed;
        }
    }

    /**
     * Replacing the callback also changes who receives shake events, because ShakeSensorListener
     * reads this field on every event.
     */
    protected final synchronized void setCallback(SensorStateListener callback_) {
        callback = callback_;
    }

    /**
     * Requires a live context, so it must not be called after release. It reuses any sensor
     * manager and accelerometer already found. It fails when the sensor service, an accelerometer
     * entry in the full sensor list, or a default accelerometer is missing. Success sets the
     * shared sensorReady flag.
     */
    protected final boolean initSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                Logger.warn(logTag, "Initialize sensor failed. No Sensor Service!");
                return false; // fail
            } else {
            }
        } else {
        } // proceed

        // check that an accelerometer is listed
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        Logger.verbose(logTag, "Check support list " + sensorList.size());
        boolean supported = false;
        // The loop stops at the first accelerometer. Sensors listed before it are only logged.
        for (int i = 0; i < sensorList.size(); i++) {
            Logger.verbose(logTag, "Check support list " + sensorList.get(i).getName()
                    + ", " + sensorList.get(i).getType()
                    + ", " + sensorList.get(i).getMaximumRange()
                    + ", " + sensorList.get(i).getResolution());
            if (sensorList.get(i).getType() == Sensor.TYPE_ACCELEROMETER) {
                supported = true;
                break;
            } else {
                // loop
            }
        }

        if (!supported) {
            Logger.warn(logTag, "Initialize sensor failed. Not Support Accelerometer Sensor!");
            return false;
        } else {
        }

        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer == null) {
                Logger.warn(logTag, "Initialize sensor failed. Not Support Accelerometer Sensor!");
                return false; // fail
            } else {
            }
        } else {
        } // proceed

        Logger.info(logTag, "Initialize sensor threshold " + threshold);

        // set flag
        sensorReady = true;
        return true;
    }

    /**
     * Calls disable first, so the callback still gets onSensorDisable before it is nulled. After
     * that, the manager, sensor and context are dropped, so initSensor cannot run again on this
     * instance.
     */
    protected final boolean release() {
        Logger.verbose(logTag, "Finalize sensor");
        disable();

        sensorManager = null;
        accelerometer = null;
        context = null;
        callback = null;

        threshold = defaultThreshold;
        // This clears the shared flag, which affects isSensorSupported and every other detector's
        // enable check.
        sensorReady = false;
        lastNotifyTime = 0L;
        return true;
    }

    /**
     * Calls onSensorEnable(false) when it newly registers, onSensorEnable(true) when it was
     * already listening, and onSensorFail when the sensor is unsupported or not initialized. When
     * the callback is null, each case only logs.
     */
    protected final synchronized void enable() {
        Logger.verbose(logTag, "Enable sensor " + listening + ", " + sensorReady);
        // Failure here needs both conditions: no detector has initialized and this one has no
        // accelerometer.
        if (!sensorReady && accelerometer == null) {
            Logger.warn(logTag, "Enable sensor failed! Not Support");

            if (callback != null) {
                callback.onSensorFail();
            } else {
                // no state listener
            }
        } else {
            if (!listening) {
                if (sensorManager != null) {
                    sensorManager.registerListener(sensorListener,
                                                   accelerometer,
                                                   SensorManager.SENSOR_DELAY_NORMAL);
                    // The acceleration values restart at standard gravity, in m/s², so the
                    // readings begin from a device at rest rather than from zero.
                    gForce = 0f;
                    rawAcceleration = 9.80665f;
                    previousAcceleration = 9.80665f;
                    listening = true;

                    if (callback != null) {
                        callback.onSensorEnable(false);
                    } else {
                        // no state listener
                        Logger.warn(logTag, "Enable sensor no listener");
                    }
                } else {
                    if (callback != null) {
                        Logger.warn(logTag, "Enable sensor failed! Not initialized yet!");
                        callback.onSensorFail();
                    } else {
                        // no state listener
                        Logger.warn(logTag, "Enable sensor no listener");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onSensorEnable(true);
                } else {
                    // no state listener
                    Logger.warn(logTag, "Enable sensor no listener");
                }
            }
        }
    }

    /**
     * Safe to call when not listening: only the unregister step is skipped. The callback is told
     * about the disable in either case.
     */
    protected final synchronized void disable() {
        Logger.verbose(logTag, "Disable sensor " + listening);
        if (listening) {
            if (sensorManager != null) {
                // Clearing the baseline means the next enable waits the full notify interval after
                // its first event before it can report a shake.
                lastNotifyTime = 0L;
                sensorManager.unregisterListener(sensorListener);
            } else {
            }
        } else {
        } // proceed

        listening = false;

        if (callback != null) {
            callback.onSensorDisable();
        } else {
            // no state listener
            Logger.warn(logTag, "Disable sensor no listener");
        }
    }

    protected final synchronized boolean isEnabled() {
        return listening;
    }

}
